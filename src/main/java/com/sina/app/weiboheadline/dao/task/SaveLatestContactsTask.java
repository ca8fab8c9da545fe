/*
 * Upserts contacts for the logged-in uid inside one helper task. Each contact is stamped with the
 * same visit time and the current uid, then either has only lastVisitTime updated on its existing
 * row or is inserted whole.
 */
package com.sina.app.weiboheadline.dao.task;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.dao.db.DatabaseManager;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.WeiboContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SaveLatestContactsTask extends DBTask<Void> {
	private static final String TAG = "SaveLatestContactsTask";
	
	private List<WeiboContact> data;
	
	public SaveLatestContactsTask(List<WeiboContact> data) {
		this.data = data;
	}
	
	/**
	 * Wraps a single contact in a list so both constructors feed the same loop.
	 */
	public SaveLatestContactsTask(WeiboContact contact) {
		data = new ArrayList<WeiboContact>();
		data.add(contact);
	}

	@Override
	public Void call() throws Exception {
		// Taken once, so every contact in the batch gets the identical lastVisitTime, and the
		// timing log measures from the same instant.
		final long time = System.currentTimeMillis();
		LogPrinter.i(TAG, "insertWeiboContact:");

		// The whole batch runs in one transaction. BaseDatabaseHelper.runTask logs and
		// swallows SQLException, so this task returns normally even when nothing was written.
		DatabaseManager.getInstance().getHelper().runTask(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				RuntimeExceptionDao<WeiboContact, Integer> weiboContactDao = DatabaseManager
						.getInstance().getDao(WeiboContact.class);
				if (data != null) {
					for (WeiboContact item : data) {
						// These assignments change the caller's own objects, which keep the new
						// time and uid after the call.
						item.lastVisitTime = time;
						item.belongsUid = BaseConfig.uid;

						List<WeiboContact> tmp = weiboContactDao.queryBuilder()
								.where().eq("uid", item.uid).and()
								.eq("belongsUid", BaseConfig.uid).query();
						// A matching (uid, belongsUid) row has only lastVisitTime rewritten, and
						// other fields carried by item are not saved; a contact with no such row
						// is created with all its fields.
						if (tmp != null && tmp.size() > 0) {
							UpdateBuilder<WeiboContact, Integer> updateBuilder = weiboContactDao
									.updateBuilder();
							updateBuilder.updateColumnValue("lastVisitTime",
									time).where().eq("uid", item.uid).and()
									.eq("belongsUid", BaseConfig.uid);
							updateBuilder.update();
						} else
							weiboContactDao.create(item);
					}
				} else
					LogPrinter.e(TAG, "要存储的联系人都为空");
				return null;
			}
		});

		LogPrinter.i(TAG, "insertWeiboContact--> 耗时："
				+ (System.currentTimeMillis() - time));
		return null;
	}
}
