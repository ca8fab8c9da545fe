package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's sign-in result listener (newer form).
 */
public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
