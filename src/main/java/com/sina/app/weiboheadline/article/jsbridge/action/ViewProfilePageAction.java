/*
 * Opens the author account page for the current article. It logs a visit and copies the author's
 * following flag and user into a new ArticleAccountInfo. It adds the article's mid, oid and
 * category to the Intent. It then starts AccountGatherActivity for a result with request code 260
 * and custom transition animations.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.SourceAggregateVisitAction;
import com.sina.app.weiboheadline.ui.activity.AccountGatherActivity;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleAccountInfo;

public class ViewProfilePageAction extends AbstractJSBridgeAction {

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        // Logged before the author fields are read.
        ActionUtils.saveAction(new SourceAggregateVisitAction("10000289", article.getOid()));
        
        Intent intent = new Intent(activity, AccountGatherActivity.class);
        ArticleAccountInfo articleAccountInfo = new ArticleAccountInfo();
        // Requires getAuthor_info() to be non-null; it is called twice, once for each field.
        articleAccountInfo.following = article.getAuthor_info().isFollowed;
        articleAccountInfo.user = article.getAuthor_info().getUserInfo();
        intent.putExtra("account_info", articleAccountInfo);
        intent.putExtra("mid", article.getMid());
        intent.putExtra("oid", article.getOid());
        intent.putExtra("category", article.getCategory());
        // The hosting activity receives the result under request code 260.
        activity.startActivityForResult(intent, 260);
        // Must follow the start call to replace the default transition with the two custom
        // animations.
        activity.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
    }
}
