/*
 * Caches article payloads as ArticleResponse rows, looked up by the mObjectId column, and turns
 * them back into Article objects. Writes go through insertArticle, which runs createOrUpdate on a
 * SimpleAsyncTask. The lookups and deletes run on the caller's thread, so a read made right after
 * saveArticle may not yet see the row. queryArticle parses the stored content as JSON into an
 * ArticleResult and yields its data only when the status is 1. deleteExpired removes at most one
 * row older than a week by recordtime on each call.
 */
package com.sina.app.weiboheadline.dao.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleResponse;
import com.sina.app.weiboheadline.ui.model.ArticleResult;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.common.b.async.SimpleAsyncTask;

import java.sql.SQLException;

import org.json.JSONObject;

public class ArticleResponseDao extends BaseDao {


    private static ArticleResponseDao INSTANCE =
            new ArticleResponseDao();

    private ArticleResponseDao() {
    }

    public static ArticleResponseDao getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the calling thread. It finds the first row whose mObjectId equals objectId and
     * deletes it if CommonUtils2.isNotEmpty accepts it. Every exception is printed and swallowed.
     */
    public void deleteByObjectId(String objectId) {
        try {
            RuntimeExceptionDao<ArticleResponse, String>
                    articleDao = getDao(ArticleResponse.class);
            ArticleResponse article = articleDao.queryBuilder().where().eq("mObjectId", objectId).queryForFirst();
            if(CommonUtils2.isNotEmpty(article)){
                articleDao.delete(article);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an id that CommonUtils2.isEmpty rejects and when a SQLException is thrown.
     * Other exception types are not caught here and reach the caller.
     */
    public ArticleResponse queryResponseById(String objectId) {
        LogPrinter.logInfo("ArticleResponseDao", "queryArticleStart:" + System.currentTimeMillis());
        ArticleResponse article = null;
        try {
            if (!CommonUtils2.isEmpty(objectId)) {
                RuntimeExceptionDao<ArticleResponse, String>
                        articleDao = getDao(ArticleResponse.class);
                article = articleDao.queryBuilder().where().eq("mObjectId", objectId).queryForFirst();
            }
        } catch (SQLException e) {
            LogPrinter.logError("ArticleResponseDao", "queryArticle error");
        }
        return article;
    }


    /**
     * Returns null unless all of these hold: a row exists for itemId, its content is non-null,
     * that content parses as a JSON object and as an ArticleResult, and the status equals 1. Any
     * exception along the way is logged and also yields null.
     */
    public Article queryArticle(String itemId) {
        Article data = null;
        try {
            RuntimeExceptionDao<ArticleResponse, String>
                    articleDao = getDao(ArticleResponse.class);
            ArticleResponse responseInfo =
                    articleDao.queryBuilder().where().eq("mObjectId",
                                                            itemId).queryForFirst();
            if (responseInfo != null && null != responseInfo.getContent()) {
                // JSONObject parses the content first, so text that is not a JSON object fails
                // here and goes to the catch before Gson sees it.
                JSONObject json = new JSONObject(responseInfo.getContent());
                Gson gson = new Gson();
                ArticleResult result = gson.fromJson(json.toString(), ArticleResult.class);
                if (result != null && result.getStatus() == 1) {
                    //服务端返回码
                    data = result.getData();
                    // The Article also receives the raw stored content string, not only the fields
                    // Gson filled in.
                    data.setContent(data, responseInfo.getContent());

                }
            }
        } catch (Exception e) {
            LogPrinter.logError("ArticleResponseDao", "异常", e);
        }
        return data;
    }

    /**
     * 保存数据
     *
     * @param article
     */
    public void saveArticle(Article article) {
        // The stored id is the stripTilde form of the oid, so later lookups must pass the same
        // stripped value. A null or empty channel is saved as "0".
        String objectId = SettingsUtils.stripTilde(article.getOid());
        String channel = !TextUtils.isEmpty(article.getChannle()) ? article.getChannle() : "0";
        insertArticle(objectId, article.toString(), channel,System.currentTimeMillis());
    }

    /**
     * Returns before the write happens. createOrUpdate replaces a row with the same id, and a
     * failure is only logged. currentTimeMillis becomes the record time that deleteExpired
     * compares against.
     */
    public void insertArticle(final String objectId, final String content, final String channel, final long currentTimeMillis) {
        //本方法不是同步的。

        new SimpleAsyncTask<Void, Void>() {
            @Override
            public Void runInBackground(Void... params) {
                LogPrinter.logInfo("ArticleResponseDao", "insertArticleStart:" + System.currentTimeMillis());
                try {
                    ArticleResponse response = new ArticleResponse(content, "", "0",objectId,channel,currentTimeMillis);
                    RuntimeExceptionDao<ArticleResponse, String>
                            articleDao = getDao(ArticleResponse.class);
                    articleDao.createOrUpdate(response);
                } catch (Exception e) {
                    LogPrinter.logError("ArticleResponseDao", "insertArticle error");
                }
                return null;
            }
        }.execute();
    }

    /**
     * 将过期的缓存去掉
     */
    public void deleteExpired() {
        try {
            RuntimeExceptionDao<ArticleResponse, String>
                    articleDao = getDao(ArticleResponse.class);
            // The cutoff is now minus 604800000 ms, which is 7 × 24 × 3600 × 1000, or seven days.
            // Example: at now = 1,000,000,000,000, any row with recordtime below 999,395,200,000
            // matches. queryForFirst returns only one of those rows, so each call deletes at most
            // one.
            ArticleResponse article = articleDao.queryBuilder().where().lt("recordtime", System.currentTimeMillis() - 604800000L).queryForFirst();
            if(CommonUtils2.isNotEmpty(article)){
                articleDao.delete(article);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
