/*
 * Shares one chosen image of the current article as a type-4 shared object, picking the image by
 * the index query parameter of the bridge message. The message params are parsed as a URI before
 * any check runs. The same installed-package and network checks as the text share follow. The
 * share is then logged under the picture tag and sent with the application context.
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
import com.sina.app.weiboheadline.log.action.ShareToMomentsAction;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 分享图片至微信朋友圈
 */
public class SharePyqImgAction extends AbstractJSBridgeAction {

    private Context mContext;

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        mContext = activity.getApplicationContext();
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        // Params are read as a URI query, so a query such as index=2 gives index 2.
        // Integer.parseInt throws NumberFormatException when index is absent or not numeric, even
        // when offline, because parsing comes first.
        Uri uri = Uri.parse(message.getParams());
        int index = Integer.parseInt(uri.getQueryParameter("index"));
        
        if (AppUtils.isAppInstalled(mContext, "com.tencent.mobileqq")) {
            if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
                ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
            } else {
                ActionUtils.saveAction(new ShareToMomentsAction(article.getOid(), "10000289", "share:picturetext"));
                ArrayList<String> imageUrlList = article.getImageUrlList();
                String imageUrl = "";
                // With a non-empty list, get(index) throws IndexOutOfBoundsException outside
                // 0..size-1. A null or empty list leaves the thumbnail as the empty string, and no
                // default icon is substituted here.
                if (imageUrlList != null && imageUrlList.size() > 0 ) {
                    imageUrl = imageUrlList.get(index);
                }
                SharedObject sharedObject = (new SharedObject.Builder()).setType(4).setArticle(article).setThumbnailUrl(imageUrl).build();
                sharedObject.share(mContext);
            }
        }
    }
}
