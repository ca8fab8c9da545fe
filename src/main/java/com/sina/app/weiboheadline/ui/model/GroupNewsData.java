/*
 * Holds one group of news: the sub-items, an oid, a publish time string and a numeric origin time.
 * Groups sort by origin time through compareTo.
 */
package com.sina.app.weiboheadline.ui.model;

import java.util.ArrayList;

public class GroupNewsData implements Comparable<GroupNewsData> {
	private ArrayList<SubGroupNewsData> subGroupNewsDatas = new ArrayList<SubGroupNewsData>();
	private String oid = "";
	private String publish_time = "";
	private long origin_time;

	public ArrayList<SubGroupNewsData> getSubGroupNewsDatas() {
		return subGroupNewsDatas;
	}

	public void setSubGroupNewsDatas(ArrayList<SubGroupNewsData> subGroupNewsDatas) {
		this.subGroupNewsDatas = subGroupNewsDatas;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	
	public long getOrigin_time() {
		return origin_time;
	}

	public void setOrigin_time(long origin_time) {
		this.origin_time = origin_time;
	}

	/**
	 * Orders ascending by origin_time, for example 5 against 9 gives -1. Explicit comparisons
	 * avoid the overflow that subtracting two longs and casting the result to int could cause.
	 */
	@Override
	public int compareTo(GroupNewsData another) {
		if(origin_time < another.origin_time){
			return -1;
		}else if(origin_time > another.origin_time){
			return 1;
		}else{
			return 0;
		}
	}
}
