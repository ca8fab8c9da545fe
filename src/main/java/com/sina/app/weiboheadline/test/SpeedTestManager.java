/*
 * Holds the speed-test settings and starts SpeedTestService now, later through an alarm, or not at
 * all. The decision compares stop_time and start_time against the local clock shifted by the
 * server's offset.
 */
package com.sina.app.weiboheadline.test;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.utils.CommonUtils;

import java.util.Calendar;

/**
 * 速度测试管理类
 */
public class SpeedTestManager {
    private static final String TAG = "SpeedTestManager";

    private static SpeedTestManager instance = new SpeedTestManager();
    private SpeedTestManager(){}
    public static SpeedTestManager getInstance(){
        return instance;
    }

    private SettingsResult.SpeedTest speedTest;
    /**
     * 服务器时间和本地时间的差值
     */
    private static long timeDifferent = 0;

    public SpeedTestManager setSpeedTest(SettingsResult.SpeedTest speedTest) {
        this.speedTest = speedTest;
        // server_time is in seconds, so it is scaled to milliseconds first. For example, a server
        // time of 1000 s against a local 999500 ms gives an offset of 500 ms.
        timeDifferent = speedTest.server_time * 1000L - System.currentTimeMillis();
        return this;
    }

    public static long getCurrentTime(){
        return timeDifferent + System.currentTimeMillis();
    }

    public void startSpeedTest(){
        if (speedTest != null) {
            Context context = HeadlineApplication.getApplication();
            Intent i = new Intent(context, SpeedTestService.class);

            // The checks run in order: past stop_time means skip, past start_time means start now,
            // and otherwise an alarm is scheduled.
            if (getCurrentTime() > speedTest.stop_time *1000L){
                LogPrinter.e(TAG,"测试时间过期，不进行速度测试");
            }else if (getCurrentTime() > speedTest.start_time *1000L){
                context.startService(i);
            }else {
                // 距离测试开始还有多久
                long spaceTime = speedTest.start_time *1000L - getCurrentTime();
                // The wait is truncated to whole seconds. For example, 4700 ms becomes 4 s, so the
                // alarm can fire just under a second before start_time.
                int second = (int)(spaceTime/1000L);
                PendingIntent sender = PendingIntent.getService(context, 0, i, 0);
                //开始时间
                Calendar calendar = Calendar.getInstance();
                // The alarm uses the device clock plus the wait. The server offset already cancels
                // out in spaceTime.
                calendar.setTimeInMillis(System.currentTimeMillis());
                //启动任务
                calendar.add(Calendar.SECOND, second);
                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                CommonUtils.showDebugToast(second+"##秒后alarm开启");
            }
        }
    }

    public SettingsResult.SpeedTest getSpeedTestConfiger(){
        return speedTest;
    }
}
