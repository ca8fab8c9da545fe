/*
 * Shares the current article together with its whole image list as a type-6 shared object. It goes
 * on only after checking that the package com.tencent.mobileqq is installed and a network is
 * connected. It keeps no context field and picks no thumbnail, passing the image list as it is.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ShareToQzoneAction;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

/**
 * 分享至QQ空间
 */
public class ShareQZoneAction extends AbstractJSBridgeAction {

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        // The application context is used only for the install check; the network check, the toast
        // text and the share use the activity.
        Context context = activity.getApplicationContext();
        // Returns silently when the package is absent.
        if (AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            if (!NetworkUtils.isAnyNetworkConnected(activity)) {
                ToastUtils.showError(activity, activity.getString(R.string.network_error));
            } else {
                // The share is logged before the shared object is built.
                ActionUtils.saveAction(new ShareToQzoneAction(article.getOid(), "10000289", "share:Qzonetext"));
                // The image list is handed over unchanged, whether null or empty, and no default
                // icon applies on this path.
                SharedObject sharedObject = (new SharedObject.Builder()).setType(6).setImageList(article.getImageUrlList()).setArticle(article).build();
                sharedObject.share(activity);
            }
        }
    }
}
