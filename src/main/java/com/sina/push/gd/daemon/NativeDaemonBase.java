/*
 * Base class for native daemon bridges: it keeps a Context and forwards daemon death to the cached
 * strategy from DaemonStrategy.Factory.
 */
package com.sina.push.gd.daemon;

import android.content.Context;

public class NativeDaemonBase {

    protected Context mContext;

    public NativeDaemonBase(Context context) {
        mContext = context;
    }

    protected void onDaemonDead() {
        DaemonStrategy.Factory.getInstance().onDaemonDead();
    }
}
