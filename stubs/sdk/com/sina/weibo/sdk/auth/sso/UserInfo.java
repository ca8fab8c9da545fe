package com.sina.weibo.sdk.auth.sso;

/**
 * Stand-in for an account signed in to the Weibo client (uid and name).
 */
public class UserInfo {

    private final String uid;
    private final String name;

    public UserInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    @Override
    public String toString() {
        return uid + " " + name;
    }
}
