package com.sina.weibo.sdk.auth.sso;

import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.List;

/**
 * Stand-in for the Weibo SDK's listener for the Weibo client's accounts. The app implements the
 * failure callback in one of two forms, so both are here and the stand-in calls both.
 */
public interface IUserInfoListener {

    default void onUserInfoRetrievedFailed() {
    }

    default void onUserInfoRetrievedFailed(WbConnectErrorMessage errorMessage) {
    }

    void onUserInfoRetrieved(UserInfo userInfo);

    void onUserInfoListRetrieved(List<UserInfo> userInfos);
}
