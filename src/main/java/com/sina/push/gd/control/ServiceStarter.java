/*
 * Starts a named service of this app with the "com.sina.push.ACTION_START_PUSH" action and a
 * start_code extra. isServiceRunning scans the running-service list for SinaPushService started in
 * this package's ":remote" process. startPushService combines that check with the static firstCall
 * flag. The first attempt in a process always tries to start the service. Later attempts throw
 * ServiceIsRunningException when the push service is already up.
 */
package com.sina.push.gd.control;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.push.gd.model.ServiceIsRunningException;
import com.sina.push.gd.util.ProcessUtils;
import com.sina.push.gd.util.PushLogger;
import com.sina.push.service.SinaPushService;

import java.util.List;

public class ServiceStarter{

    private static final String logTag = PushLogger.getTag(ServiceStarter.class);

    /**
     * Process-wide; cleared by the first start attempt that has a non-empty service name, and
     * never set back to true.
     */
    private static boolean firstCall = true;

    /**
     * Starts the given service class of this package with the start-push action.
     * Throws if the push service is already running and this is not the first call.
     */
    public static ComponentName startPushService(Context context, long startCode, String serviceName) throws ServiceIsRunningException {

        PushLogger.info(logTag, "startPushServiceProxy");

        ComponentName cn = null;
        // An empty name only logs and returns null, leaving firstCall untouched.
        if (TextUtils.isEmpty(serviceName)) {
            PushLogger.error(logTag, "Invalid proxyServicen & action.");
        } else {
            if (isServiceRunning(context) && !firstCall) {
                PushLogger.debug(logTag, "push is aclive or not first call.");
                throw new ServiceIsRunningException();
            }

            firstCall = false;

            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), serviceName);
            intent.setAction("com.sina.push.ACTION_START_PUSH");
            intent.putExtra("start_code", startCode);

            // A failing startService is logged and swallowed, so the caller receives null instead
            // of an exception.
            try {
                cn = context.startService(intent);
            } catch (Exception e) {
                PushLogger.errorWithThrowable(logTag, "startPushServiceProxy catch Exception.", e);
            }
        }
        return cn;
    }

    /**
     * A null or empty service list counts as not running, so startPushService then goes ahead with
     * the start.
     */
    public static boolean isServiceRunning(Context context) {

        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = ProcessUtils.getRunningServices(context);

        if (runningServiceInfoList == null || runningServiceInfoList.size() == 0) {
            PushLogger.error(logTag, "Invalid serviceInfos, return not alive.");
            return false;
        }

        String remoteSvcProcName = context.getPackageName() + ":remote";
        String pushSvcClassName = SinaPushService.class.getCanonicalName();

        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfoList) {
            // pid > 0 means the process is alive; the started flag then filters out services that
            // are only bound and not started.
            if (remoteSvcProcName.equals(serviceInfo.process) && serviceInfo.pid > 0) {
                if (pushSvcClassName.equals(serviceInfo.service.getShortClassName()) && serviceInfo.started) {
                    return true;
                }
            }
        }

        return false;
    }
}
