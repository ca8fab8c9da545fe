/*
 * Remote account settings: the inherited state plus a long interval. createDefault gives state 1
 * and an interval of 60 * 60 = 3600, while a plain new instance also starts with state 1 but with
 * an interval of 0.
 */
package com.sina.push.gd.model;

/**
 * 远程的帐户配置内容
 */
public class RemoteAccountConfig extends BaseConfig{
    public static RemoteAccountConfig createDefault(){
        RemoteAccountConfig config = new RemoteAccountConfig();
        config.setState(1);
        config.setInterval(60L * 60L);
        return config;
    }

    private long interval;

    public void setInterval(long mInterval) {
        this.interval = mInterval;
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "RAccountConfig:" + "{\n" +
                "    state:" + state + "\n" +
                "    interval:" + interval + "\n" +
                "}";
    }
}
