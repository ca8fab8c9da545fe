/*
 * Callback contract with attach and detach, both taking a Context, and a release step;
 * DaemonConfigurations holds one as callback.
 */
package com.sina.push.gd.daemon;

import android.content.Context;

public interface DaemonLifecycle {
    void attach(Context context);

    void detach(Context context);

    void release();
}
