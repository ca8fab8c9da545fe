/*
 * Runs a batch of delayed speed-test tasks on a private background thread. onStartCommand reads
 * the config from SpeedTestManager, caps the count at 50 and schedules that many SpeedTestRunnable
 * tasks on the SpeedTest handler, while the running flag makes later start commands only log.
 * onDestroy quits the thread, which drops any tasks still pending.
 */
package com.sina.app.weiboheadline.interfacespeed;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.utils.LogUtil;

public class SpeedTestService extends Service{
    private boolean running = false;
    /**
     * Created with the service but started in onCreate; the handler needs the thread's looper, so
     * it can only be built after start.
     */
    private HandlerThread handlerThread = new HandlerThread("SpeedTest");
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info("服务被开启了，执行测速任务");
        if(!running) {
            running = true;
            SettingsResult.SpeedTest speedTest = SpeedTestManager.getInstance().getConfig();
            // An alarm that outlived the process starts the service before any config is set.
            if (speedTest == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            int count = speedTest.count;
            int interval = speedTest.interval;
            if(count > 50) {
                count = 50;
            }
            // A count of 0 or less posts nothing. The 1000L factor keeps the delay product in
            // long, so a large interval times the position does not overflow int.
            for(int i = 0; i < count; i++) {
                Runnable runnable = new SpeedTestRunnable(speedTest);
                // Each task runs one interval after the one before (for example, interval 5 gives
                // 5000 ms, 10000 ms, ...), on the single SpeedTest thread.
                handler.postDelayed(runnable, interval * 1000L * (i + 1));
            }
            Logger.debug("SpeedTestService", "开始测速，间隔：" + interval + " 秒，总次数：" + count);
        } else {
            Logger.debug("SpeedTestService", "正在测速，不要重复发起任务");
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handlerThread.quit();
        super.onDestroy();
    }

}
