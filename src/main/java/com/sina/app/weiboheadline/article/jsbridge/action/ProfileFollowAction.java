/*
 * Follows the article's author when the page's follow button is tapped. It first calls
 * changeFollowForApp(0) on the page and logs the tap, then shows an error toast if there is no
 * network. Online and logged in, the InteractController does the follow. A logged-out user is sent
 * to login, and loginCallback follows through this class's own doFollwoProfile. That method posts
 * the author's uid and the session token on a background thread and hands the JSON reply to the
 * ArticleViewController on the main thread.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.browser.util.ToutiaoBrowserUtil;
import com.sina.app.weiboheadline.article.controller.InteractController;
import com.sina.app.weiboheadline.article.interfaces.IArticleData;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.article.net.NetRequestController;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ObjectUicodeAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileFollowAction extends AbstractJSBridgeAction {

    private Context mContext;
    /**
     * Kept across calls on the same instance. A call that finds no article leaves the previous
     * value in place, and loginCallback reads it when login completes.
     */
    private Article mArticle;
    /**
     * Used once the network request returns, to deliver the reply.
     */
    private ArticleActivity articleActivity;

	@Override
	protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMsg) {
		mContext = activity.getApplicationContext();
        articleActivity = ((ArticleActivity) activity);
        IArticleData mArticleDataController = ((ArticleActivity) activity).getArticleDataController();
        InteractController mInteractController = ((ArticleActivity)activity).getInteractController();
        Article article = mArticleDataController.getArticle();
        if (article != null){
            mArticle = article;
        }

        // Sent before the network and login checks, so the page gets it even when no follow is
        // attempted.
        ToutiaoBrowserUtil.evaluateJavascript(webView, "javascript:fn.changeFollowForApp(0)", null);
        // Logged on every tap with a known article, before the network check.
        if (mArticle != null) {
            ActionUtils.saveAction(new ObjectUicodeAction(mArticle.getOid(), "10000289"));
        }
        if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
            ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
        }else if (mArticle != null) {
            // Without an article there is no author to follow, before or after a login.
            if(BaseConfig.isLoggedIn()){
                mInteractController.doFollwoProfile(mArticle);
            }else{
                ActivityLoginDelegate.login(activity, loginCallback);
            }
        }
	}

    /**
     * Created with the instance. It reads mArticle and mContext when it fires, not when login
     * starts.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultInfo resultInfo) {
            boolean limited = false;
            // When getLimit() returns 200 the follow still runs and a login success toast follows
            // it. Any other value follows without the toast.
            if (resultInfo.getLimit() == 200){
                limited = true;
            }
            doFollwoProfile(mArticle);
            ActionUtils.saveAction(new LoginSuccessAction("10000289"));
            if (limited){
                ToastUtils.showSuccess(mContext, mContext.getString(R.string.login_success));
            }
        }

        @Override
        public void onLoginFail(LoginResultInfo resultInfo) {
            // A limit of 200 shows the follow failure message and any other value shows the login
            // failure message. No follow is tried in either case.
            if (resultInfo.getLimit() == 200){
                ToastUtils.showFailure(mContext, mContext.getString(R.string.attention_fail));
            }else{
                ToastUtils.showFailure(mContext, mContext.getString(R.string.login_exception));
            }
        }
    };

    public void doFollwoProfile(Article article){

        final Map mParams = new HashMap();

        // The article must carry author info with user info, because the uid is read through both.
        // The token is read now, on the calling thread.
        mParams.put("uid", article.getAuthor_info().getUserInfo().getUid());
        mParams.put("token", BaseConfig.token);

        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                return NetRequestController.getInstance().followProfile(mParams);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                articleActivity.getArticleViewController().followProfile(result);
            }
        }.execute();
    }

}
