/*
 * Has two constructors. The no-argument one only signals. The Context one wipes login state while
 * the event is being built: it resets the static uid, login flag and access token, clears the
 * stored user and the kind-14 headline rows, and deletes the local avatar file. It also blanks the
 * stored token, uid and user name, and sets attention_result to false.
 */
package com.sina.app.weiboheadline.event;

import android.content.Context;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

public class LoginOutEvent {
    /**
     * 只作通知：发送方已自行清除了登录信息。
     */
    public LoginOutEvent() {
    }

    public LoginOutEvent(Context mContext) {
        HeadlineApplication.mUid = "";
        // 清除用户信息
        HeadlineApplication.isLogin = false;
        DatabaseUtil.getInstance().clearUser();
        DatabaseUtil.getInstance().clearHeadlineByKind(14);
        CommonUtils.delLocalBitmap("/sina/weiboheadline/avator.jpg");        // 清理本地用户头像
        SharedPreferencesUtil.setAccessToken(mContext, "");
        SharedPreferencesUtil.setUid(mContext, "");

        SharedPreferencesUtil.getSetting().user_name.setVal("").commit();

        HeadlineApplication.mAccessToken = "";

        SharedPreferencesUtil.getSetting().attention_result.setVal(false).commit();
    }
}
