/*
 * Keeps a downloaded H5 article template in step with the ArticleGrade last placed in the static
 * pendingGrade. update copies that grade. If its URL is "delete" it wipes the app's external files
 * area. Otherwise it saves the version, compares it with the stored local version, and enqueues a
 * download through the system DownloadManager when they differ or the unpacked template is missing
 * or empty. Downloads land in the app's external Downloads directory, and the unpacked template
 * lives in a sibling "article" directory, both derived from getDownloadDir.
 */
package com.sina.app.weiboheadline.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.ArticleGrade;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.io.File;

public class ArticleDownloadManager {

    public final String tag = getClass().getSimpleName();
    private static ArticleDownloadManager instance;

    private ArticleDownloadManager() {
    }

    public static ArticleDownloadManager getInstance() {
        if (instance == null) {
            instance = new ArticleDownloadManager();
        }
        return instance;
    }

    public static ArticleGrade pendingGrade;
    private ArticleGrade currentGrade;

    public void update() {
        currentGrade = pendingGrade;
        if (currentGrade != null) {
            // Only the exact URL "delete" triggers deleteCache; any other value, including empty
            // or null, takes the update path.
            if (!TextUtils.isEmpty(currentGrade.getFileUrl()) && "delete".equals(currentGrade.getFileUrl())) {
                deleteCache();
            } else {
                String version = currentGrade.getFileVersion();
                if (!TextUtils.isEmpty(version)) {
                    // Keeps only the text after the last slash: for "templates/v3" the index is 9,
                    // moved past the slash to 10, giving "v3"; a version without a slash is kept
                    // whole.
                    int index = version.lastIndexOf("/");
                    if (index != -1) {
                        index ++;
                        version = version.substring(index);
                    }
                    LogPrinter.logInfo(tag, "版本号是：" + version);
                }

                // Called whether or not the version is empty.
                SettingsUtils.saveWebTempletVersion(version);
                //此处获取到的是已下载的版本号
                String localVersion = SettingsUtils.getSettingsPrefs().browseHistoryEditor.get();
                if (!TextUtils.isEmpty(localVersion)) {
                    // The comparison below uses the full getFileVersion(), not the slash-trimmed
                    // value saved above, so a stored "v3" differs from "templates/v3".
                    File dir = getDownloadDir();
                    //本地的版本与新下载的版本不一致，表示需要进行更新
                    if (!TextUtils.equals(localVersion, currentGrade.getFileVersion())) {
                        //下载目录存在，则尝试删除之前的图文页模板
                        if (dir != null && dir.exists()) {
                            // Removes the unpacked article directory and the whole Downloads
                            // directory; a failure is only logged and the download still goes
                            // ahead.
                            try {
                                File articleFile = getArticleDir();
                                File downloadFile = getDownloadDir();
                                if (articleFile.exists()) {
                                    FileUtils.deleteFile(articleFile.getAbsolutePath());
                                }

                                if (downloadFile.exists()) {
                                    FileUtils.deleteFile(downloadFile.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //下载新模板
                        download(currentGrade);
                    } else {
                        //判断文件是否解压好了
                        if (dir != null && dir.exists()) {
                            // Same version: download again only if the unpacked template is
                            // unusable. getArticleDir creates the directory, so a never-unpacked
                            // template shows up as an empty directory and takes the length-0
                            // branch. A null from listFiles throws inside the try, and then
                            // nothing is downloaded.
                            try {
                                File articleFile = getArticleDir();
                                if (!articleFile.exists()) {
                                    download(currentGrade);
                                } else if (!articleFile.isDirectory() || articleFile.listFiles().length == 0) {
                                    download(currentGrade);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    //版本不存在，则直接下载最新模板
                    download(currentGrade);
                }
            }
        }
    }

    /**
     * Deletes the parent of Downloads, which holds both Downloads and "article"; does nothing when
     * Downloads does not exist.
     */
    public void deleteCache() {

        File download = getDownloadDir();
        if (download != null && download.exists()) {
            try {
                File Cache = download.getParentFile();
                if (Cache != null && Cache.exists()) {
                    FileUtils.deleteFile(Cache.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static long downloadId = 0L;

    //正在下载的版本
    public static String downloadVersion = "";


    /**
     * Saves under Downloads with getFileVersion() as the file name, over Wi-Fi, mobile or roaming,
     * without a notification. downloadVersion and downloadId are overwritten on each call, so only
     * the latest request is tracked.
     */
    public void download(ArticleGrade articleGrade) {
        //外部存储不可用时没有下载目录，不下载
        if (getDownloadDir() == null) {
            return;
        }

        DownloadManager downloadManager = (DownloadManager) HeadlineApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(articleGrade.getFileUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        request.setAllowedOverRoaming(true);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        request.setDestinationInExternalFilesDir(HeadlineApplication.getInstance(), Environment.DIRECTORY_DOWNLOADS, articleGrade.getFileVersion());
        downloadVersion = articleGrade.getFileVersion();
        downloadId = downloadManager.enqueue(request);
    }


    /**
     * getExternalFilesDir returns null when external storage is unavailable; a thrown exception is
     * logged and also yields null.
     */
    public static File getDownloadDir() {
        File externalStorageDir = null;
        try {
            externalStorageDir = HeadlineApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return externalStorageDir;
    }

    public static File getDownloadFile(String fileName) {
        File parent = getDownloadDir();
        if (parent != null) {
            return new File(parent, fileName);
        }
        return null;
    }

    /**
     * Builds "<parent of Downloads>/article" and creates it if absent, ignoring the mkdirs result;
     * returns null when there is no Downloads directory or an exception occurs.
     */
    public static File getArticleDir() {
        try {
            File file = getDownloadDir();
            if (file != null) {
                File parent = file.getParentFile();
                File target = new File(parent.getAbsolutePath() + File.separator + "article");
                if (!target.exists()) {
                    target.mkdirs();
                }
                return target;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
