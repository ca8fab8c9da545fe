/*
 * Holds the ids, names and image resource ids of the followed teams as three separate arrays, set
 * and read through getters and setters.
 */
package com.sina.app.weiboheadline.ui.model;

/**
 * 我关注的球队
 */
public class InterestedTeamItem {
	private String[] arr_teamId;
	private String[] arr_teamName;
	private int[] arr_imageId;
	public int[] getArr_imageId() {
		return arr_imageId;
	}
	public void setArr_imageId(int[] arr_imageId) {
		this.arr_imageId = arr_imageId;
	}
	public String[] getArr_teamId() {
		return arr_teamId;
	}
	public void setArr_teamId(String[] arr_teamId) {
		this.arr_teamId = arr_teamId;
	}
	public String[] getArr_teamName() {
		return arr_teamName;
	}
	public void setArr_teamName(String[] arr_teamName) {
		this.arr_teamName = arr_teamName;
	}
	
}
