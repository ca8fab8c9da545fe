/*
 * Handles the article screen's bottom-bar actions: commenting, like and collect status,
 * forwarding, and following the author. The IArticle host supplies the Activity used to launch
 * screens and dialogs, and it also supplies the two controllers that receive results. Like and
 * collect states go into ArticleDataController.updateData, while follow results go to the view
 * controller. queryCollectStatus depends on the puicode that initDataFromIntent reads.
 */
package com.sina.app.weiboheadline.article.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.interfaces.IArticle;
import com.sina.app.weiboheadline.article.net.NetRequestController;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.DiscussActivity;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ForwardType;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理底部导航条的点击事件，点击后获取数据并转发给ArticleDataController
 */
public class InteractController {

    public static final String TAG="InteractController";
    private Context appContext;
    private IArticle mActivity;
    private Activity mContext;
    /**
     * Keys used both for Intent extras and for request maps. ARTICLE_OID here is object_id, unlike
     * ArticleDataController.ARTICLE_OID, which is oid.
     */
    public static final String ARTICLE_MID = "mid";
    public static final String ARTICLE_OID = "object_id";
    public static final String TOKEN = "token";
    public static final String UID = "uid";
    private String mPuicode;
    private ForwardDialog.ForwardInfo mForwardInfo;

    public InteractController(IArticle iArticle){
        appContext = HeadlineApplication.getInstance();
        mActivity = iArticle;
        // The Activity is captured once, at construction, and later used to start DiscussActivity
        // and create ForwardDialog.
        mContext =   mActivity.getActivityContext();
    }
    /**
     * Reads the puicode only from in-app launches. Scheme launches leave mPuicode null, so
     * queryCollectStatus falls to its saved-set check.
     */
    public void initDataFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri mUri = intent.getData();
        if (mUri != null && mUri.isHierarchical()) { //外部jump进入
        } else { //手机端进入
            mPuicode = intent.getStringExtra(ArticleDataController.ARTICLE_P_UICODE);
        }
    }

    /**
     * Without a connection, only an error toast is shown. Otherwise DiscussActivity opens with
     * mid, oid, extra and b_type. point_num is added as an int only when the points string is
     * non-empty.
     */
    public  void doComment(Article article,String extra){
        if (!NetworkUtils.isAnyNetworkConnected(appContext)) {
            ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
        } else {
            Intent intent = new Intent(mContext, DiscussActivity.class);
            intent.putExtra(ARTICLE_MID, article.getMid());
            intent.putExtra(ArticleDataController.ARTICLE_OID, article.getOid());
            intent.putExtra(ArticleDataController.CODE_EXTRA, extra);
            intent.putExtra(ArticleDataController.ARTICLE_B_TYPE,article.getB_type());

            if (article != null) {
                if (!TextUtils.isEmpty(article.getPointsNum())) {
                    intent.putExtra("point_num", Integer.parseInt(article.getPointsNum()));
                }
            }

            ActivityUtils.startWithSlideAnimation(mContext, intent);
        }

    }

    public void queryLikeStatus(Article article) {
        final Map<String, String> mParams = new HashMap<>();
        // The article's mid and oid are sent as the query parameters.
        mParams.put(ARTICLE_MID, article.getMid());
        mParams.put(ARTICLE_OID, article.getOid());
        // Uses execute(), not the thread pool used by ArticleDataController. The result is passed
        // on as-is as DATA_TYPE_LIKE.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return NetRequestController.getInstance().queryArticleLikeStatus(mParams);
            }

            @Override
            protected void onPostExecute(Integer result) {
                mActivity.getArticleDataController().updateData(ArticleViewController.DATA_TYPE_LIKE, result);
            }
        }.execute();
    }

    public void queryCollectStatus(Article article) {
        // For this puicode the oid is first added to the saved set and then reported as collected.
        // In every other case the state is 1 if the set contains the oid and 0 if it does not.
        if("30000025".equals(mPuicode)) {
            SettingsUtils.addUid(article.getOid());
            mActivity.getArticleDataController().updateData(ArticleViewController.DATA_TYPE_COLLECT,1);
        } else {
            if (SettingsUtils.containsUid(article.getOid())) {
                // 已经收藏
                mActivity.getArticleDataController().updateData(ArticleViewController.DATA_TYPE_COLLECT,1);

            } else {
                // 未收藏
                mActivity.getArticleDataController().updateData(ArticleViewController.DATA_TYPE_COLLECT,0);
            }
        }

    }


    public void doForward(Article article) {
        showForwardDialog(article);
    }
    public void doFollwoProfile(Article article) {
        // Sends the author's uid with the current BaseConfig.token. The JSON result goes to the
        // view controller as it arrives, including a null one.
        final Map<String, String> mParams = new HashMap<>();
        mParams.put(UID, article.getAuthor_info().getUserInfo().getUid());
        mParams.put(TOKEN, BaseConfig.token);
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                return NetRequestController.getInstance().followProfile(mParams);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                mActivity.getArticleViewController().followProfile(result);
            }
        }.execute();
    }


    /**
     * Builds the share info from the article and adds the author only when a non-empty screen name
     * exists. The dialog gets the FEEDBACK type before being refreshed and shown. Any exception is
     * logged, and no dialog appears.
     */
    public void showForwardDialog(Article article) {
        try {
                mForwardInfo = new ForwardDialog.ForwardInfo(article.getTitle(),
                        article.getDesc(), article.getShareImgUrl(), article.getArticle_url(),article.getOid());
            mForwardInfo.uicode = "10000289";
            if (article.getAuthor_info()!=null&&article.getAuthor_info().getUserInfo() != null && !TextUtils.isEmpty(article.getAuthor_info().getUserInfo().getScreen_name()))
                mForwardInfo.author = article.getAuthor_info().getUserInfo().getScreen_name();

            ForwardDialog forward = ForwardDialog.create(mContext);
            forward.addType(ForwardType.FEEDBACK);
            forward.setForwardInfo(mForwardInfo);
            forward.refreshViews();
            forward.show();
        } catch (Exception e) {
            LogPrinter.logError(TAG, e.toString());
        }
    }



}
