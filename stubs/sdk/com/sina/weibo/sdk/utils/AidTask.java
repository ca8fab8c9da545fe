package com.sina.weibo.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's "aid" (an app/device id the maker's server issues). That server is
 * not rebuilt, so no aid is ever known: getAidSync returns null.
 */
public class AidTask {

    private static AidTask sInstance;

    public static synchronized AidTask getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AidTask();
        }
        return sInstance;
    }

    public void aidTaskInit(String appKey) {
    }

    public AidInfo getAidSync(String appKey) {
        return null;
    }

    public static class AidInfo {

        private String aid;

        public String getAid() {
            return aid;
        }
    }
}
