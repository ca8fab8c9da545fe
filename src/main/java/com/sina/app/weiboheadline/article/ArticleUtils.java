package com.sina.app.weiboheadline.article;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.interfaces.UnzipStateCallbackListener;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.ZipExtractor;

import java.io.File;
import java.io.InputStream;

/**
 * 正文页H5模板：apk内置的模板压缩包（assets/article.zip）解压到 files/article/ 下，
 * FragmentArticle 从该目录加载 article.html。
 */
public class ArticleUtils {

    private static final String TAG = "ArticleUtils";

    /**
     * apk内置的模板压缩包
     */
    private static final String ARTICLE_ZIP_ASSET = "article.zip";

    /**
     * 模板解压目录（files目录下）
     */
    private static final String ARTICLE_FOLDER = "article";

    private static final String ARTICLE_TEMPLATE = "article.html";

    private static final Object UNZIP_LOCK = new Object();

    private UnzipStateCallbackListener mListener;

    public ArticleUtils(UnzipStateCallbackListener listener) {
        mListener = listener;
    }

    /**
     * 检查模板是否已解压，未解压时在子线程中解压，完成后在主线程回调解压结果
     */
    public void checkArticleUnzipStateForPush(Context context) {
        checkArticleUnzipState(context, mListener);
    }

    /**
     * 检查模板是否已解压，未解压时在子线程中解压
     */
    public static void checkArticleUnzipState(Context context) {
        checkArticleUnzipState(context, null);
    }

    private static void checkArticleUnzipState(Context context, final UnzipStateCallbackListener listener) {
        final Context appContext = context.getApplicationContext();
        if (isUnzipped(appContext)) {
            if (listener != null) {
                listener.onUnzipState(true);
            }
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final boolean state = unzip(appContext);
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUnzipState(state);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 删除模板解压目录，下次检查时重新解压
     */
    public static void deleteArticleParentFolder() {
        synchronized (UNZIP_LOCK) {
            deleteFile(getArticleFolder(HeadlineApplication.getInstance()));
        }
    }

    private static File getArticleFolder(Context context) {
        return new File(context.getFilesDir(), ARTICLE_FOLDER);
    }

    private static boolean isUnzipped(Context context) {
        return new File(getArticleFolder(context), ARTICLE_TEMPLATE).exists();
    }

    private static boolean unzip(Context context) {
        synchronized (UNZIP_LOCK) {
            if (isUnzipped(context)) {
                return true;
            }
            File folder = getArticleFolder(context);
            try {
                InputStream inputStream = context.getAssets().open(ARTICLE_ZIP_ASSET);
                folder.mkdirs();
                new ZipExtractor(null, folder.getAbsolutePath(), inputStream).extract();
            } catch (Exception e) {
                LogPrinter.logError(TAG, "解压文章模板失败", e);
            }
            return isUnzipped(context);
        }
    }

    private static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
