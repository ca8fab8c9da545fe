package com.sina.app.weiboheadline.leakcanary;

import android.content.Context;

public class RefWatcherProvider {

    /**
     * context is not used. Every call returns the same RefWatcher.DISABLED.
     */
    public static com.squareup.leakcanary.RefWatcher getRefWatcher(Context context) {
        return com.squareup.leakcanary.RefWatcher.DISABLED;
    }
}
