package com.sina.common.bootstrap;

/**
 * 应用的基础配置，由 Application 在启动时交给 AppGlobals.init。
 */
public class AppConfig {
    public String channel;
    public boolean enabled;
}
