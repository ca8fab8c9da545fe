/*
 * Fills an object id and display name from a tag's JSON, returning itself so calls chain.
 */
package com.sina.app.weiboheadline.ui.model;

import org.json.JSONObject;

public class TagItem {

    public String mObjectId;
    public String mTagStr;
    
    public TagItem initFromJSON(JSONObject data){
        mObjectId = data.optString("tag_id");
        mTagStr = data.optString("display_name");
        return this;
    }
    
}
