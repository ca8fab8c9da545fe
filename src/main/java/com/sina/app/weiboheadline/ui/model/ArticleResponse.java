/*
 * ORMLite row in the articleresponse table recording one user response to an article, keyed by a
 * generated int id, with mObjectId and recordtime as indexed columns. Application code builds rows
 * with either public constructor; the six-argument one takes kind as text and an explicit time,
 * while the five-argument one converts an int kind and stamps the current time.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "articleresponse")
public class ArticleResponse  implements Serializable{
	private static final long serialVersionUID = 1491405591608816604L;

	/**
	 * Assigned by ORMLite when the row is created; stays 0 on objects that have not been saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private String content;//用户评论内容
	
	@DatabaseField
	private String wId;//用户发号
	
	@DatabaseField
	private String praise;//用户点赞标记
	
	@DatabaseField(index=true)
    private String mObjectId;
	
	@DatabaseField
	public String kind;
	
	/**
	 * Epoch milliseconds when built through the five-argument constructor; the six-argument one
	 * stores whatever the caller passes.
	 */
	@DatabaseField(index=true)
	private long recordtime;
    
    /**
     * No-argument constructor for the reflection-based row mapping. Application code has to use
     * one of the constructors with arguments.
     */
    private ArticleResponse(){
        
    }
    
    public ArticleResponse(String content, String wId, String praise,String objectId,String kind,long recordtime) {
        this.content = content;
        this.wId = wId;
        this.praise = praise;
        this.mObjectId = objectId;
        this.kind = kind;
        this.recordtime = recordtime;
    }
    
    /**
     * 旧的存储方式：kind 为整数，记录时间取当前时间。
     */
    public ArticleResponse(String content, String wId, String praise, String objectId, int kind) {
        // Example: kind 3 becomes the string "3", and recordtime is System.currentTimeMillis() at
        // construction.
        this(content, wId, praise, objectId, String.valueOf(kind), System.currentTimeMillis());
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getwId() {
        return wId;
    }
    public void setwId(String wId) {
        this.wId = wId;
    }
    public String getPraise() {
        return praise;
    }
    public void setPraise(String praise) {
        this.praise = praise;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getmObjectId() {
        return mObjectId;
    }
    public void setmObjectId(String mObjectId) {
        this.mObjectId = mObjectId;
    }
    public String getKind() {
        return kind;
    }
    public void setKind(String kind) {
        this.kind = kind;
    }
    
    public long getRecordTime(){
    	return recordtime;
    }
    
    public void setRecordTime(long time){
    	this.recordtime = time;
    }
}
