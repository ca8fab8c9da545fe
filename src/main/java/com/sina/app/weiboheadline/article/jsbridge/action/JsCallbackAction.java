/*
 * Runs once the page's script reports that it has loaded. It logs and toasts the time since the
 * last card click and asks the page for the video's position when the article has a video. It
 * reloads the article when its points count is absent, calls updateView(0), and scrolls the web
 * view to the reading position saved for this article's oid.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.browser.view.EssayWebView;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.dao.cache.ArticleReadLogDao;
import com.sina.app.weiboheadline.dao.cache.BaseDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleReadLogInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.view.BaseCardView;

/**
 * JS加载完成的回调
 */
public class JsCallbackAction extends AbstractJSBridgeAction {
	private static final String TAG = "article_js_callback";
	@Override
	protected void startAction(Activity activity, final WebView webView, JSBridgeInvokeMessage invokeMsg) {
		LogPrinter.logError("article_loading_speed", "JS加载完成的回调的: start_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
		CommonUtils2.showShortToast("JS加载完成的回调的时间：" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
		// The article must be non-null, because its video, points count and oid are all read
		// below.
		Article article = ((ArticleActivity)activity).getArticleDataController().getArticle();
		// H5视频位置获取
		if(article.getVideo() != null){
			webView.loadUrl("javascript:fn.getElementPosition(0,'video')");
		}
        if(article.getPointsNum() == null){
            mActivity.getArticleDataController().loadArticle(true);
        }

        mActivity.updateView(0);

		// The query answers through a callback. The scroll happens only when a saved log exists,
		// and the web view must be an EssayWebView for the cast inside.
		ArticleReadLogDao.getInstance().queryReadLogByObjectId(new BaseDao.ResultCallback<ArticleReadLogInfo>() {
			@Override
			public void notify(ArticleReadLogInfo info){
				if(info != null && webView != null)
				{
					((EssayWebView)webView).smoothScrollTo(0,info.getReadingLocation());
			}
			}
		},article.getOid());

		LogPrinter.logError("article_loading_speed", "JS加载完成的回调的: end_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
	}
}
