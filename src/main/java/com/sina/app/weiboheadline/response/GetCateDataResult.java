/*
 * Holds one category-data response: the subscribed categories and the full category list, each
 * with its own update time; toString prints all four fields.
 */
package com.sina.app.weiboheadline.response;

import com.sina.app.weiboheadline.subscribe.model.Cate;

import java.util.List;

public class GetCateDataResult {

	public long subscribed_udtime;
	public long all_categories_udtime;
	public List<Cate> subscribed;
	public List<Cate> all_categories;

	@Override
	public String toString() {
		return "GetCateDataResult{" +
				"subscribed_udtime=" + subscribed_udtime +
				", all_categories_udtime=" + all_categories_udtime +
				", subscribed=" + subscribed +
				", all_categories=" + all_categories +
				'}';
	}
}
