/*
 * Live video entry whose fields Gson fills from the JSON keys object_id, image and label. toString
 * writes the same three keys back out as a JSON string.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveVideo implements Serializable{

    private static final long serialVersionUID = 3439824400381135859L;
    /**
     * Gson maps the JSON key to this field, so renaming the field does not change the wire format.
     */
    @SerializedName("object_id")
    private String oid;
    @SerializedName("image")
    private String cover;
    @SerializedName("label")
    private int label;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * Uses the same keys as the SerializedName annotations, so the output can be parsed back into
     * this class. org.json drops a key whose value is null, and any exception is ignored, leaving
     * the JSON built so far.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("object_id", oid);
            json.put("image", cover);
            json.put("label", label);
        } catch (Exception e) {
        }
        return json.toString();
    }

}
