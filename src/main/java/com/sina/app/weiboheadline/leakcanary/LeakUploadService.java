/*
 * Declares a service that cannot be bound, because onBind returns null; no other lifecycle method
 * is overridden.
 */
package com.sina.app.weiboheadline.leakcanary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class LeakUploadService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
