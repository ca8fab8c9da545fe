/*
 * Holds a single static field, mInterestedTeamId, readable and writable from anywhere.
 */
package com.sina.app.weiboheadline.utils;

/**
 * 用于存储全局变量
 *
 */
public class GlobalValue {

    public static String mInterestedTeamId;

}
