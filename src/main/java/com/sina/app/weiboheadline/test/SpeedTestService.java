/*
 * Runs a batch of speed tests on a background looper thread when the service is started. The
 * thread is created in the constructor and started in onCreate, where the Handler is bound to its
 * looper, so onStartCommand can post to it. The first start reads the settings from
 * SpeedTestManager, caps the run count and posts one TestRunnable per run at growing delays; later
 * starts only log. onDestroy quits the thread.
 */
package com.sina.app.weiboheadline.test;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.log.LogUtil;
import com.sina.app.weiboheadline.response.SettingsResult;

public class SpeedTestService extends Service {

    /**
     * Set by the first start that reaches the check and not cleared in this class, so later starts
     * take the logging branch.
     */
    private boolean running = false;
    private Handler handler;
    private HandlerThread thread;

    public SpeedTestService() {
        thread = new HandlerThread("SpeedTest");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CommonUtils.log("服务被开启了，执行测速任务");
        if (!running) {
            running = true;
            SettingsResult.SpeedTest settings = SpeedTestManager.getInstance().getSpeedTestConfiger();
            // An alarm that outlived the process starts the service before any config is set.
            if (settings == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            int total = settings.count;
            int interval = settings.interval;
            // Caps the number of posted tasks: a configured count of 80 posts 50.
            final int maxCount = 50;
            if (total > maxCount) {
                total = maxCount;
            }

            for (int index = 0; index < total; index++) {
                TestRunnable task = new TestRunnable(settings);

                // interval is in seconds: with 30, the tasks run at 30000 ms, 60000 ms, and so on.
                handler.postDelayed(task, interval * 1000L * (index + 1));
            }
            LogUtil.info("SpeedTestService", "开始测速，间隔：" + interval + " 秒，总次数：" + total);
        } else {
            LogUtil.info("SpeedTestService", "正在测速，不要重复发起任务");
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends it without running tasks still waiting in its queue.
        thread.quit();
        super.onDestroy();
    }
}
