/*
 * Shares one image of the current article to QQ as a type-5 shared object, choosing it by the
 * index query parameter. The index is parsed first. The installed-package and network checks then
 * gate a log entry and the share call, which receives the activity.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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

/**
 * 分享图片至QQ
 */
public class ShareQQImgAction extends AbstractJSBridgeAction {

    /**
     * Application context, set again on every call and used for the checks and the toast.
     */
    private Context mContext;

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        mContext = activity.getApplicationContext();
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        Uri uri = Uri.parse(message.getParams());
        // A missing or non-numeric index throws NumberFormatException before any check runs.
        int index = Integer.parseInt(uri.getQueryParameter("index"));
        if (AppUtils.isAppInstalled(mContext, "com.tencent.mobileqq")) {
            if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
                ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
            } else {
                // Uses the same QQ text tag as the text share, so image and text shares are logged
                // alike.
                ActionUtils.saveAction(new ShareToQqAction(article.getOid(), "share:QQtext"));
                // Precondition: the image list must be non-null and contain index. Otherwise a
                // NullPointerException or IndexOutOfBoundsException is thrown after the log entry
                // has already been saved.
                String imageUrl = article.getImageUrlList().get(index);
                SharedObject sharedObject = (new SharedObject.Builder()).setType(5).setThumbnailUrl(imageUrl).setArticle(article).build();
                sharedObject.share(activity);
            }
        }
    }
}
