/*
 * An ORMLite table row for one state entry: its type, id, text and time, plus a linked WeiBoInfo
 * and UserInfo. The JSON constructor fills every field from one state object and builds both child
 * objects from nested objects. Saving a State also inserts the children, because the foreign
 * fields auto-create; loading one refreshes them. Everything else is plain getters and setters.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Data model for a state with its weibo and user info.
 */
@DatabaseTable(tableName="states")
public class State implements Serializable {
    private static final long serialVersionUID = 2372388258922554572L;

    /**
     * The key is generated by ORMLite on insert; the JSON constructor leaves it at 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String statesType;
    @DatabaseField
    private String statesId;
    @DatabaseField
    private String statesText;
    @DatabaseField
    private String statesTime;
    /**
     * ORMLite stores only the child's id in this column. Because foreignAutoCreate is set, an
     * unsaved child is inserted together with the state.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private WeiBoInfo weiboInfo;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private UserInfo userInfo;

    /**
     * ORMLite uses this constructor when it reads rows back.
     */
    public State(){}

    /**
     * 通过state的JSONObject初始化
     *
     * @param jsonObject
     */
    public State(JSONObject jsonObject){
        // Missing string keys come back as empty strings, not null.
        statesType = jsonObject.optString("state_type_str");
        statesId = jsonObject.optString("state_id");
        statesText = jsonObject.optString("state_text");
        statesTime = jsonObject.optString("state_time");
        // optJSONObject yields null when the key is absent or is not an object, so these
        // constructors can receive null.
        weiboInfo = new WeiBoInfo(jsonObject.optJSONObject("weibo_info"));
        userInfo = new UserInfo(jsonObject.optJSONObject("user_info"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatesType() {
        return statesType;
    }

    public void setStatesType(String statesType) {
        this.statesType = statesType;
    }

    public String getStatesId() {
        return statesId;
    }

    public void setStatesId(String statesId) {
        this.statesId = statesId;
    }

    public String getStatesText() {
        return statesText;
    }

    public void setStatesText(String statesText) {
        this.statesText = statesText;
    }

    public String getStatesTime() {
        return statesTime;
    }

    public void setStatesTime(String statesTime) {
        this.statesTime = statesTime;
    }

    public WeiBoInfo getWeiboInfo() {
        return weiboInfo;
    }

    public void setWeiboInfo(WeiBoInfo weiboInfo) {
        this.weiboInfo = weiboInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
