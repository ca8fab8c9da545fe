/*
 * Stores the Cate list. saveCates replaces the whole table, updateCate rewrites one row, and
 * queryCates reads all rows back. Both writers run on a SimpleAsyncTask, while queryCates runs on
 * the caller's thread and can see the table before a pending save finishes. Every failure is
 * logged. When AppState.isDebug is set, failures are also reported through CacheManager under the
 * "/catelog" tag.
 */
package com.sina.app.weiboheadline.dao.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.CacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.common.b.async.SimpleAsyncTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CateDao extends BaseDao {


    private static CateDao INSTANCE =
            new CateDao();

    private CateDao() {
    }

    public static CateDao getInstance() {
        return INSTANCE;
    }

    /**
     * Only the map's values are stored; its keys are ignored. A null map is skipped. An empty map
     * still runs the task and leaves the table empty.
     */
    public void saveCates(final Map<String, Cate> cates) {
        if (cates == null) {
            return;
        }

        new SimpleAsyncTask<Map<String, Cate>, Void>() {
            @Override
            public Void runInBackground(final Map<String, Cate>... params) {
                final Map<String, Cate> cates = params[0];


                // The delete and the re-inserts run inside one callable given to runTask, not as
                // separate background steps.
                runTask(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try {
                            RuntimeExceptionDao<Cate, String> cateDao =
                                    getDao(Cate.class);
                            // All existing rows are read and deleted first, so categories missing
                            // from the new map are removed rather than left behind.
                            List<Cate> oldCates = cateDao.queryBuilder().query();

                            if (CommonUtils2.isNotEmpty(oldCates))
                                cateDao.delete(oldCates);
                            for (Map.Entry<String, Cate> entry : cates.entrySet()) {
                                //有就更新，没有就创建。
                                cateDao.createOrUpdate(entry.getValue());
                            }
                        } catch (Exception e) {
                            if (AppState.isDebug) {
                                CacheManager.getInstance().reportException(
                                             HeadlineApplication.getInstance(), e,"/catelog");
                            }
                            LogPrinter.logError("CateDao", "insertCate error", e);
                            // Rethrown after logging so that runTask sees the failure; how it
                            // reacts is decided there.
                            throw e;
                        }
                        return null;
                    }
                });
                return null;
            }
        }.execute(cates);
    }


    /**
     * A null cate is still passed to the task, which drops it without touching the database.
     * update matches rows by entity id, so a cate whose row does not exist changes nothing and
     * logs a count of 0.
     */
    public void updateCate(final Cate cate) {
        new SimpleAsyncTask<Cate, Void>() {
            @Override
            public Void runInBackground(Cate... params) {
                Cate currCate = params[0];
                if (currCate == null) {
                    return null;
                }
                try {
                    RuntimeExceptionDao<Cate, String> cateDao =
                            getDao(Cate.class);
                    int num = cateDao.update(currCate);
                    LogPrinter.logInfo("CateDao", "更新的行数：" + num);
                } catch (Exception e) {
                    if (AppState.isDebug) {
                        CacheManager.getInstance().reportException(
                                HeadlineApplication.getInstance(), e, "/catelog");
                    }
                    LogPrinter.logError("CateDao", "updateCateNewState error", e);
                }
                return null;
            }
        }.execute(cate);
    }

    /**
     * Runs on the calling thread. Returns null when the query throws, including when getDao
     * returned null; callers must tell this apart from the empty list an empty table gives.
     */
    public List<Cate> queryCates() {
        List<Cate> cates = null;
        LogPrinter.logInfo("CateDao", "queryCateStart:" + System.currentTimeMillis());
        try {
            cates = getDao(Cate.class)
                    .queryBuilder().query();
        } catch (Exception e) {
            if (AppState.isDebug) {
                CacheManager.getInstance().reportException(
                        HeadlineApplication.getInstance(), e, "/catelog");
            }
            LogPrinter.logError("CateDao", "查询频道异常", e);
        }
        return cates;
    }
}
