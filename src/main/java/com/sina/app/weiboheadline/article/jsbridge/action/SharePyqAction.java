/*
 * Handles a JS bridge request from the article page to share the current article as text with a
 * thumbnail, built as a type-4 shared object. It reads the article from the hosting
 * ArticleActivity and goes on only if the package com.tencent.mobileqq is reported installed and a
 * network is connected. It then logs the share, picks a thumbnail and calls share with the
 * application context.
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
import com.sina.app.weiboheadline.log.action.ShareToMomentsAction;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 分享微信朋友圈
 */
public class SharePyqAction extends AbstractJSBridgeAction {

    /**
     * Application context, reassigned on every startAction call and then used for the install
     * check, the network check, the toast and the share.
     */
    private Context mContext;

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        mContext = activity.getApplicationContext();
        // The cast assumes the bridge is driven from an ArticleActivity; any other host activity
        // throws ClassCastException here.
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        // When the package is not installed the method returns silently, with no toast and no log
        // entry.
        if (AppUtils.isAppInstalled(mContext, "com.tencent.mobileqq")) {
            if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
                ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
            } else {
                // The share is logged before the thumbnail is chosen, so it is recorded even if
                // building or sending the shared object fails later.
                ActionUtils.saveAction(new ShareToMomentsAction(article.getOid(), "10000289", "share:pengyouquantext"));
                // Thumbnail priority is the video cover if there is a video, otherwise the first
                // listed image; no video and images [a, b] gives a. A video whose cover is empty
                // does not fall back to the list.
                String imageUrl = "";
                if (article.getVideo()!=null) {
                    imageUrl = article.getVideo().getImage();
                } else {
                    ArrayList<String> imageUrlList = article.getImageUrlList();
                    if (imageUrlList != null && imageUrlList.size() > 0 ) {
                        imageUrl = imageUrlList.get(0);
                    }
                }
                // Catches null as well as empty, so a missing video cover or an empty image list
                // ends at the fixed default icon.
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "http://images.example/statics/imgs/cates_icon/fei_512.png";
                }
                SharedObject sharedObject = (new SharedObject.Builder()).setType(4).setArticle(article).setThumbnailUrl(imageUrl).build();
                sharedObject.share(mContext);
            }
        }
    }
}
