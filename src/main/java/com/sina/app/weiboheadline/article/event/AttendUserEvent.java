/*
 * Event carrying one JSON result object, stored as given in a public field.
 */
package com.sina.app.weiboheadline.article.event;

import org.json.JSONObject;

public class AttendUserEvent {
    public JSONObject result;

    public AttendUserEvent(JSONObject result) {
        this.result = result;
    }
}
