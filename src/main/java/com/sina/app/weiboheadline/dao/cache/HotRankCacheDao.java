/*
 * Stores and reads hot-ranking cache entries keyed by id through one shared instance. Writes run
 * on a background task as insert-or-update calls, while reads and deletes run on the calling
 * thread. Read and write errors are logged and swallowed, so a failed read returns null.
 */
package com.sina.app.weiboheadline.dao.cache;

import com.sina.app.weiboheadline.discovery.hotranking.model.HotRankCacheModel;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.common.b.async.SimpleAsyncTask;

import java.sql.SQLException;

/**
 * 热门排行榜缓存操作
 */
public class HotRankCacheDao extends BaseDao {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static HotRankCacheDao instance = new HotRankCacheDao();

    public static HotRankCacheDao getInstance() {
        return instance;
    }

    private HotRankCacheDao() {
    }

    /**
     * 更新缓存
     */
    public void setHotRankCache(final String data, final int id, final long time) {
        // The write returns before the row is stored, so an immediate getHotRankCache may still
        // see the old row or null.
        new SimpleAsyncTask<Void, Void>() {

            @Override
            public Void runInBackground(Void... params) {
                LogPrinter.logInfo("HotRankCacheDao", "setHotRankCache:" + time);

                try {
                    HotRankCacheModel m = new HotRankCacheModel(data, id, time);
                    getDao(HotRankCacheModel.class).createOrUpdate(m);
                } catch (Exception ex) {
                    LogPrinter.logError("HotRankCacheDao", "setHotRankCache error");
                }

                return null;
            }
        }.execute();
    }

    /**
     * 获取本地缓存
     **/
    public HotRankCacheModel getHotRankCache(int id) {
        LogPrinter.logInfo("HotRankCacheDao", "getHotRankCache:" + System.currentTimeMillis());

        HotRankCacheModel model = null;
        try {
            // queryForFirst gives null when no row has this id, so callers get null for both a
            // missing entry and a query error.
            model = getDao(HotRankCacheModel.class).queryBuilder().where().eq("id", id).queryForFirst();
        } catch (SQLException e) {
            LogPrinter.logError("HotRankCacheDao", "getHotRankCache error");
        }

        return model;
    }

    /**
     * 删除缓存
     **/
    public void deleteHotRankCache(int id) {
        // Runs synchronously on the caller's thread, unlike setHotRankCache.
        getDao(HotRankCacheModel.class).deleteById(id);
    }


}
