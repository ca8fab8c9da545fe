/*
 * Wraps the inherited state as a boolean: setEnabled writes 1 or 0 and isEnabled tests for exactly
 * 1. A state set to any other value through setState therefore reads as neither enabled nor off.
 */
package com.sina.push.gd.model;

public class ConfigConfig extends BaseConfig {
    private String configUrl;

    public ConfigConfig(boolean enabled) {
        setEnabled(enabled);
    }

    public ConfigConfig(boolean enable, String configUrl) {
        setEnabled(enable);
        this.configUrl = configUrl;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            state = 1;
        } else {
            state = 0;
        }
    }

    public boolean isEnabled() {
        return state == 1;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    @Override
    public String toString() {
        return "LConfigConfig:" + "{\n" +
                "    state:" + state + "\n" +
                "    mConfigUrl:" + configUrl + "\n" +
                "}";
    }
}
