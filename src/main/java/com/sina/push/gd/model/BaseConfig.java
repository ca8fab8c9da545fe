/*
 * Shared integer state for the config classes; it defaults to 1, and only the value 0 counts as
 * off.
 */
package com.sina.push.gd.model;

public class BaseConfig {
    protected int state = 1;

    public BaseConfig() {
    }

    public BaseConfig(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isOff() {
        return state == 0;
    }
}
