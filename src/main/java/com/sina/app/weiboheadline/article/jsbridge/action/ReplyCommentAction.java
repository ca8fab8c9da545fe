/*
 * Forwards a reply tap from the page to the bottom bar controller, which shows its context menu
 * for the given "index" and "type" query parameters. No result is sent back.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;

public class ReplyCommentAction extends AbstractJSBridgeAction {
	@Override
	protected void startAction(final Activity activity, WebView webView, JSBridgeInvokeMessage invokeMsg) {
		String url = invokeMsg.getParams();
		Uri uri = Uri.parse(url);
		// A missing or non-numeric index throws NumberFormatException.
		int index = Integer.parseInt(uri.getQueryParameter("index"));
		String type = uri.getQueryParameter("type");
        ((ArticleActivity)activity).getBottombarController().showContextMenu(index, type);
	}
}
