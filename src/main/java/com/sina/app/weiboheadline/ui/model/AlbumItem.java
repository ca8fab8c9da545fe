package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumItem implements Serializable{

	private static final long serialVersionUID = -8291157220961693372L;

	
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("des_url")
	private String des_url;
	
	@SerializedName("description")
	private String description;


	/**
     * @return the title
     */
    public String getTitle() {
    	return title;
    }

	/**
     * @param title the title to set
     */
    public void setTitle(String title) {
    	this.title = title;
    }

	/**
     * @return the des_url
     */
    public String getDes_url() {
    	return des_url;
    }

	/**
     * @param des_url the des_url to set
     */
    public void setDes_url(String des_url) {
    	this.des_url = des_url;
    }

	/**
     * @return the description
     */
    public String getDescription() {
    	return description;
    }

	/**
     * @param description the description to set
     */
    public void setDescription(String description) {
    	this.description = description;
    }

}
