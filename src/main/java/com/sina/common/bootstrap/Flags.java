package com.sina.common.bootstrap;

/**
 * 全局开关，启动时由设置加载。
 */
public class Flags {
    public static boolean debugEnabled = false;
}
