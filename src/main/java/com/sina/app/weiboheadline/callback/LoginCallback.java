/*
 * Receives login outcomes as LoginResultInfo: success and failure must be handled, while cancel is
 * ignored unless a subclass overrides it.
 */
package com.sina.app.weiboheadline.callback;

import com.sina.app.weiboheadline.login.result.LoginResultInfo;

public abstract class LoginCallback {

    public abstract void onLoginSuccess(LoginResultInfo resultInfo);
    public abstract void onLoginFail(LoginResultInfo resultInfo);
    public void onLoginCancel(LoginResultInfo resultInfo) {}
}
