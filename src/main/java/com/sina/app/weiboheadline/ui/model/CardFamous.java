/*
 * ORMLite row in the cardfamous table with a type, a count and, as flat numbered columns, two
 * users' avatar URL, name, uid and verify type.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName="cardfamous")
public class CardFamous {
	@DatabaseField(generatedId = true)
    public int id;
    /**
     * Not annotated, so it is not stored; after a read from the database it stays null.
     */
    public String oid;    
    
    @DatabaseField
    public int type; // 类型 如果是１　则是赞过的与推荐; 　如果是２，则是我的朋友赞了这篇文章
    @DatabaseField
    public int count; // 总共多少人赞了
    
    //下方名人表情用户信息
    //-----------------------------------------------------------------------------------------------
    // 下方名人表情中
    //头像
    @DatabaseField
    public String  imageUrl0;
    //name
    @DatabaseField
    public String  name0;
    @DatabaseField
    public String  uid0;
    //认证类型     0:不是认证用户   可用于判断显示 紫色加V、黄色加V      2：个人的黄色加V；  1：企业（政府，媒体）紫色加V
    @DatabaseField
    public int verifyType0;
    @DatabaseField
    public String  imageUrl1;
    //name
    @DatabaseField
    public String  name1;
    @DatabaseField
    public String  uid1; 
    //认证类型     0:不是认证用户   可用于判断显示 紫色加V、黄色加V
    @DatabaseField
    public int verifyType1;
    
    public CardFamous() {
        
    }
    
    public CardFamous(String oid, JSONObject jsonObject) {
        this.oid = oid;
        type = jsonObject.optInt("type", 0);
        count = jsonObject.optInt("count", 0);
        JSONArray jsonArray = jsonObject.optJSONArray("users");
        // Users are read only when the array has at least two entries: with one user, or none, all
        // name, URL and uid fields stay null and verify types 0; with three, the third is ignored.
        // Missing keys fall back to "" or 0.
        if(jsonArray != null && jsonArray.length() > 1) {
            JSONObject user = jsonArray.optJSONObject(0);
            name0 = user.optString("screen_name", "");
            imageUrl0 = user.optString("profile_image_url", "");
            uid0 = user.optString("uid", "");
            verifyType0 = user.optInt("verify_type", 0);
            
            user = jsonArray.optJSONObject(1);
            name1 = user.optString("screen_name", "");
            imageUrl1 = user.optString("profile_image_url", "");
            uid1 = user.optString("uid", "");
            verifyType1 = user.optInt("verify_type", 0);
        }
    }
}
