/*
 * Shares the current article as text as a type-3 shared object and logs it through
 * ShareToWeixinFriendAction. Only a network check gates it. It then logs the share and picks a
 * thumbnail from the video cover, the first image or a fixed default icon. Finally it calls share
 * with the application context.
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
import com.sina.app.weiboheadline.log.action.ShareToWeixinFriendAction;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 分享文字至微信
 */
public class ShareWeixinAction extends AbstractJSBridgeAction {

    /**
     * Application context, reassigned on each call and used for the check, the toast and the
     * share.
     */
    private Context mContext;

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        mContext = activity.getApplicationContext();
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        
        // No installed-package check is made here, unlike the Pyq and QQ actions.
        if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
            ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
        } else {
            // Logged before the thumbnail is chosen.
            ActionUtils.saveAction(new ShareToWeixinFriendAction(article.getOid(), "10000289", "share:weixintext"));
            String imageUrl = "";
            // A non-null video wins even when images exist; otherwise index 0 of a non-empty list
            // is used.
            if (article.getVideo()!=null) {
                imageUrl = article.getVideo().getImage();
            } else {
                ArrayList<String> imageUrlList = article.getImageUrlList();
                if (imageUrlList != null && imageUrlList.size() > 0 ) {
                    imageUrl = imageUrlList.get(0);
                }
            }
            // Null or empty results fall back to the default icon, so the builder receives a
            // non-empty URL.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = "http://images.example/statics/imgs/cates_icon/fei_512.png";
            }
            SharedObject sharedObject = (new SharedObject.Builder()).setType(3).setArticle(article).setThumbnailUrl(imageUrl).build();
            sharedObject.share(mContext);
        }
    }
}
