/*
 * Holds fixed strings for Weibo SDK authorization, namely the app key, redirect URL and requested
 * scope, plus local cache paths for the root directory and the avatar image.
 */
package com.sina.app.weiboheadline.sso;

public class WeiboSdkConstants {
    // appkey
    public static final String APP_KEY                  = "YOUR_APP_KEY";
    // 授权回调地址
    public static final String REDIRECT_URL             = "http://oauth.example/movieapp/oauth/gettoken";
    // 授权权限
    public static final String SCOPE                    = "follow_app_official_microblog";
    // 缓存根路径
    public static final String ROOTPATH                 = "/sina/weibomovie";
    // 用户头像缓存路径
    public static final String AVATORPATH               = "/sina/weibomovie/avator.jpg";
}
