package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 中图
 */
@DatabaseTable(tableName = "middleimage")
public class MiddleImage implements Serializable{
	private static final long serialVersionUID = 3140538272569518413L;


	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private int width;

	@DatabaseField
	private int height;

	@DatabaseField
	private String desUrl;
	/**
	 * Creating this row also inserts the WeiBoInfo if it has no id yet. Querying loads it back.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private WeiBoInfo weiboifo;

	/**
	 * ORMLite needs a no-argument constructor to build rows.
	 */
	public MiddleImage() {

	}

	/**
	 * Sets weiboifo so a saved row links to its WeiBoInfo. Missing keys give 0 and "".
	 */
	public MiddleImage(WeiBoInfo weiboifo, JSONObject json) {
		this.weiboifo = weiboifo;
		width = json.optInt("width");
		height = json.optInt("height");
		desUrl = json.optString("des_url");
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the desUrl
	 */
	public String getDesUrl() {
		return desUrl;
	}


	/**
	 * @param desUrl the desUrl to set
	 */
	public void setDesUrl(String desUrl) {
		this.desUrl = desUrl;
	}

	public WeiBoInfo getWeiboifo() {
		return weiboifo;
	}

	public void setWeiboifo(WeiBoInfo weiboifo) {
		this.weiboifo = weiboifo;
	}

}
