/*
 * Deletes and replaces cached related-recommendation articles in the background. Each public
 * method starts a SimpleAsyncTask, passes its argument as the single task parameter and returns at
 * once, so callers get no result or completion signal. Both tasks look up a stored row with a
 * query builder and change nothing when that lookup finds no row.
 */
package com.sina.app.weiboheadline.dao.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendArticle;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.common.b.async.SimpleAsyncTask;

import java.sql.SQLException;

public class RelativeRecommendDao extends BaseDao {
    private static RelativeRecommendDao instance = new RelativeRecommendDao();

    public static RelativeRecommendDao getInstance() {
        return instance;
    }

    private RelativeRecommendDao() {

    }

    /**
     * 根据objectId删除相关推荐文章
     */
    public void deleteByObjectId(String objectId) {

        new SimpleAsyncTask<String, Void>() {
            @Override
            public Void runInBackground(String... params) {
                String objectId = params[0];
                LogPrinter.logInfo("RelativeRecommendArticleDao", "updateCardReadStatusStart:" + System.currentTimeMillis());
                try {
                    RuntimeExceptionDao<RelativeRecommendArticle, String> articleDao = getDao(RelativeRecommendArticle.class);
                    // Only the first row whose objectId matches is removed; any further rows with
                    // the same objectId stay in the table.
                    RelativeRecommendArticle article = articleDao.queryBuilder().where().eq("objectId", objectId).queryForFirst();
                    if (CommonUtils2.isNotEmpty(article)) {
                        articleDao.delete(article);
                    }
                } catch (Exception e) {
                    // Any exception from the lookup or the delete is caught here and only printed,
                    // so a failed delete is silent to the caller.
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(objectId);

    }

    /**
     * 更新相关推荐的数据
     */
    public void updateRelativeRecommend(PageCardInfo pageCardInfo) {
        new SimpleAsyncTask<PageCardInfo, Void>() {
            @Override
            public Void runInBackground(PageCardInfo... params) {

                PageCardInfo pageCardInfo = params[0];
                LogPrinter.logInfo("RelativeRecommendArticleDao", "updateCardReadStatusStart:" + System.currentTimeMillis());
                try {
                    //更新PageCardInfo的数据
                    RuntimeExceptionDao<PageCardInfo, String> articleDao = getDao(PageCardInfo.class);
                    // The stored card is found by the mObjectId of the passed card; when no stored
                    // card matches, nothing is written.
                    PageCardInfo _pageCardInfo = articleDao.queryBuilder().where().eq("mObjectId", pageCardInfo.mObjectId).queryForFirst();
                    if (CommonUtils2.isNotEmpty(_pageCardInfo)) {
                        // The loaded card's relativeRecommendArticles are emptied and then
                        // refilled from the passed card's relativeRecommendArticleList before the
                        // card row is updated, so the old entries are dropped rather than merged
                        // with the new ones.
                        _pageCardInfo.relativeRecommendArticles.clear();
                        _pageCardInfo.relativeRecommendArticles.addAll(pageCardInfo.relativeRecommendArticleList);
                        articleDao.update(_pageCardInfo);
                    }
                } catch (SQLException e) {
                    // Only SQLException is caught and logged here, unlike deleteByObjectId, which
                    // catches any Exception.
                    LogPrinter.logError("RelativeRecommendArticleDao", "updateRelativeRecommend error");
                }
                return null;
            }
        }.execute(pageCardInfo);
    }


}
