/*
 * Helper service that, each time it is started, asks the system to start the push service named in
 * DaemonConfig inside this same package.
 */
package com.sina.push.gd.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sina.push.gd.model.DaemonConfig;
import com.sina.push.gd.util.PushLogger;

/**
 * 守护的辅助服务，运行在 :data 进程；启动时把推送服务(:remote)也拉起来，两个进程互相守护
 */
public class DataService extends Service {

    private static final String logTag = PushLogger.getTag(DataService.class);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushLogger.debug(logTag, "DataService onStartCommand");
        try {
            Intent push = new Intent();
            // An explicit component in our own package, so the start does not depend on intent
            // resolution.
            push.setClassName(getPackageName(), DaemonConfig.pushServiceName);
            startService(push);
        } catch (Exception e) {
            // A failed start is only logged, so the service itself keeps running.
            PushLogger.errorWithThrowable(logTag, "DataService failed to start push service", e);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again and starts the push service again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered.
        return null;
    }
}
