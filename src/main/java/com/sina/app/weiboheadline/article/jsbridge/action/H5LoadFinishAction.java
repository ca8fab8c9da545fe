/*
 * Handles the page's notice that its HTML has finished loading. It starts image loading, sets the
 * H5 data and calls updateView(4) on the article activity, and logs the milliseconds since
 * BaseCardView.lastClickTime before and after.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.view.BaseCardView;

/**
 * H5加载完毕的通知
 */
public class H5LoadFinishAction extends AbstractJSBridgeAction {
	private static final String TAG = "article_h5_load_finish";

	@Override
	protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMsg) {
		LogPrinter.logError("article_loading_speed", "H5加载完毕的通知: start_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
		((ArticleActivity)activity).getArticleViewController().tryLoadingImage();
		((ArticleActivity)activity).getArticleViewController().trySettingH5Data();
        // mActivity is the same activity as the cast above; the base class sets it before this
        // method runs.
        mActivity.updateView(4);
		LogPrinter.logError("article_loading_speed", "H5加载完毕的通知: end_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));

	}


}
