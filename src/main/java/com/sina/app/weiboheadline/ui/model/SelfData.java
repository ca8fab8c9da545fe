package com.sina.app.weiboheadline.ui.model;

import org.json.JSONObject;

/**
 * profile 回复的状态：status 为 "1" 时 data 中是用户资料。
 */
public class SelfData {

    private String status;

    public SelfData(JSONObject json) {
        status = json.optString("status");
    }

    public String getStatus() {
        return status;
    }
}
