package com.sina.app.weiboheadline.leakcanary;

import android.content.Context;

public class RefWatcherProvider {

    /**
     * context is not used. Every call returns the same RefWatcher.DEFAULT.
     */
    public static com.leak.watch.RefWatcher getRefWatcher(Context context) {
        return com.leak.watch.RefWatcher.DEFAULT;
    }
}
