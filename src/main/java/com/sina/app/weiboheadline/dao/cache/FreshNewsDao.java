/*
 * Caches a list of FreshNewsCardInfo cards and reads it back. saveFreshNews runs on a
 * SimpleAsyncTask and, inside one runTask callable, calls the helper's resetTable and then inserts
 * up to twenty cards. queryFreshNews reads every row on a background task and hands the list to a
 * ResultCallback.
 */
package com.sina.app.weiboheadline.dao.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.common.b.async.SimpleAsyncTask;

import java.util.List;
import java.util.concurrent.Callable;

public class FreshNewsDao extends BaseDao {

    private static FreshNewsDao INSTANCE =
            new FreshNewsDao();

    private FreshNewsDao() {
    }

    public static FreshNewsDao getInstance() {
        return INSTANCE;
    }

    public void saveFreshNews(final List<FreshNewsCardInfo> freshNews) {
        if (freshNews == null || freshNews.isEmpty()) {
            return;
        }
        // Only the first 20 cards are cached
        final int count = Math.min(freshNews.size(), 20);
        new SimpleAsyncTask<Void, Void>() {
            @Override
            public Void runInBackground(Void... params) {
                getHelper().runTask(new Callable<Void>() {
                    @Override
                    public Void call() {
                        // The reset comes before any insert, so after the callable finishes the
                        // table holds only this batch.
                        getHelper().resetTable(FreshNewsCardInfo.class);
                        RuntimeExceptionDao<FreshNewsCardInfo, String>
                                mFreshNewsDao = getDao(FreshNewsCardInfo.class);
                        for (int i = 0; i < count; i++) {
                            FreshNewsCardInfo card =  freshNews.get(i);
                            mFreshNewsDao.createOrUpdate(card);
                        }
                        return null;
                    }
                });
                return null;
            }

        }.execute();
    }


    /**
     * Nothing here catches a failure in getDao or queryForAll. On success, the callback receives
     * every stored card through onPostExecute.
     */
    public void queryFreshNews(final ResultCallback<List<FreshNewsCardInfo>> callback) {
        new SimpleAsyncTask<Void, List<FreshNewsCardInfo> >() {
            @Override
            protected void onPostExecute(List<FreshNewsCardInfo> o) {
                deliverResult(o);
            }

            @Override
            public List<FreshNewsCardInfo> runInBackground(Void... params) {
                RuntimeExceptionDao<FreshNewsCardInfo, String> mFreshNewsDao = getDao(FreshNewsCardInfo.class);

                List<FreshNewsCardInfo> result = mFreshNewsDao.queryForAll();
                LogPrinter.logInfo("FreshNewsDao", "db---result:" + result);

                return result;
            }

            protected void deliverResult(List<FreshNewsCardInfo> result) {
                callback.notify(result);
            }
        }.execute();
    }

}
