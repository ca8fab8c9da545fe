/*
 * This service drives the float window and a daily morning-news fetch. On the first start command
 * it picks a reminder time between 7:30 and 7:49. It then starts a one-thread scheduler that
 * checks every 500 ms whether a home launcher is in front, and a controller that posts the news
 * fetch for that time on a main-thread handler. Each check posts its result back to the main
 * thread, which updates the float window on the launcher and removes it elsewhere, but only while
 * the float switch is on. Later start commands do not create a new scheduler or controller while
 * one exists, and onDestroy stops both.
 */
package com.sina.app.weiboheadline.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.sina.app.weiboheadline.utils.CommonUtils;

import com.sina.app.weiboheadline.application.HeadlineApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FloatWindowService extends Service {
    TaskScheduler scheduler;
    Handler handler = new Handler();
    /**
     * This array holds the hour and the minute. The minute is replaced on the first start, and the
     * same array is handed to the controller, so both read one value.
     */
    private int[] reminderTime = {7, 50};    // 默认设置：早上7点50分
    /**
     * ReminderTask sets this to the time of the latest launcher check, in epoch milliseconds, from
     * the scheduler thread.
     */
    public long lastCheckTime = 0;
    FloatWindowController controller;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is accepted; the flag is only used in the log line.
        String startFlag = intent != null ? intent.getStringExtra("StartFlag") : "Intent 为空";

        if(scheduler == null){
            // nextInt(20) returns 0 to 19, so the minute falls between 30 and 49. For example, a
            // draw of 12 gives 7:42.
            int minute = new Random().nextInt(20)+30;
            reminderTime[1] = minute;
            CommonUtils.log("FloatWindowService onStartCommand\nstartFlag="+startFlag +
                    "\n设定的获取新闻早提醒的时间是：7点"+minute+"分");
            scheduler = TaskScheduler.create();
            scheduler.scheduleAtFixedRate(new ReminderTask(this), 200L, 500L, TimeUnit.MILLISECONDS);   // 延迟200毫秒之后开始，每间隔500毫秒做一次检测

        }

        if(controller == null){
            controller = FloatWindowController.create(reminderTime);
            controller.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.log("FloatWindowService onDestroy");
        // Setting the field to null also makes ReminderTask callbacks that are already queued
        // return without touching the window.
        if(scheduler != null && !scheduler.isShutdown()){
            scheduler.shutdown();
            scheduler = null;
        }
        if(controller != null){
            // Removing the pending fetch is needed because the controller's handler would
            // otherwise still run it at the next reminder time and keep rescheduling.
            controller.handler.removeCallbacks(controller.fetchTask);
            controller = null;
        }

    }


    /**判断当前处于前台的应用是否是桌面（Launcher）*/
    final boolean isLauncherForeground(){
        ActivityManager mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);

        String topPackageName;
        // Above KITKAT_WATCH (API 20) the running-process list is read instead of the running-task
        // list.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            topPackageName = getForegroundProcessName(mActivityManager);
        }
        else {
            topPackageName = getTopPackageName(mActivityManager);
        }
        if (!TextUtils.isEmpty(topPackageName)) {
            // This is true only when the top package answers the HOME intent. An empty name counts
            // as not being on the launcher.
            return getHomePackages().contains(topPackageName);
        }
        return false;
    }


    /**Android5.0以下，专用于判断当前正在前端的应用*/
    String getTopPackageName(ActivityManager activityManager){
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        return runningTaskInfo.topActivity.getPackageName();
    }

    /**Android5.0以上，专用于判断当前正在前端的应用。
     */
    String getForegroundProcessName(ActivityManager mActivityManager) {

        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = mActivityManager.getRunningAppProcesses();
        if(appProcessInfos != null && appProcessInfos.size()>0){
            // Only the first process entry is checked. If that entry is not at foreground
            // importance, the result is an empty string.
            ActivityManager.RunningAppProcessInfo appProcessInfo = appProcessInfos.get(0);
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return appProcessInfo.processName;
            }
        }
        return "";
    }

    /**判断当前手机上所有可以称为首页的程序，放到一个list里。这里判断到的是所有”能成为首页“的程序。
     * */
    private List<String> getHomePackages(){
        ArrayList list = new ArrayList();
        PackageManager mPackageManager = this.getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(home,
                PackageManager.MATCH_DEFAULT_ONLY);

        // Each activity that can handle the HOME intent adds its package, so every installed
        // launcher counts, not just the default one. Repeated packages do no harm to the contains
        // check.
        for (ResolveInfo resolveInfo : resolveInfos) {
            list.add(resolveInfo.activityInfo.packageName);
        }
        return list;
    }

    /**
     * One background thread for the periodic launcher check.
     */
    static class TaskScheduler extends ScheduledThreadPoolExecutor {

        private TaskScheduler() {
            // A single core thread runs every check.
            super(1);
        }

        static TaskScheduler create() {
            return new TaskScheduler();
        }
    }

    /**
     * Shows the float window while the launcher is in front and removes it when another app is,
     * on the main thread.
     */
    static class ReminderTask implements Runnable {
        private final FloatWindowService service;

        ReminderTask(FloatWindowService service) {
            this.service = service;
        }

        @Override
        public void run() {
            service.lastCheckTime = System.currentTimeMillis();
            // The launcher lookup runs on the scheduler thread, and only the window changes are
            // posted to the main thread.
            final boolean onLauncher = service.isLauncherForeground();
            service.handler.post(new Runnable() {
                @Override
                public void run() {
                    // closeFloatWindow clears the switch at once; onDestroy, which drops the scheduler,
                    // only comes after updates already queued here.
                    if (service.scheduler == null
                            || !FloatWindowManager.getPrefsFloat(service).open_float_window.getVal()) {
                        return;
                    }
                    if (onLauncher) {
                        FloatWindowManager.updateFloatView(service);
                    } else if (FloatWindowManager.isWindowShowing()) {
                        FloatWindowManager.removeSmallWindow(service);
                    }
                }
            });
        }
    }

    /**
     * Fetches the morning news every day at the reminder time (hour, minute), while the morning-news
     * switch of the float settings is on.
     */
    static class FloatWindowController {
        private final int[] reminderTime;
        private final Handler handler = new Handler();
        /**
         * The task reschedules itself after every run, even when the switch is off. One start
         * therefore yields one run per day until its callbacks are removed.
         */
        private final Runnable fetchTask = new Runnable() {
            @Override
            public void run() {
                if (FloatWindowManager.getPrefsFloat(HeadlineApplication.getInstance()).open_morning_news.getVal()) {
                    FloatWindowManager.getMorningNewsFormServer(HeadlineApplication.getInstance());
                }
                schedule();
            }
        };

        private FloatWindowController(int[] reminderTime) {
            this.reminderTime = reminderTime;
        }

        static FloatWindowController create(int[] reminderTime) {
            return new FloatWindowController(reminderTime);
        }

        void start() {
            schedule();
        }

        /**
         * This builds today's reminder time and moves it one day ahead when it is not in the
         * future. At 8:00 with a 7:42 reminder, the next run is 7:42 tomorrow, about 23 h 42 min
         * away. At 7:00 the delay is 42 minutes.
         */
        private void schedule() {
            Calendar next = Calendar.getInstance();
            next.set(Calendar.HOUR_OF_DAY, reminderTime[0]);
            next.set(Calendar.MINUTE, reminderTime[1]);
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            // Because the test uses <=, a run that fires exactly at the reminder time books the
            // next day instead of firing again at once.
            if (next.getTimeInMillis() <= System.currentTimeMillis()) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
            handler.postDelayed(fetchTask, next.getTimeInMillis() - System.currentTimeMillis());
        }
    }
}
