/*
 * Only logs the share button click for the article's oid, with a fixed code and "button:picture"
 * as the extra. It opens no share UI and sends no result back.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ShareButtonClickAction;
import com.sina.app.weiboheadline.ui.model.Article;

public class ShareOpenAction extends AbstractJSBridgeAction {
	@Override
	protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMsg) {
		final Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        // Without a loaded article nothing is logged.
        if (article != null){
            ActionUtils.saveAction(new ShareButtonClickAction(article.getOid(), "10000289", "button:picture"));
        }
	}
}
