/*
 * Builds a serializable list of AdItem objects from the "ads" array of a JSON object or of JSON
 * text. Both constructors go through constructJson, which keeps the array order; the text
 * constructor throws JSONException on malformed input.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdList implements Serializable{
	private static final long serialVersionUID = -1647914381347989437L;
	private ArrayList<AdItem> adList = new ArrayList<AdItem>();
	
	public AdList(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		constructJson(jsonObject);
	}
	
	public AdList(JSONObject jsonObject) {
		constructJson(jsonObject);
	}
	
	
	/**
	 * A missing or empty "ads" array leaves the list empty; an element whose AdItem construction
	 * throws JSONException is logged and skipped, so later ads still load.
	 */
	private void constructJson(JSONObject jsonObject) {
		JSONArray ads = jsonObject.optJSONArray("ads");
		
		if(ads != null && ads.length() > 0)
		{
			for(int i= 0;i < ads.length();i++)
			{
				JSONObject jo = ads.optJSONObject(i);
				
				try {
	                AdItem item = new AdItem(jo);
	                
	                adList.add(item);
                } catch (JSONException e) {
	                e.printStackTrace();
                }
			}
		}
	}


	/**
     * @return the adList
     */
    public ArrayList<AdItem> getAdList() {
        // Returns the held list itself, so changes by the caller alter this object.
        return adList;
    }


	/**
     * @param adList the adList to set
     */
    public void setAdList(ArrayList<AdItem> adList) {
        this.adList = adList;
    }

}
