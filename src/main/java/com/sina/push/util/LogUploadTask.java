/*
 * Carries the upload arguments from submitUpload onto LogManager's single-thread executor, where
 * run passes them unchanged to the synchronized uploadLogs.
 */
package com.sina.push.util;

import com.sina.push.task.SocketPushTask;

class LogUploadTask implements Runnable {

	final LogManager mManager;
	final SocketPushTask mCallback;
	final String mPkgName;
	final String mDatabaseVer;
	final String mAppKey;

	LogUploadTask(LogManager manager, SocketPushTask callback, String pkgName, String databaseVer, String appKey) {
		mManager = manager;
		mCallback = callback;
		mPkgName = pkgName;
		mDatabaseVer = databaseVer;
		mAppKey = appKey;
	}

	@Override
	public void run() {
		mManager.uploadLogs(mCallback, mPkgName, mDatabaseVer, mAppKey);
	}
}
