/*
 * Global log level for the guard module.
 */
package com.sina.push.gd.util;

/**
 * 守护模块的日志级别；大于0时为调试状态，出错时抛出 GuardDebugException
 */
public class LogConfig {

    public static int level = 0;

    public static boolean isDebugEnabled() {
        return level > 0;
    }
}
