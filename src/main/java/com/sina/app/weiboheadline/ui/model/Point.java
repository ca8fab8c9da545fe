/*
 * ORMLite row for one point of a card. Each row gets a generated id and may link to a PageCardInfo
 * and a FreshNewsCardInfo parent, both auto-created and auto-refreshed with it.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;

import java.io.Serializable;

@DatabaseTable(tableName = "point")
public class Point implements Serializable{

	private static final long serialVersionUID = -4528454585175598509L;
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public PageCardInfo pageCardInfo;
	/**
	 * When the first point's text is empty, PageCardInfo.hasCommentsOrSuggests returns false.
	 */
	@DatabaseField
	public String text;
	@DatabaseField
	public String w_id;
	@DatabaseField
	public String updtime;
	@DatabaseField
	public String object_id;
	@DatabaseField
	public int is_star;
	@DatabaseField
	public String uid;
	@DatabaseField
	public String username;
	@DatabaseField
	public String mid;
	@DatabaseField
	public String articleId;
	@DatabaseField
	public String profile_image_url;
	@DatabaseField
	public String status;
	@DatabaseField
	public int type;
	/**
	 * PageCardInfo.isCommentOrForward reads this on the first point only and accepts the values 1
	 * and 4.
	 */
	@DatabaseField
	public int action_type;
	@DatabaseField
	public int action_user_count;
	@DatabaseField
	public boolean verified;
	@DatabaseField
	public int verified_type;
	@DatabaseField
	public long created_at;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public FreshNewsCardInfo freshNewsCardInfo;
	

}
