package com.sina.app.weiboheadline.article;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.interfaces.UnzipStateCallbackListener;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 正文页H5模板：apk内置的模板目录（assets/article/）复制到 files/article/ 下，
 * FragmentArticle 从该目录加载 article.html。
 */
public class ArticleUtils {

    private static final String TAG = "ArticleUtils";

    /**
     * 模板目录：assets 下的内置模板，files 目录下的复制目标
     */
    private static final String ARTICLE_FOLDER = "article";

    private static final String ARTICLE_TEMPLATE = "article.html";

    private static final Object UNZIP_LOCK = new Object();

    private UnzipStateCallbackListener mListener;

    public ArticleUtils(UnzipStateCallbackListener listener) {
        mListener = listener;
    }

    /**
     * 检查模板是否已复制，未复制时在子线程中复制，完成后在主线程回调结果
     */
    public void checkArticleUnzipStateForPush(Context context) {
        checkArticleUnzipState(context, mListener);
    }

    /**
     * 检查模板是否已复制，未复制时在子线程中复制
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
                final boolean state = copyTemplate(appContext);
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
     * 删除模板目录，下次检查时重新复制
     */
    public static void deleteArticleParentFolder() {
        synchronized (UNZIP_LOCK) {
            FileUtils.deleteFile(getArticleFolder(HeadlineApplication.getInstance()));
        }
    }

    private static File getArticleFolder(Context context) {
        return new File(context.getFilesDir(), ARTICLE_FOLDER);
    }

    private static boolean isUnzipped(Context context) {
        return new File(getArticleFolder(context), ARTICLE_TEMPLATE).exists();
    }

    private static boolean copyTemplate(Context context) {
        synchronized (UNZIP_LOCK) {
            if (isUnzipped(context)) {
                return true;
            }
            File folder = getArticleFolder(context);
            try {
                folder.mkdirs();
                for (String name : context.getAssets().list(ARTICLE_FOLDER)) {
                    InputStream in = context.getAssets().open(ARTICLE_FOLDER + "/" + name);
                    try {
                        FileUtils.copyStream(in,
                                new FileOutputStream(new File(folder, name)));
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
                LogPrinter.logError(TAG, "复制文章模板失败", e);
                FileUtils.deleteFile(folder);
            }
            return isUnzipped(context);
        }
    }
}
