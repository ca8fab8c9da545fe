/*
 * Opens the article feedback screen when the page asks for it, logging the user in first if
 * needed. With no network it only shows an error toast and logs nothing. Otherwise it records an
 * ObjectFeedAction for the article's oid, then opens the screen at once or after a successful
 * login. A failed login leaves the user where they are.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ObjectFeedAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.ArticleFeedbackActivity;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

public class FeedbackUrlAction extends AbstractJSBridgeAction {
    @Override
    protected void startAction(final Activity activity, WebView webView, JSBridgeInvokeMessage invokeMsg) {

        if (!NetworkUtils.isAnyNetworkConnected(activity.getApplicationContext())) {
            ToastUtils.showError(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.network_error));
        }else{
            // Final so the login callback can reach the same article once login completes. The
            // article must be non-null here, since its oid is read right away.
            final Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();

            ActionUtils.saveAction(new ObjectFeedAction(article.getOid()));

            if (BaseConfig.isLoggedIn()){
                enterFeedbackPage(activity, article);
            }else{
                ActivityLoginDelegate.login(activity, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultInfo resultInfo) {
                        enterFeedbackPage(activity, article);
                    }

                    @Override
                    public void onLoginFail(LoginResultInfo resultInfo) {

                    }
                });
            }
        }
    }

    /**
     * Starts ArticleFeedbackActivity from the given activity and passes the article's mid and oid
     * as the "mid" and "oid" extras.
     */
    public void enterFeedbackPage(Activity context, Article article) {
        Intent intent = new Intent(context, ArticleFeedbackActivity.class);
        intent.putExtra("mid", article.getMid());
        intent.putExtra("oid", article.getOid());
        context.startActivity(intent);
    }
}
