/*
 * Handles a web-page request to open a detail screen. When the request params parse to a URI with
 * a non-empty "type" query value, that value is passed as the "url" extra to
 * OperationEventDetailActivity. Null params, or a missing or empty type, launch nothing.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.interfaces.IArticleData;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;

public class ViewWeiboDetailAction extends AbstractJSBridgeAction {

    @Override
    protected void startAction(Activity activity, WebView webView,
            JSBridgeInvokeMessage msg) {
        // The cast throws ClassCastException if the host activity is not an ArticleActivity.
        ArticleActivity articleActivity = (ArticleActivity) activity;
        IArticleData dataController = articleActivity.getArticleDataController();
        dataController.getArticle();
        String params = msg.getParams();
        if (params != null) {
            // The params are parsed as a URI, so "?type=abc" gives "abc", which becomes the "url"
            // extra.
            String type = Uri.parse(params).getQueryParameter("type");
            if (!TextUtils.isEmpty(type)) {
                Intent intent = new Intent(activity, OperationEventDetailActivity.class);
                intent.putExtra("url", type);
                activity.startActivity(intent);
            }
        }
    }
}
