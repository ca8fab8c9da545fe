/*
 * Adds up how long one page has been open across repeated start/stop pairs; startTime 0 marks it
 * stopped, so an extra stop adds nothing. E.g. 1000→4000 then 10000→12500 gives 5500 ms, reported
 * as "key=5.500".
 */
package com.sina.app.weiboheadline.log.pagesession;

import com.sina.app.weiboheadline.log.LogPrinter;

public class PageSession {

	private String key;
	private long startTime;
	private String pageName;
	private long totalDuration = 0;

	public PageSession(String key, String pageName) {
		startTime = System.currentTimeMillis();
		this.key = key;
		this.pageName = pageName;
	}
	public void start() {
		startTime = System.currentTimeMillis();
		LogPrinter.logInfo("PageSessionManager", "进入页面key:" + key
				+ ",pageName:" + pageName);
	}

	public void stop() {
		if (startTime != 0) {
			totalDuration =totalDuration + (System.currentTimeMillis() - startTime);
			startTime = 0;
		}
	}

	 public String toDurationString() {
		 return key + "=" + PageSessionManager.formatSeconds(totalDuration);
	 }
}
