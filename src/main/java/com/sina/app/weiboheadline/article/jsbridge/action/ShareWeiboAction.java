/*
 * Shares the current article as text with a thumbnail as a type-1 shared object. It needs only a
 * network connection and makes no installed-package check. The thumbnail is the video cover, then
 * the first image, then a default icon. It writes no log entry itself; instead the log tag and
 * code are handed to the builder through setLogParam.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 分享至微博
 */
public class ShareWeiboAction extends AbstractJSBridgeAction {

    private Context mContext;

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        mContext = activity.getApplicationContext();
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        // When offline, it shows the network error toast and stops.
        if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
            ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
        } else {
            String imageUrl = "";
            // An article with no video and images [p, q] yields p; one with a video uses its cover
            // even if images exist.
            if (article.getVideo()!=null) {
                imageUrl = article.getVideo().getImage();
            } else {
                ArrayList<String> imageUrlList = article.getImageUrlList();
                if (imageUrlList != null && imageUrlList.size() > 0 ) {
                    imageUrl = imageUrlList.get(0);
                }
            }
            // Catches null and empty from both branches, so the thumbnail is never empty.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = "http://images.example/statics/imgs/cates_icon/fei_512.png";
            }
            
            // Log parameters travel with the shared object in place of a saveAction call here.
            SharedObject sharedObject = (new SharedObject.Builder()).setType(1).setThumbnailUrl(imageUrl)
                    .setArticle(article).setLogParam("share:weibotext" , "10000289").build();
            sharedObject.share(activity);
        }
    }

}
