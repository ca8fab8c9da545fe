/*
 * Singleton that sends the article page's server requests and turns each JSON reply into a model,
 * a status code or null. getArticle copies the caller's parameters, adds the login token, parses
 * the reply with Gson and caches the raw reply text through ArticleResponseDao before returning
 * the article. The other methods fetch or post through HttpJSONRequest and reduce the reply to 1/0
 * or a parsed object. Parsing and reply handling sit inside try blocks, so a bad or missing reply
 * shows up as 0 or null rather than as an exception.
 */
package com.sina.app.weiboheadline.article.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.article.manager.ArticleCacheAndDBManager;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpStringRequest;
import com.sina.app.weiboheadline.dao.cache.ArticleResponseDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleComment;
import com.sina.app.weiboheadline.ui.model.ArticleRelative;
import com.sina.app.weiboheadline.ui.model.ArticleResult;
import com.sina.app.weiboheadline.ui.model.Rarticle;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.view.BaseCardView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetRequestController implements INetRequest{

    private static final String TAG = "article_net_request";

    /**
     * An error_code of 20003 marks an article that is offline; getArticle hands such a reply back
     * as a raw JSONObject, and FetchArticleTask checks for this code.
     */
    public static final String ERROR_CODE_KEY = "error_code";
    public static final int ERROR_CODE_OFFLINE = 20003;

    public static final String UID = "uid";
    public static final String TOKEN = "token";

    public static final String JSONOBJ_DATA = "data";
    public static final String JSONOBJ_STATUS = "status";
    public static final String LIKED = "liked";
    int REQUEST_TIMEOUT = 100;

    private NetRequestController() {

    }

    private static volatile NetRequestController mInstance;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from each building one, and the volatile field makes the
     * finished object visible to other threads.
     */
    public static NetRequestController getInstance() {

        if (null == mInstance) {
            synchronized (ArticleCacheAndDBManager.class) {
                if (null == mInstance) {
                    mInstance = new NetRequestController();
                }
            }
        }

        return mInstance;
    }

    /**
     * Returns one of three results: a JSONObject of the whole reply when error_code is 20003, the
     * parsed Article otherwise, or null when parsing yields nothing or any step in the try throws.
     * The logged timings are measured from BaseCardView.lastClickTime.
     */
    @Override
    public Object getArticle(Map<String, String> params) {

        LogPrinter.logError("article_loading_speed","getArticle: start_time1:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));

        // Works on a copy, so adding the token leaves the caller's map untouched.
        Map<String, String> params_copy = new HashMap<String, String>();
        params_copy.putAll(params);
        params_copy.put(TOKEN, BaseConfig.token);
        LogPrinter.logError("article_loading_speed","getArticle: params_copy_time:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));

        // The request runs outside the try block, so an exception thrown by execute reaches the
        // caller instead of turning into null.
        String result = new HttpStringRequest(0, "articles/show", params_copy).execute();
        LogPrinter.logError("article_loading_speed","getArticle: start_time2:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));
        try {
            ArticleResult articleResult = null;
            LogPrinter.logError("article_loading_speed","getArticle: start_time3:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));
            // Gson returns null for null or empty input, which skips to the final null return.
            articleResult = new Gson().fromJson(result,ArticleResult.class);
            LogPrinter.logError("article_loading_speed","getArticle: start_time4:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));
            LogPrinter.logError("article_loading_speed","thread:"+Thread.currentThread().getName());
            if (articleResult != null) {
                LogPrinter.logInfo(TAG, "服务器获取成功的结果：" + result);
                if (articleResult.getError_code() == ERROR_CODE_OFFLINE) {   // 文章已下线
                    return new JSONObject(result);
                } else {

                    Article article = articleResult.getData();
                    String channel = params.get("channel");
                    // The raw reply text, not the parsed Article, is cached under the request's
                    // object_id with the current time, and only for replies that parse and are not
                    // offline.
                    if (!article.isShowSourceArticle() && !TextUtils.isEmpty(channel)) {
                        ArticleResponseDao.getInstance().insertArticle(params.get("object_id"), result, channel, System.currentTimeMillis());
                    } else {
                        // 显示原文或 channel 为空时以 "1" 作为频道缓存
                        ArticleResponseDao.getInstance().insertArticle(params.get("object_id"), result, String.valueOf("1"), System.currentTimeMillis());
                    }
                    LogPrinter.logError("article_loading_speed","getArticle: start_time5:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));
                    return article;
                }
            }
            LogPrinter.logError("article_loading_speed","getArticle: start_time5:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));
        } catch(Exception error) {
            LogPrinter.logError(TAG, "请求正文页异常", error);
        }

        return null;
    }

    /**
     * Returns 1 only when the reply has a data object whose liked field is exactly 1; a missing
     * data object, any other value or an exception all give 0.
     */
    @Override
    public int queryArticleLikeStatus(Map<String, String> params) {
        try {
            JSONObject jsonObject = new HttpJSONRequest(0, "articles/check_liked", params).execute();
            JSONObject obj = jsonObject.optJSONObject(JSONOBJ_DATA);
            if (null != obj && 1 == obj.optInt(LIKED)) {
                return 1;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns 1 only when the reply's status field is 1; any exception, including one from reading
     * a null reply, yields 0.
     */
    @Override
    public int deleteOwnComment(Map<String, String> params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new HttpJSONRequest(1, "articles/destroy_comment", params).execute();
            if (1 == jsonObject.optInt(JSONOBJ_STATUS)) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 点赞 articles/like 或取消赞 articles/unlike；返回 1 表示服务器处理成功。
     */
    public int expressAttitudeArticle(Map<String, String> params, boolean like) {
        try {
            JSONObject jsonObject = new HttpJSONRequest(1, like ? "articles/like" : "articles/unlike", params).execute();
            LogPrinter.logInfo(TAG, "点赞结果：" + jsonObject);
            // optInt reads a missing status as 0, so only an explicit status of 1 counts as
            // success.
            if (1 == jsonObject.optInt(JSONOBJ_STATUS)) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 收藏 favor/add 或取消收藏 favor/delete；返回 1 表示服务器处理成功。
     */
    public int expressCollectArticle(Map<String, String> params, boolean collect) {
        try {
            JSONObject jsonObject = new HttpJSONRequest(1, collect ? "favor/add" : "favor/delete", params).execute();
            if (1 == jsonObject.optInt(JSONOBJ_STATUS)) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes the requested uid into the reply under "uid", so the result carries which profile was
     * followed. Any exception, including a failed put, returns null rather than a partial reply.
     */
    @Override
    public JSONObject followProfile(Map<String, String> params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new HttpJSONRequest(1, "friendship_create", params).execute();
            jsonObject.put(UID, params.get(UID));
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public ArticleRelative getRarticle(Map<String, String> params) {
        // Stays null if anything in the try fails, so a non-null result always has had
        // setRarticles called on it.
        ArticleRelative articleRelative = null;
        try {
            JSONObject json = new HttpJSONRequest(0, "articles/related", params).execute();
            articleRelative = new ArticleRelative();
            ArrayList<Rarticle> rarticles;
            // The TypeToken keeps the List<Rarticle> element type at runtime, so the data string
            // parses into Rarticle objects rather than generic maps.
            Type type = new TypeToken<List<Rarticle>>(){}.getType();
            rarticles = (ArrayList<Rarticle>) JsonUtils.fromJson(json.optString(JSONOBJ_DATA), type);
            articleRelative.setRarticles(rarticles);

        } catch (Exception e) {
            e.printStackTrace();
            articleRelative = null;
        }
        return articleRelative;

    }

    @Override
    public ArticleComment getArticleComment(Map<String, String> params) {
        ArticleComment articleComment = null;
        try {
            JSONObject jsonObject = new HttpJSONRequest(0, "articles/get_hybrid_activities", params).execute();
            Gson gson = new Gson();
            // opt returns null when data is missing, so toString throws and the method returns
            // null, the same as on a parse failure.
            articleComment = gson.fromJson(jsonObject.opt(JSONOBJ_DATA).toString(), ArticleComment.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return articleComment;
    }

}
