/*
 * Unzips the article page template after the system reports a finished download whose id equals
 * ArticleDownloadManager.downloadId, reading the zip for downloadVersion into getArticleDir(). A
 * new thread first extracts, then records pendingGrade's file version, then copies emotion.js from
 * assets into js/ if it is missing. The id, version and pending grade are static on
 * ArticleDownloadManager, so they must be set before the download completes.
 */
package com.sina.app.weiboheadline.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.ArticleDownloadManager;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ZipExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 接收DownloadManager的下载完成广播，当zip文件下载完成后，在receiver中执行文章页面模板的解压任务
 */

public class ArticleModelDownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The toast and log fire for every broadcast, before the action and the download id are
        // checked.
        CommonUtils2.showShortToast("收到下载完成广播");
        LogPrinter.logInfo(ArticleModelDownloadCompleteReceiver.class.getSimpleName(),"收到下载完成的广播");
        //接收广播，必须接收的是DownloadComplete广播，而且必须是ArticleDownloadManager生成的downloadId即可
        if ((intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == ArticleDownloadManager.downloadId) {
            //下载好的zip文件
            File srcFile = ArticleDownloadManager.getDownloadFile(ArticleDownloadManager.downloadVersion);

            LogPrinter.logInfo(ArticleModelDownloadCompleteReceiver.class.getSimpleName(),"下载完成的文件地址："+srcFile.getAbsolutePath());

            //目标文件夹
            final File desDir = ArticleDownloadManager.getArticleDir();

            final ZipExtractor extractor = new ZipExtractor(srcFile.getAbsolutePath(), desDir.getAbsolutePath(), null);
            // With no zip on disk, nothing is extracted and nothing is retried here.
            if (srcFile != null && srcFile.exists()) {
                //zip文件存在，在子线程中执行模板文件的解压
                LogPrinter.logInfo(ArticleModelDownloadCompleteReceiver.class.getSimpleName(),"下载的zip文件存在");
                // Extraction and copying run on a new thread so onReceive returns without waiting
                // on disk work.
                new Thread(){
                    @Override
                    public void run() {
                        // The pending version is stored only once extract() has unzipped the whole
                        // template, so one whose extraction fails is downloaded again.
                        if (extractor.extract() && ArticleDownloadManager.pendingGrade != null) {
                            SettingsUtils.getSettingsPrefs().browseHistoryEditor.put(ArticleDownloadManager.pendingGrade.getFileVersion()).commit();
                        }

                        // 模板的js目录中没有emotion.js时，从assets中拷贝一份
                        try {
                            // This copy runs whether or not extraction succeeded.
                            InputStream inputStream = context.getAssets().open("emotion.js");
                            try {
                                File dir = ArticleDownloadManager.getArticleDir();
                                if (dir.exists()) {
                                    // If the js folder is absent, createNewFile throws
                                    // IOException, which the catch below swallows.
                                    File jsFile = new File(dir.getAbsolutePath() + File.separator + "js" + File.separator + "emotion.js");
                                    if (!jsFile.exists()) {
                                        jsFile.createNewFile();
                                        FileUtils.copyStream(inputStream, new FileOutputStream(jsFile));
                                    }
                                }
                            } finally {
                                // The asset stream is closed even when the directory is missing or
                                // the copy throws.
                                inputStream.close();
                            }
                        } catch (Exception e) {
                            // Failures are only printed; a version already stored above is not
                            // rolled back.
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
        }
    }
}
