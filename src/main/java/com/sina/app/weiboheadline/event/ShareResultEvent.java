/*
 * Holds three int values, share type, result and page id, set together by the constructor; the
 * zero initializers are always overwritten there.
 */
package com.sina.app.weiboheadline.event;

public class ShareResultEvent {
    /**分享类型*/
    private int type = 0;
    /**分享状态*/
    private int result = 0;
    /**页面id*/
    private int page_id = 0;

    public  ShareResultEvent(int type, int result, int page_id){
        this.type = type;
        this.result = result;
        this.page_id = page_id;
    }

    public int getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public int getPage_id() {
        return page_id;
    }
}
