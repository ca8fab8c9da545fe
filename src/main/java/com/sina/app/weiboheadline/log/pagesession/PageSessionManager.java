/*
 * Collects the visible time of each page, keyed by uicode and luicode, and sends it as one
 * PageTimeAction. onPageStart creates or reuses a PageSession and restarts its clock, and
 * onPageStop adds the elapsed span. reportSessions, which AppForegroundTracker calls on going to
 * the background, joins every session into a comma-separated string. It saves and uploads that
 * string with the tracker's foreground and background times, then clears all sessions.
 */
package com.sina.app.weiboheadline.log.pagesession;

import android.text.TextUtils;

import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.PageTimeAction;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PageSessionManager {
	private static PageSessionManager sInstance = new PageSessionManager();
	private Map<String, PageSession> pageSessions = new HashMap<String, PageSession>();

	private AppForegroundTracker foregroundTracker;

	public static PageSessionManager getInstance() {
		return sInstance;
	}

	private PageSessionManager() {
		foregroundTracker = AppForegroundTracker.getInstance();
	}

	public void onPageStart(ActionRecord page) {
		if (page != null) {
			String key = buildKey(page.getLuicode(), page.getUicode());
			PageSession session = pageSessions.get(key);

			if (session == null) {
				session = new PageSession(key, page.getExtra());
				pageSessions.put(key, session);
			}

			session.start();
		}
	}

	public void onPageStop(ActionRecord page) {
		if (page != null) {
			String key = buildKey(page.getLuicode(), page.getUicode());
			PageSession session = pageSessions.get(key);
			if (session != null) {
				session.stop();
			} else {
				LogPrinter.logError("PageSessionManager", "有此页面居然没有数据记录:" + key);
			}
		}
	}

	/**
	 * HashMap order is unspecified, so entries appear in no fixed order, and a session not yet
	 * stopped counts only time from earlier stops. With no sessions the string is empty, and
	 * nothing is saved or reset.
	 */
	public void reportSessions() {
		Set<Map.Entry<String, PageSession>> alls = pageSessions.entrySet();
		StringBuilder durationExtra = new StringBuilder();

		for (Map.Entry<String, PageSession> entry : alls) {
			PageSession value = entry.getValue();
			durationExtra.append(value.toDurationString());
			durationExtra.append(",");
		}

		int len = durationExtra.length();
		if (len > 0) {
			durationExtra.deleteCharAt(len - 1);
		}

		String extra = durationExtra.toString();
		LogPrinter.logInfo("PageSessionManager", "durationExtra:" + extra);
		if (!TextUtils.isEmpty(extra)) {
			PageTimeAction action = new PageTimeAction();
			action.setPageTime(extra);
			action.setForegroundTime(formatSeconds(foregroundTracker
					.getForegroundTime()));
			action.setBackgroundTime(formatSeconds(foregroundTracker
					.getBackgroundTime()));
			ActionUtils.saveAction(action, true);
			ActionUtils.uploadLocalActionLog();
			
			reset();
		}

	}

	public void reset() {
		LogPrinter.logInfo("pageduring", "clear pagelist and tobackground time");
		pageSessions.clear();
		foregroundTracker.setBackgroundTime(0);
	}

	private String buildKey(String luicode, String uicode) {
		if (uicode == null) {
			uicode = "";
		}
		if (luicode == null) {
			luicode = "";
		}
		// E.g. uicode "a" and luicode "b" give "a##b#"; a null part becomes empty, so both null
		// give "###".
		return uicode + "##" + luicode + "#";
	}

	/**
	 * Locale.US keeps a dot as the decimal separator: 1234 ms gives "1.234".
	 */
	public static String formatSeconds(long millis) {
		double val = ((double) millis) / 1000;
		return String.format(Locale.US, "%.3f", val);
	}
}
