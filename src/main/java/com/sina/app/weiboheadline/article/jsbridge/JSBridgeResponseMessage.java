/*
 * Builds the JSON text that the page's WeiboJSBridge._handleMessage receives, either as a reply to
 * a call or as an event pushed from native code. The caller fills it through setters, and
 * constructMessage flattens the reply fields together with the result into one object.
 */
package com.sina.app.weiboheadline.article.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeResponseMessage {

    public static final String MESSAGE_TYPE_CALL_BACK = "callback";
    public static final String MESSAGE_TYPE_EVENT = "event";

    private String messageType;
    private String callBackId;
    private String eventName;
    private JSBridgeResponseResult result;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public void setCallBackId(String callBackId) {
        this.callBackId = callBackId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public JSBridgeResponseResult getResult() {
        return result;
    }

    public void setResult(JSBridgeResponseResult result) {
        this.result = result;
    }

    /**
     * The result's status, failed and params become top-level keys only when a result is set. With
     * org.json, putting a null value removes the key, so a null callBackId produces no
     * "__callback_id" key. If a put throws, the fields added so far are still returned.
     */
    public String constructMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("__msg_type", messageType);
            jsonObject.put("__callback_id", callBackId);
            jsonObject.put("__event_name", eventName);

            if (result != null) {
                jsonObject.put("status", result.getStatusCode());
                jsonObject.put("failed", result.isFailed());
                jsonObject.put("params", result.getParams());
            }

        } catch (JSONException e) {
        }

        return jsonObject.toString();
    }
}
