/*
 * Holds constants for third-party login and sharing SDKs: an app key, a redirect URL and a scope,
 * followed by parameter names for an authorization request.
 */
package com.sina.app.weiboheadline.utils;

/**
 * 第三方秘钥
 * 
 * 
 */
public class SdkConstant {
	/** WB APPKEY */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/** WB REDIRECT URL */
	public static final String REDIRECT_URL = "http://weibo.com";
	/** WB SCOPE */
	public static final String SCOPE = "";

	/** Temp Auth key */
	public static final String CLIENT_ID = "client_id";
	/**
	 * From CLIENT_ID to PACKAGE_NAME the values are request parameter names, not credentials.
	 */
	public static final String KEY_HASH = "key_hash";
	public static final String RESPONSE_TYPE = "response_type";
	public static final String DISPLAY = "display";
	public static final String USER_REDIRECT_URL = "redirect_uri";
	public static final String USER_SCOPE = "scope";
	public static final String PACKAGE_NAME = "packagename";
	public static final String QQ_SDK_KEY = "YOUR_QQ_APP_ID";

}
