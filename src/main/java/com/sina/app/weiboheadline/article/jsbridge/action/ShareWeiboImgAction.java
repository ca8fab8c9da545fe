/*
 * Shares one article image, picked by the index query parameter, as a type-2 shared object. The
 * index is parsed first. A network check then gates building the object with the picture log
 * parameters and sharing it through the activity. No installed-package check is made.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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
 * 分享图片至微博
 */
public class ShareWeiboImgAction extends AbstractJSBridgeAction {

    private Context mContext;

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        mContext = activity.getApplicationContext();
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        Uri uri = Uri.parse(message.getParams());
        // Parsing comes before the network check, so a missing or non-numeric index throws
        // NumberFormatException even when offline.
        int index = Integer.parseInt(uri.getQueryParameter("index"));
        if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
            ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
        } else {
            ArrayList<String> imageUrlList = article.getImageUrlList();
            String imageUrl = "";
            // A non-empty list must hold index: size 3 allows 0 to 2, and index 3 throws
            // IndexOutOfBoundsException. A null or empty list leaves the thumbnail as the empty
            // string with no default icon.
            if (imageUrlList != null && imageUrlList.size() > 0 ) {
                imageUrl = imageUrlList.get(index);
            }
            // Logging is handed over through setLogParam rather than a saveAction call.
            SharedObject sharedObject = (new SharedObject.Builder()).setType(2).setThumbnailUrl(imageUrl).setArticle(article)
                    .setLogParam("share:picturetext", "10000289").build();
            sharedObject.share(activity);
        }
    }

}
