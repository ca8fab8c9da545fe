package com.sina.app.weiboheadline.download.provider;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.sina.app.weiboheadline.download.manager.DownloadManager;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 执行 DownloadManager 排队的下载：在后台线程逐个下载到请求指定的文件，每完成一个发出
 * "android.intent.action.DOWNLOAD_COMPLETE"（extra "extra_download_id"）；队列空了就停止。
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";
    private static final String CHANNEL_ID = "download";

    private static final AtomicLong nextId = new AtomicLong(1);
    private static final LinkedBlockingQueue<Task> pending = new LinkedBlockingQueue<Task>();

    private Thread worker;
    private int lastStartId;

    private static class Task {
        long id;
        DownloadManager.Request request;
    }

    public static long enqueue(DownloadManager.Request request) {
        Task task = new Task();
        task.id = nextId.getAndIncrement();
        task.request = request;
        pending.add(task);
        return task.id;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            lastStartId = startId;
            if (worker == null || !worker.isAlive()) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            Task task;
                            synchronized (DownloadService.this) {
                                task = pending.poll();
                                if (task == null) {
                                    worker = null;
                                    stopSelf(lastStartId);
                                    return;
                                }
                            }
                            runTask(task);
                        }
                    }
                }, TAG);
                worker.start();
            }
        }
        return START_NOT_STICKY;
    }

    private void runTask(Task task) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int notifyId = (int) task.id;
        File destination = task.request.getDestination();
        if (task.request.isShowRunningNotification()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, TAG, NotificationManager.IMPORTANCE_LOW));
            }
            notificationManager.notify(notifyId, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(destination.getName())
                    .setOngoing(true)
                    .build());
        }
        HttpURLConnection connection = null;
        try {
            destination.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(task.request.getUri().toString()).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            Intent done = new Intent(ACTION_DOWNLOAD_COMPLETE);
            done.putExtra(EXTRA_DOWNLOAD_ID, task.id);
            done.setPackage(getPackageName());
            sendBroadcast(done);
        } catch (Exception e) {
            LogPrinter.logError(TAG, "download failed: " + task.request.getUri(), e);
            destination.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (task.request.isShowRunningNotification()) {
                notificationManager.cancel(notifyId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
