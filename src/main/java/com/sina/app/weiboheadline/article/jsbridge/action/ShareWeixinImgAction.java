/*
 * Shares a single article image, picked by the index query parameter, as a type-3 shared object.
 * The params URI is parsed first. A network check then gates a log entry with the picture tag, the
 * image lookup and a share call with the application context.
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
import com.sina.app.weiboheadline.log.action.ShareToWeixinFriendAction;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 分享图片至微信
 */
public class ShareWeixinImgAction extends AbstractJSBridgeAction {

    /**
     * Application context, set on each call.
     */
    private Context mContext;

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        mContext = activity.getApplicationContext();
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        Uri uri = Uri.parse(message.getParams());
        // Throws NumberFormatException for a missing or non-numeric index, before the network
        // check.
        int index = Integer.parseInt(uri.getQueryParameter("index"));

        if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
            ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
        } else {
            // Saved before the image lookup, so an out-of-range index still leaves a log entry.
            ActionUtils.saveAction(new ShareToWeixinFriendAction(article.getOid(), "10000289", "share:picturetext"));
            ArrayList<String> imageUrlList = article.getImageUrlList();
            String imageUrl = "";
            // A non-empty list needs index within 0..size-1; a null or empty list leaves an empty
            // thumbnail URL with no default icon.
            if (imageUrlList != null && imageUrlList.size() > 0 ) {
                imageUrl = imageUrlList.get(index);
            }
            SharedObject sharedObject = (new SharedObject.Builder()).setType(3).setArticle(article).setThumbnailUrl(imageUrl).build();
            sharedObject.share(mContext);
        }
    }
}
