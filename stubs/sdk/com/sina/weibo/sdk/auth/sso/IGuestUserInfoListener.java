package com.sina.weibo.sdk.auth.sso;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's guest-account listener.
 */
public interface IGuestUserInfoListener {

    void onGuestUserInfoRetrieved(GuestUserInfo guestUserInfo);

    void onGuestUserInfoRetrievedFailed(WeiboException e);
}
