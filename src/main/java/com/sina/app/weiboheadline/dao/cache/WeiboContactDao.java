/*
 * Keeps a per-account list of recently visited Weibo contacts. Each row carries the owner's uid in
 * belongsUid and a lastVisitTime. insertContacts stamps both values on every contact, then either
 * bumps the time on an existing row or creates a new row. queryRecentContacts returns the newest
 * rows for the logged-in account. All work runs on SimpleAsyncTasks, and the query hands its
 * result to a ResultCallback from onPostExecute.
 */
package com.sina.app.weiboheadline.dao.cache;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.WeiboContact;
import com.sina.common.b.async.SimpleAsyncTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WeiboContactDao extends BaseDao {
    private static WeiboContactDao instance = new WeiboContactDao();

    public static WeiboContactDao getInstance() {
        return instance;
    }

    private WeiboContactDao() {

    }

    /**
     * 获取最近联系人
     *
     * @param limit 要查询的联系人数量
     */
    public void queryRecentContacts(int limit, final ResultCallback<List<WeiboContact>> callback) {
        new SimpleAsyncTask<Integer, List<WeiboContact>>() {
            @Override
            protected void onPostExecute(List<WeiboContact> weiboContacts) {
                deliverResult(weiboContacts);
            }

            protected void deliverResult(List<WeiboContact> weiboContacts) {
                // The callback receives null when no user is logged in or the query fails, and
                // otherwise the list, which may be empty.
                callback.notify(weiboContacts);
            }

            @Override
            public List<WeiboContact> runInBackground(Integer... params) {
                List<WeiboContact> weiboContacts = null;

                int limit = params[0];
                // With no BaseConfig.uid there is no owner to filter on, so the database is not
                // read and null is returned.
                if (TextUtils.isEmpty(BaseConfig.uid)) {
                    LogPrinter.logDebug("WeiboContactDao", "用户未登录，不获取最近联系人");
                    return weiboContacts;
                }

                long beginTime = System.currentTimeMillis();
                LogPrinter.logInfo("WeiboContactDao", "insertWeiboContact:");

                try {
                    RuntimeExceptionDao<WeiboContact, String> weiboContactRuntimeExceptionDao = getDao(WeiboContact.class);
                    QueryBuilder<WeiboContact, String> queryBuilder = weiboContactRuntimeExceptionDao.queryBuilder();
                    // One query keeps only rows of the current uid, orders them by lastVisitTime
                    // descending and caps them at limit; with limit 5 this yields at most the five
                    // most recently visited contacts of that account.
                    weiboContacts = queryBuilder.orderBy("lastVisitTime", false).limit(limit).where().eq("belongsUid", BaseConfig.uid).query();
                } catch (SQLException e) {
                    LogPrinter.logError("WeiboContactDao", "查找最近联系人异常", e);
                }
                return weiboContacts;
            }
        }.execute(limit);
    }

    public void insertContact(WeiboContact weiboContact) {
        // A null contact is dropped here; any other contact is wrapped in a one-element list and
        // written through insertContacts.
        if (weiboContact == null) {
            return;
        }
        List<WeiboContact> weiboContacts = new ArrayList<>();
        weiboContacts.add(weiboContact);
        insertContacts(weiboContacts);
    }

    public void insertContacts(final List<WeiboContact> weiboContacts) {
        new SimpleAsyncTask<List<WeiboContact>, Void>() {

            @Override
            public Void runInBackground(final List<WeiboContact>... params) {
                final List<WeiboContact> weiboContacts = params[0];
                LogPrinter.logInfo("WeiboContactDao", "insertWeiboContact:");

                runTask(new Callable() {
                    @Override
                    public Object call() throws SQLException {
                        return saveContacts();
                    }

                    @SuppressWarnings("unchecked")
                    public Void saveContacts() throws SQLException {

                        // Every contact saved in one call shares this single timestamp, which is
                        // also the start point of the elapsed time logged below.
                        long currentTime = System.currentTimeMillis();
                        RuntimeExceptionDao<WeiboContact, String> weiboContactRuntimeExceptionDao = getDao(WeiboContact.class);
                        if (weiboContacts == null) {
                            LogPrinter.logError("WeiboContactDao", "要存储的联系人都为空");
                        } else {
                            for (WeiboContact weiboContact : weiboContacts) {
                                weiboContact.lastVisitTime = currentTime;
                                // belongsUid is read from BaseConfig.uid when the task runs, not
                                // when insertContacts was called.
                                weiboContact.belongsUid = BaseConfig.uid;
                                // A contact is matched by its uid together with the owner uid, so
                                // the same contact saved under two accounts ends up as two
                                // separate rows.
                                List<WeiboContact> existContacts = weiboContactRuntimeExceptionDao.queryBuilder().where().eq("uid", weiboContact.uid).and().eq("belongsUid", BaseConfig.uid).query();
                                if (existContacts != null && existContacts.size() > 0) {
                                    // For an existing row only lastVisitTime is changed, and the
                                    // other fields of the incoming contact are not written. For
                                    // example, saving A (already stored) and B (new) at time T
                                    // sets A's row to T and creates B with lastVisitTime T.
                                    UpdateBuilder<WeiboContact, String> weiboContactUpdateBuilder = weiboContactRuntimeExceptionDao.updateBuilder();
                                    weiboContactUpdateBuilder.updateColumnValue("lastVisitTime", currentTime).where().eq("uid", weiboContact.uid).and().eq("belongsUid", BaseConfig.uid);
                                    weiboContactUpdateBuilder.update();
                                } else {
                                    weiboContactRuntimeExceptionDao.create(weiboContact);
                                }
                            }
                            LogPrinter.logInfo("WeiboContactDao", "insertWeiboContact--> 耗时：" + (System.currentTimeMillis() - currentTime));
                        }
                        return null;
                    }
                });
                return null;
            }
        }.execute(weiboContacts);
    }
}
