/*
 * Holds only a protected log tag constant and has no methods.
 */
package com.sina.app.weiboheadline.utils;

/**
 * 分享类
 * 
 * 
 */
public class ShareUtils {
    protected static final String TAG = "ShareUtils";
}
