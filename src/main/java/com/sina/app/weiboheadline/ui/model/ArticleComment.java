/*
 * Holds two lists of Comment objects read by Gson and writes them back to JSON text in toString.
 * The field common_comments is bound to the "activities" key and comments to "vip_activities", and
 * toString uses the same two keys, so its output maps back onto the same fields.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleComment implements Serializable {


    private static final long serialVersionUID = -2767144506574121724L;

    @SerializedName("activities")
    private ArrayList<Comment> common_comments;

    @SerializedName("vip_activities")
    private ArrayList<Comment> comments;

    public void removeOwnComment() {
        
    }
    /**
     * Each Comment's toString must yield JSON object text; a null list becomes an empty array. If
     * any step throws, the exception is printed and the keys added so far are returned, e.g. only
     * "activities" when a vip comment fails to parse.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            
            JSONArray jsonArray = new JSONArray();
            
            if (common_comments != null) {
                
                for (Comment comment : common_comments) {
                    jsonArray.put(new JSONObject(comment.toString()));
                }

            }
            
            jsonObject.put("activities", jsonArray);
            jsonArray = new JSONArray();
            
            if (comments != null) {
                
                for (Comment comment : comments) {
                    jsonArray.put(new JSONObject(comment.toString()));
                }
            }
            
            jsonObject.put("vip_activities", jsonArray);
           
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }  
    
	
	public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }
    
    public ArrayList<Comment> getCommon_comments() {
        return common_comments;
    }

    public void setCommon_comments(ArrayList<Comment> common_comments) {
        this.common_comments = common_comments;
    }
}
