/*
 * Stores and looks up per-article read-log rows through one shared instance, doing all database
 * work inside SimpleAsyncTask background runs. Saving hands the row to ORMLite createOrUpdate, so
 * a row with the same id is overwritten. A lookup matches the mObjectId column, takes the first
 * hit, and passes it, or null, to the caller's ResultCallback.
 */
package com.sina.app.weiboheadline.dao.cache;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.ArticleReadLogInfo;
import com.sina.common.b.async.SimpleAsyncTask;

public class ArticleReadLogDao extends BaseDao {


    /**
     * Built eagerly when the class loads. The constructor is private, so every caller shares this
     * instance and, through BaseDao, the helper it captured at that moment.
     */
    private static ArticleReadLogDao INSTANCE =
            new ArticleReadLogDao();

    private ArticleReadLogDao() {
    }

    public static ArticleReadLogDao getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once for a null log; otherwise the write happens later on the task. Any exception
     * there, including the one a null dao from getDao would cause, is only logged, so the caller
     * is never told the save failed.
     */
    public void saveReadLog(final ArticleReadLogInfo readLog) {
        if (readLog == null) {
            return;
        }

        new SimpleAsyncTask<Void, Void>() {
            @Override
            public Void runInBackground(Void... params) {
                try {
                    RuntimeExceptionDao<ArticleReadLogInfo, String>
                            articleDao = getDao(ArticleReadLogInfo.class);

                    articleDao.createOrUpdate(readLog);
                } catch (Exception e) {
                    LogPrinter.logError("ArticleReadingLogDao", e.toString());
                }
                return null;
            }
        }.execute();
    }


    /**
     * A null or empty objectId returns without starting the task, so the callback is not called in
     * that case. Otherwise the callback receives the first row whose mObjectId equals the id, or
     * null when none matches or the query throws.
     */
    public void queryReadLogByObjectId(final ResultCallback<ArticleReadLogInfo> callback, final String objectId) {
        if (TextUtils.isEmpty(objectId)) {
            return;
        }

        new SimpleAsyncTask<Void, ArticleReadLogInfo>() {
            @Override
            public ArticleReadLogInfo runInBackground(Void... params) {
                ArticleReadLogInfo result = null;
                RuntimeExceptionDao<ArticleReadLogInfo, String> articleDao =
                        getDao(ArticleReadLogInfo.class);
                try {
                    result = articleDao.queryBuilder().where().eq("mObjectId",
                                                                  objectId).queryForFirst();
                    LogPrinter.logInfo("ArticleReadingLogDao", "db---result:" + result);
                } catch (Exception e) {
                    LogPrinter.logError("ArticleReadingLogDao", e.toString());
                    result = null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(ArticleReadLogInfo readLog) {
                // The result reaches the callback from onPostExecute, after runInBackground has
                // returned, not from the background method itself.
                deliverResult(readLog);
            }

            protected void deliverResult(ArticleReadLogInfo result) {
                callback.notify(result);
            }
        }.execute();
    }
}
