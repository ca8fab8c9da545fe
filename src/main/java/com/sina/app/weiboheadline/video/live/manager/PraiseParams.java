/*
 * Holds the fields for a like or unlike call and is filled through PraiseParamsBuilder. Unset
 * fields stay empty strings; token is copied from BaseConfig.token when the object is built and
 * commentOri is fixed at "1".
 */
package com.sina.app.weiboheadline.video.live.manager;

import com.sina.app.weiboheadline.BaseConfig;

/**
 * Filename: PraiseParams.java
 * <p>
 * Descriptipn:点赞接口参数类
 */
public class PraiseParams{
    private String type = "";
    private String wId = "";
    private String mid = "";
    private String objectId= "";
    private String token;
    private String commentOri;

    public PraiseParams(){
        // Captured once, so a later login or logout does not change an already built object.
        token = BaseConfig.token;
        commentOri = "1";
    }

    public String getType() {
        return type;
    }

    public String getWId() {
        return wId;
    }

    public String getMid() {
        return mid;
    }

    public String getObjectId(){
        return objectId;
    }

    public String getToken(){return token;}

    public String getCommentOri(){return commentOri;}

    /**
     * The builder mutates one PraiseParams, and build returns that same object, so setter calls
     * after build still change it.
     */
    public static class PraiseParamsBuilder{
        private PraiseParams params;
        public PraiseParamsBuilder(){
            params = new PraiseParams();
        }

        public PraiseParamsBuilder setType(String type){
            params.type = type;
            return this;
        }

        public PraiseParamsBuilder setWId(String wid){
            params.wId = wid;
            return this;
        }
        
        public PraiseParamsBuilder setMid(String id){
            params.mid = id;
            return this;
        }

        public PraiseParamsBuilder setObjectId(String id){
            params.objectId = id;
            return this;
        }
        public PraiseParams build(){
            return params;
        }
    }
}
