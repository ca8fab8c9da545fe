package com.sina.weibo.sdk.auth.sso;

/**
 * Stand-in for the Weibo SDK's guest account. The stand-in has no guest accounts, so none is
 * ever made; the type is here for the listener.
 */
public class GuestUserInfo {

    private String uid;

    public String getUid() {
        return uid;
    }
}
