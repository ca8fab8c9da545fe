package com.sina.app.weiboheadline.download.manager;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import com.sina.app.weiboheadline.download.provider.DownloadService;

import java.io.File;

/**
 * 应用内的下载：enqueue 把请求交给 DownloadService（调用方先启动该服务），返回下载 id。
 * 下载完成后服务发出广播 "android.intent.action.DOWNLOAD_COMPLETE"，extra "extra_download_id" 为该 id。
 */
public class DownloadManager {

    public DownloadManager(ContentResolver resolver, String packageName) {
    }

    public long enqueue(Request request) {
        return DownloadService.enqueue(request);
    }

    /**
     * 一个下载请求：源地址、保存位置、下载中是否显示通知。
     */
    public static class Request {
        private Uri uri;
        private File destination;
        private boolean showRunningNotification;

        public Request(Uri uri) {
            this.uri = uri;
        }

        /**
         * 保存到外部存储 dirType 目录下的 subPath。
         */
        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            destination = new File(Environment.getExternalStoragePublicDirectory(dirType), subPath);
            return this;
        }

        public Request setShowRunningNotification(boolean show) {
            showRunningNotification = show;
            return this;
        }

        public Uri getUri() {
            return uri;
        }

        public File getDestination() {
            return destination;
        }

        public boolean isShowRunningNotification() {
            return showRunningNotification;
        }
    }
}
