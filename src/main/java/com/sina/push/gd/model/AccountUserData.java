/*
 * Mutable pair of an on/off flag and a proxy service name. The no-argument constructor leaves isOn
 * false and proxyService null until the setters run, and toString prints both values for logging.
 */
package com.sina.push.gd.model;

public class AccountUserData {
    private boolean isOn;

    private String proxyService;

    public AccountUserData() {
    }

    public AccountUserData(boolean isOn, String mProxyService) {
        this.isOn = isOn;
        this.proxyService = mProxyService;
    }

    public void setProxyService(String mProxyService) {
        this.proxyService = mProxyService;
    }

    public void setOn(boolean on) {
        this.isOn = on;
    }

    public boolean isOn() {
        return isOn;
    }

    public String getProxyService() {
        return proxyService;
    }

    @Override
    public String toString() {
        return "LAccountUserData:" + "{" +
                "    mIsOn:" + isOn + "\n" +
                "    mProxyService:" + proxyService + "\n" +
                "}";
    }
}
