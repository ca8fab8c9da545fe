/*
 * Reads up to count recent contacts saved for the logged-in uid as a Callable result, newest visit
 * first. It returns null instead of a list when no uid is set or when the query throws
 * SQLException.
 */
package com.sina.app.weiboheadline.dao.task;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.dao.db.DatabaseManager;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.WeiboContact;

import java.sql.SQLException;
import java.util.List;

public class ReadLatestContactsTask extends DBTask<List<WeiboContact>> {
	private static final String TAG = "ReadLatestContactsTask";
	private int count;
	
	public ReadLatestContactsTask(int count) {
		this.count = count;
	}
	
	@Override
	public List<WeiboContact> call() throws Exception {
	    List<WeiboContact> weiboContacts = null;
	    
	    // Checked before any DAO is fetched, so a logged-out session never touches the database.
	    if (TextUtils.isEmpty(BaseConfig.uid)) {
	        LogPrinter.w(TAG, "用户未登录，不获取最近联系人");
	        return weiboContacts;
	    }
	    
		long s = System.currentTimeMillis();
		LogPrinter.i(TAG, "insertWeiboContact:");

		try {
			RuntimeExceptionDao<WeiboContact, Integer> ContactDao = DatabaseManager.getInstance().getDao(WeiboContact.class);
			// At most count rows for the current uid, newest lastVisitTime first.
			weiboContacts = ContactDao.queryBuilder().orderBy("lastVisitTime", false)
			        .limit(Long.valueOf(count)).where().eq("belongsUid", BaseConfig.uid).query();
			
			LogPrinter.i(TAG, "数据库读联系人结果：" + weiboContacts);
		} catch (SQLException e) {
		    LogPrinter.w(TAG, "查找最近联系人异常", e);
		    // Elapsed time is logged only on this failure path; a successful read logs just the
		    // rows it found.
		    LogPrinter.i(TAG, "insertWeiboContact--> 耗时：" + (System.currentTimeMillis() - s));
		    weiboContacts = null;
	    }

		return weiboContacts;
	}

}
