/*
 * Opens the comment box for the article when the page's comment button is tapped. The click is
 * logged first, so it counts even offline. With no network it shows an error toast and stops.
 * Otherwise it fills a CommentData from the article's oid and mid and shows the comment view with
 * the keyboard.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.controller.BottomBarController;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.CommentWriteAction;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.CommentData;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

public class LoadCommentAction  extends AbstractJSBridgeAction {

	@Override
	protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMsg) {
		Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
		final String extra = "commentclick:1";

        ActionUtils.saveAction(new CommentWriteAction(article.getOid(), "10000289", extra));

		if(!NetworkUtils.isAnyNetworkConnected(activity)){
			ToastUtils.showError(activity, activity.getString(R.string.network_error));
			return;
		}
		CommentData data = new CommentData();
		data.reusedComment = "";
		data.oid = article.getOid();
		data.type = "0";
		data.from = "articleinfo";
		data.mid = article.getMid();
		data.kind = BottomBarController.COMMENT_ARTICLE;
        // The comment data is handed over before the view status is cleared and the view is shown.
        // The input method is raised last.
        mActivity.getArticleViewController().setCommentData(data);

        mActivity.getArticleViewController().clearCommentViewStatus();
        mActivity.getArticleViewController().showCommentView();
        mActivity.getArticleViewController().setInputMethodVisibility(true);
	}

}
