/*
 * Shares the current article to QQ as text with a thumbnail, using a type-5 shared object. The
 * article comes from the hosting ArticleActivity and passes an installed-package check and a
 * network check. A log entry and a thumbnail choice with a default-icon fallback follow. The share
 * call then receives the activity itself rather than the application context.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ShareToQqAction;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 分享至QQ
 */
public class ShareQQAction extends AbstractJSBridgeAction {

    /**
     * Holds the application context for the checks and the toast; the share call below uses the
     * activity instead.
     */
    private Context mContext;

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        mContext = activity.getApplicationContext();
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        // If the package is missing, nothing happens: no toast and no log entry.
        if (AppUtils.isAppInstalled(mContext, "com.tencent.mobileqq")) {
            if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
                ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
            } else {
                // Logged with the article oid and the QQ text tag, before the thumbnail is
                // resolved.
                ActionUtils.saveAction(new ShareToQqAction(article.getOid(), "share:QQtext"));
                String imageUrl = "";
                // Video cover first, else the first listed image; an article with images [x, y]
                // and no video yields x.
                if (article.getVideo()!=null) {
                    imageUrl = article.getVideo().getImage();
                } else {
                    ArrayList<String> imageUrlList = article.getImageUrlList();
                    if (imageUrlList != null && imageUrlList.size() > 0 ) {
                        imageUrl = imageUrlList.get(0);
                    }
                }
                // A null or empty result from either branch is replaced by the fixed default icon,
                // so the builder always gets a non-empty thumbnail URL.
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "http://images.example/statics/imgs/cates_icon/fei_512.png";
                }
                SharedObject sharedObject = (new SharedObject.Builder()).setType(5).setThumbnailUrl(imageUrl).setArticle(article).build();
                // Passed the Activity, whereas the Pyq and Weixin text shares pass the application
                // context.
                sharedObject.share(activity);
            }
        }
    }
}
