/*
 * Asks articles/check_liked whether an item is liked, sending the given mid and object_id on top
 * of the base class's parameters.
 */
package com.sina.app.weiboheadline.video.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;

import java.util.Map;

/**
 * Filename: CheckLikedRequest.java
 * <p>
 * Description:查询是否已点赞
 */


public class CheckLikedRequest extends HttpJSONRequest {
	String mid;
	String objectId;
	public CheckLikedRequest(String mid, String objectId) {
		super(0, "articles/check_liked");
		this.mid = mid;
		this.objectId = objectId;
	}

	@Override
	protected Map<String, String> getExtraParams() {
		Map<String, String> params = super.getExtraParams();
		params.put("mid", mid);
		params.put("object_id",objectId);
		return params;
	}
}
