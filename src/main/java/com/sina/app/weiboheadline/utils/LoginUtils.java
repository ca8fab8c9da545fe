/*
 * Answers two login questions by asking BaseConfig and ActivityLoginDelegate; it keeps no state of
 * its own.
 */
package com.sina.app.weiboheadline.utils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;

/**
 * 登录状态的判断
 */
public class LoginUtils {

    /**
     * 未登录时返回 true，需要登录的操作不执行
     */
    public static boolean needLogin() {
        return !BaseConfig.isLoggedIn();
    }

    /**
     * 登录流程进行中（ActivityLoginDelegate 还有等待结果的回调）
     */
    public static boolean isBusy() {
        return ActivityLoginDelegate.hasPendingLogin();
    }
}
