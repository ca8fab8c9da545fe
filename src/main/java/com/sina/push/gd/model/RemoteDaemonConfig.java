/*
 * Adds nothing to BaseConfig but a factory and a log form; createDefault sets state 1, which
 * matches BaseConfig's own default.
 */
package com.sina.push.gd.model;

/**
 * 远程的daemon配置内容
 */
public class RemoteDaemonConfig extends BaseConfig{
    public static RemoteDaemonConfig createDefault(){
        RemoteDaemonConfig config = new RemoteDaemonConfig();
        config.setState(1);
        return config;
    }

    @Override
    public String toString() {
        return "RDaemonConfig:" + "{" +
                "state:" + state + "\n" +
                "}";
    }
}
