/*
 * Caches the video category map in the local database and reads it back. insertCates writes each
 * map value with createOrUpdate inside a Callable passed to runTask on a background
 * SimpleAsyncTask, then runs the optional callback. queryCates reads every stored category on the
 * caller's thread. In debug builds, errors from either path are also reported through CacheManager
 * under "/catelog".
 */
package com.sina.app.weiboheadline.dao.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.CacheManager;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.video.model.VideoCate;
import com.sina.common.b.async.SimpleAsyncTask;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class VideoCateDao extends BaseDao {
    private static VideoCateDao instance = new VideoCateDao();

    public static VideoCateDao getInstance() {
        return instance;
    }

    private VideoCateDao() {

    }

    public void insertCates(final Map<String, VideoCate> cates, final Runnable callback) {
        // A null map is ignored entirely: no task is started and the callback is never run.
        if (cates != null) {
            new SimpleAsyncTask<Map<String, VideoCate>, Void>() {
                @Override
                public Void runInBackground(final Map<String, VideoCate>... params) {

                    final Map<String, VideoCate> cates = params[0];

                    runTask(new Callable() {
                        @Override
                        public Object call() {
                            return saveCates();
                        }

                        public Void saveCates() {

                            RuntimeExceptionDao<VideoCate, String> videoCateRuntimeExceptionDao = getDao(VideoCate.class);

                            try {
                                // The VideoCate table is prepared through the helper before any
                                // row is written, inside the same try block, so a failure here
                                // also skips the writes and the callback.
                                getHelper().prepareTable(VideoCate.class);
                                
                                // 存入cate
                                Set<Map.Entry<String, VideoCate>> entries = cates.entrySet();
                                // Only the map values are stored and the keys are not written;
                                // each value is inserted or updated by its own id.
                                for (Map.Entry<String, VideoCate> entry : entries) {
                                    videoCateRuntimeExceptionDao.createOrUpdate(entry.getValue());
                                }
                                // The callback is run from inside the Callable, after every write
                                // has succeeded. If prepareTable or any createOrUpdate throws, the
                                // callback is skipped and the error is logged instead.
                                if (callback != null)
                                    callback.run();

                            } catch (Exception e) {
                                if (AppState.isDebug) {
                                    CacheManager.getInstance().reportError(HeadlineApplication.getInstance(),e,"/catelog") ;
                                }
                                LogPrinter.logError("VideoCateDao", "insertCate error", e);
                            }
                            return null;
                        }
                    });


                    return null;
                }

            }.execute(cates);
        }


    }


    /**
     * Returns every stored category as produced by an unfiltered query, or null when the query
     * throws SQLException, so callers must handle a null result.
     */
    public List<VideoCate> queryCates() {

        LogPrinter.logInfo("VideoCateDao", "queryCateStart:" + System.currentTimeMillis());

        // 视频列表类别
        List<VideoCate> cates = null;
        try {
            RuntimeExceptionDao<VideoCate, String> videoCateDao = getDao(VideoCate.class);
            QueryBuilder<VideoCate, String> videoListQueryBuilder = videoCateDao.queryBuilder();
            cates = videoListQueryBuilder.query();
        } catch (SQLException e) {
            if (AppState.isDebug) {
                CacheManager.getInstance().reportError(HeadlineApplication.getInstance(),e,"/catelog") ;
            }
            LogPrinter.logError("VideoCateDao", "查询频道异常", e);
        }

        return cates;
    }

}
