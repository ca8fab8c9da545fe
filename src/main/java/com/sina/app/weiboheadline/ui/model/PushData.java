/*
 * Carries one push message's fields as a serializable bean, so it can be passed between components
 * as one object. Only some fields have setters; the others, such as mid, c, u, type and
 * push_display_type, can be set only by reflection-based deserialization. Getters return the
 * fields as stored, without conversion.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;

/**
 * 一条推送的内容（推送 SDK 消息 extra、小米推送内容，或本地推送 users/local_push 的一项）：
 * 文章 objectid/mid、标题和正文、跳转 scheme s、频道 c 和用户 u、时间戳 ts 等。
 * s 缺省为 ""，点击时直接按 Uri 解析。
 */
public class PushData implements Serializable {
    private static final long serialVersionUID = 2712463091868117245L;

    private String objectid;
    private String mid;
    private String title;
    private String content;
    /**
     * Starting from "" keeps getS non-null when the key is absent, unless something assigns null
     * over it.
     */
    private String s = "";
    private String c;
    private String u;
    /**
     * ts is kept as a string, so any ordering on it is textual unless a caller parses it.
     */
    private String ts;
    private String type;
    /**
     * Both int types default to 0 when absent.
     */
    private int push_data_type;
    private int push_display_type;
    private String push_icon_url;
    private String push_pic_url;
    private String xiaomi_msgId;
    /**
     * Defaults to false; only setIsXiaomiChannel changes it.
     */
    private boolean isXiaomiChannel;

    public String getObjectid() {
        return objectid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getS() {
        return s;
    }

    public String getC() {
        return c;
    }

    public String getU() {
        return u;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getType() {
        return type;
    }

    public int getPush_data_type() {
        return push_data_type;
    }

    public int getPush_display_type() {
        return push_display_type;
    }

    public String getPush_icon_url() {
        return push_icon_url;
    }

    public String getPush_pic_url() {
        return push_pic_url;
    }

    public void setPush_data_type(int push_data_type) {
        this.push_data_type = push_data_type;
    }

    public void setPush_icon_url(String push_icon_url) {
        this.push_icon_url = push_icon_url;
    }

    public void setPush_pic_url(String push_pic_url) {
        this.push_pic_url = push_pic_url;
    }

    public String getXiaomi_msgId() {
        return xiaomi_msgId;
    }

    public void setXiaomi_msgId(String xiaomi_msgId) {
        this.xiaomi_msgId = xiaomi_msgId;
    }

    public boolean isXiaomiChannel() {
        return isXiaomiChannel;
    }

    public void setIsXiaomiChannel(boolean isXiaomiChannel) {
        this.isXiaomiChannel = isXiaomiChannel;
    }
}
