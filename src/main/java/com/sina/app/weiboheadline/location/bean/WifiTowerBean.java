/*
 * Holds one scanned Wi-Fi access point: its MAC address, SSID, a type string and its signal
 * strength. The strings default to empty and the signal to -100. Setters store values without
 * checks.
 */
package com.sina.app.weiboheadline.location.bean;

/**
 * 收集到的Wifi热点信息类.
 */
public class WifiTowerBean {

    private String macAddress = "";

    private String ssid = "";

    private String wifiType = "";

    private int signal = -100;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getWifiType() {
        return wifiType;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }



    /**
     * The labels use m-prefixed names such as mMacAddress and mSSID, which differ from the field
     * names.
     */
    @Override
    public String toString() {
        return "WifiTowerBean [mMacAddress=" + macAddress + ", mSSID=" + ssid
                + ", mWifiType=" + wifiType + ", mSignal=" + signal + "]";
    }

}
