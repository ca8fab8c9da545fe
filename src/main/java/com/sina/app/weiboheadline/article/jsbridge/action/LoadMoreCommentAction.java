/*
 * Opens the full discussion list for the article. The visit is logged before the network check, so
 * it counts even offline. With no network only an error toast appears. Otherwise DiscussActivity
 * starts with the article's mid, oid and b_type plus a fixed "list:commentmore" extra.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.SourceAggregateVisitAction;
import com.sina.app.weiboheadline.ui.activity.DiscussActivity;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

public class LoadMoreCommentAction extends AbstractJSBridgeAction {

	@Override
	protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMsg) {
		Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();

        ActionUtils.saveAction(new SourceAggregateVisitAction("10000289", article.getOid()));
		if(!NetworkUtils.isAnyNetworkConnected(activity)){
			ToastUtils.showError(activity, activity.getString(R.string.network_error));
			return;
		}
		Intent intent = new Intent(activity, DiscussActivity.class);
        intent.putExtra("mid", article.getMid());
        intent.putExtra("oid", article.getOid());
        intent.putExtra("extra", "list:commentmore");
        intent.putExtra("b_type", article.getB_type());
        // point_num is sent only when the points string is non-empty, and it is parsed to an int:
        // "37" becomes 37. A non-numeric string throws NumberFormatException before the activity
        // starts.
        if (article != null && !TextUtils.isEmpty(article.getPointsNum())) {
            intent.putExtra("point_num", Integer.parseInt(article.getPointsNum()));
        }
		activity.startActivity(intent);
		// Called right after startActivity, so the custom enter and exit animations apply to this
		// transition.
		activity.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
	}

}
