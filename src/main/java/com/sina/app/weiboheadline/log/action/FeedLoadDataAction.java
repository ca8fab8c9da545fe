/*
 * Log record whose uicode and extra come from the caller, plus a builder that assembles extra as
 * "key:value" items joined by "|".
 */
package com.sina.app.weiboheadline.log.action;

import java.util.ArrayList;

/**
 * 首页加载数据量<br>
 */
public class FeedLoadDataAction extends Action {

	public FeedLoadDataAction(String uicode, String extra) {
		action = "756";
		this.uicode = uicode;
		this.extra = extra;
	}

	/**
	 * 拼接extra，各项之间以"|"分隔
	 */
	public static class ExtraBuilder {

		/**
		 * Items keep their call order, and calling a setter twice appends a second item instead of
		 * replacing the first.
		 */
		private ArrayList<String> extraList = new ArrayList<>();

		public ExtraBuilder setVolume(int volume) {
			return setVolume(String.valueOf(volume));
		}

		public ExtraBuilder setVolume(String volume) {
			extraList.add("volume:" + volume);
			return this;
		}

		public ExtraBuilder setUser(boolean isLogin) {
			if (isLogin) {
				extraList.add("user:loggeduser");
			} else {
				extraList.add("user:nonloggeduser");
			}
			return this;
		}

		public ExtraBuilder setLoad(String load) {
			extraList.add("load:" + load);
			return this;
		}

		public ExtraBuilder setFcode(String fcode) {
			extraList.add("fcode:" + fcode);
			return this;
		}

		/**
		 * For example, setVolume(20).setUser(false) gives "volume:20|user:nonloggeduser", and a
		 * builder with no items gives an empty string.
		 */
		public String createExtra() {
			StringBuilder sb = new StringBuilder();
			int size = extraList.size();
			for (int i = 0; i < size; i++) {
				String item = extraList.get(i);
				sb.append(item);
				// The separator goes only between items, so the result never ends with "|".
				if (i != size - 1) {
					sb.append("|");
				}
			}
			return sb.toString();
		}

	}
}
