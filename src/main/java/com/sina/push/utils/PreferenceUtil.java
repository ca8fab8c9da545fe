/*
 * Keeps the push SDK's configuration in one shared instance that caches values in a PushConfig
 * object. The values are persisted to the "sina_push_pref" shared preferences or, for the appid
 * and the device token, to a DataCenterStore. The constructor fills the cache through initialize.
 * After that, most getters re-read storage only when a cached string is null or a cached int flag
 * is -1, and most setters skip empty or unchanged input before updating both the cache and
 * storage. The device token's storage slot is picked by URI from the push channel type (0 or 1).
 * The network type is kept apart, as one byte in a locked file under the app's files directory.
 */
package com.sina.push.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.push.datacenter.DataCenter;
import com.sina.push.datacenter.DataCenterStore;
import com.sina.push.datacenter.PushConfig;
import com.sina.push.gdid.NetworkMonitor.NetworkType;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * a wrapper of sharedPreference
 *
 */
@SuppressLint("WorldWriteableFiles")
public final class PreferenceUtil {
	public static final String PREFERENCES_NAME = "sina_push_pref";
	/**
	 * Created lazily under the class lock in getInstance and never replaced, so every caller
	 * shares the same cache and preferences.
	 */
	private static PreferenceUtil instance = null;
	/**
	 * Only the context from the first getInstance call is kept; later calls with other contexts
	 * reuse it.
	 */
	private Context mContext;
	private SharedPreferences mPref;
	/**
	 * In-memory copy of every setting; a null string or a -1 int is treated by the getters below
	 * as not yet loaded.
	 */
	private PushConfig config;
	private DataCenterStore mDataCenter;
	
	@SuppressLint("CommitPrefEdits")
	private PreferenceUtil(Context context){
		this.mContext = context;
		// MODE_MULTI_PROCESS makes reads pick up values committed by another process of the same
		// app, which getters such as isPushServiceEnabled rely on.
		mPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		mDataCenter = new DataCenterStore(mContext);
		config = new PushConfig();
		// initialize must run after mPref and mDataCenter are assigned, because it reads from
		// both.
		initialize();
	}
	
	/**
	 * Only creation is guarded by the lock; the instance methods themselves are not synchronized.
	 */
	public synchronized static PreferenceUtil getInstance(Context context){
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}
	
	/***
	 * 总是从preference中读出能持久化存储的配置项
	 */
	public void initialize() {
		//所属应用程序的包名
	    config.setPackageName(mContext.getPackageName());
	    //客户端认证信息
	    config.setClientua(PushPreference.getInstance(mContext).getUserAgent());
	    //获取当前地区信息
	    config.setLang(PushUtils.getLang(mContext));
	    //mac地址
	    config.setSocketAction(PushUtils.getSocketAction(mContext));
	    //获取设备唯一id
	    config.setAid(PushUtils.getAid(mContext));
	    //标识push 处于可用状态
	    config.setCanPush(mPref.getInt("key.can_push", 0));
	    //host渠道id
	    config.setChannelId(mPref.getString("key.channnelid", ""));
	    //host推送渠道
	    config.setPushChannel(PushConfig.toPushChannel(config.getChannelId()));
	    config.setCid( mPref.getString("key.cid", ""));
	    //客户端指令日志开关
	    config.setCommandLoggable(mPref.getInt("key.command.loggable", 2));
	    //标识推送渠道的类型 mix和long
	    config.setConnType(mPref.getInt("key.conn.type", 0));
	    //应用程序渠道号
	    config.setFromValue(mPref.getString("key.from", ""));
	    //额外日志开放
	    config.setNormalLoggable(mPref.getInt("key.normal.loggable", 0));
	    //推送设置属性
	    config.setPushEnabled(mPref.getBoolean("key.push.enable", true));
	    // The appid is only loaded from the data center further down, so this action may end in
	    // "null" here. getServiceAction rebuilds it on first read in that case.
	    config.setServiceAction("sina.push.action.service." + config.getAppId());
	    //微博发布渠道
	    config.setWm(mPref.getString("key.wm", ""));
	    //微博sso单点登陆
	    config.setGsid(mPref.getString("key.gsid", ""));
	    //获取网关唯一标识
	    config.setGwid(mPref.getString("key.gwid", ""));
	    //获取用户唯一标识
	    try{
	    	// The uid is stored as a long but cached as its decimal string, so a missing key gives
	    	// "0". The catch covers a value stored under this key with another type, for which
	    	// getLong throws.
	    	config.setUid(Long.toString(mPref.getLong("key.uid.new", 0)));
	    } catch (Exception e){
	    	e.printStackTrace();
	    } 
	    //获取设备唯一标识
	    config.setAidValue(mPref.getString("key.aid", ""));
	    //应用程序唯一标识 该参数应该从数据中心获取
	    config.setAppId(mDataCenter.get(DataCenter.getAppId(mContext)));
	    // The token is loaded from the channel 0 slot whatever the channel type. getGdid only
	    // re-reads when this is null, while refreshGdid(1) loads the secondary slot.
	    config.setGdid(mDataCenter.get(DataCenter.getGdid(mContext)));
	    //所属应用程序的版本号
	    config.setAppVersion(mPref.getString("key.app.version", ""));
	}
	
	/**
	 * 
	 * @param bool
	 */
	public void setPushServiceEnabled(boolean bool){
		LogUtil.verbose("PreferenceUtil.isPushServiceEnabled=" + bool);
		config.setPushEnabled(bool);
		// The cache is updated before the synchronous commit, so readers of config see the new
		// value even if the write fails.
		mPref.edit().putBoolean("key.push.enable", bool).commit();
	}
	
	public boolean isPushServiceEnabled(){
		LogUtil.verbose("PreferenceUtil.isPushServiceEnabled=" + config.isPushEnabled());
		// Reads the preference on every call rather than the cache, so a value changed by another
		// process is seen; the logged cached value can differ from the result.
		return mPref.getBoolean("key.push.enable", true);
	}
	
	/**
	 * 获得设备唯一标识 gdid
	 * @return
	 */
	public String getGdid(){
		// Only null triggers a data-center read. An empty string already cached is returned as is.
		if (config.getUploadToken() == null) {
			Uri uri = null;
			// Only channel types 0 and 1 have a URI. For any other type a null URI is passed to
			// the data center, which answers null.
			switch (config.getPushChannel()) {
			case 0:
				uri = DataCenter.getGdid(mContext);
				break;
			case 1:
				uri = DataCenter.getSecondaryTokenUri(mContext);
				break;
			}
			// A null answer is cached as null, so the next call queries the data center again.
			config.setGdid(mDataCenter.get(uri));
		}
		return config.getUploadToken();
	}
	
	/**
	 * 设置设备唯一标识
	 * @param gdid
	 */
	public void setGdid(String gdid){
		// Empty or unchanged values are ignored, so no data-center write happens for them.
		if (TextUtils.isEmpty(gdid) || gdid.equals(config.getUploadToken())) {
			return;
		}
		config.setGdid(gdid);
		Uri uri = null;
		switch (config.getPushChannel()) {
		case 0:
			uri = DataCenter.getGdid(mContext);
			break;
		case 1:
			uri = DataCenter.getSecondaryTokenUri(mContext);
			break;
		}
		// For channel types other than 0 and 1, the new value is cached and the put receives a
		// null URI.
		mDataCenter.put(uri, gdid);
	}
	
	/**
	 * set appid to the data center
	 * @param appid
	 */
	public void setAppid(String appid){
		// Same pattern as setGdid: empty or equal values are ignored, and the cache is set before
		// the data-center write.
		if (TextUtils.isEmpty(appid) || appid.equals(config.getAppId())) return;
		config.setAppId(appid);
		mDataCenter.put(DataCenter.getAppId(mContext), appid);
	}
	
	/**
	 * Unlike getGdid, this reloads unconditionally and uses the channel passed in, not the
	 * configured one. A channel other than 0 or 1 changes nothing.
	 */
	public void refreshGdid(int channel){
		LogUtil.debug("PreferenceUtil.refreshGdid: channel=" + channel);
		try{
			Uri uri = null;
			switch(channel){
			case 0:
				uri = DataCenter.getGdid(mContext);
				break;
				
			case 1:
				uri = DataCenter.getSecondaryTokenUri(mContext);
				break;
			}
			if (uri != null) {
				String token = mDataCenter.get(uri);
				// A null value from the data center throws here and is swallowed by the catch below,
				// leaving the cached gdid unchanged.
				if (!token.equals(config.getUploadToken())) {
					config.setGdid(token);
				}
			}
		}catch(Exception e){
		}
	}
	/**
	 * read appid from the data center
	 * @return
	 */
	public String getAppid(){
		// Covers the case where initialize ran before the appid was written: the first call here
		// reads it from the data center.
		if (config.getAppId() == null) {
			config.setAppId(mDataCenter.get(DataCenter.getAppId(mContext)));
		}
		return config.getAppId();
	}
	
	/**
	 * 设置渠道id
	 * @param channelid
	 */
	public void setChannelId(String channelid){
		if(TextUtils.isEmpty(channelid) || channelid.equals(config.getChannelId())) {
			return;
		}
		config.setChannelId(channelid);
		// The push channel type is not re-derived here; getPushChannelType derives it from the
		// channel id only while it is -1.
		mPref.edit().putString("key.channnelid", channelid).commit();
	}
	
	
	/**
	 * 从本地获得渠道id
	 * @return
	 */
	public String getChannelId(){
		// Lazy reload when the cache is null; a missing key yields "".
		if (config.getChannelId() == null) {
			config.setChannelId(mPref.getString("key.channnelid", ""));
		}
		return config.getChannelId();
	}
	
	/**
	 * 设置sso登录状态
	 * @param gsid
	 */
	public void setGsid(String gsid){
		if(TextUtils.isEmpty(gsid) || gsid.equals(config.getGsid())){
			return;
		}
		config.setGsid(gsid);
		// Later calls with the same gsid skip the commit.
		mPref.edit().putString("key.gsid", gsid).commit();
	}
	
	/**
	 * 获取网关唯一标识
	 * @return
	 */
	public String getGwid(){
		// Lazy reload; a missing key yields "", which getGateWay_ID treats as absent.
		if (config.getGwid() == null) {
			config.setGwid(mPref.getString("key.gwid", ""));
		}
		return config.getGwid();
	}
	
	/**
	 * 设置网关唯一标识
	 * @param gwid
	 */
	public void setGwid(String gwid){
		if(TextUtils.isEmpty(gwid) || gwid.equals(config.getGwid())){
			return;
		}
		config.setGwid(gwid);
		// Persisted so getGateWay_ID's fallback id survives a restart.
		mPref.edit().putString("key.gwid", gwid).commit();
	}
	
	/**
	 * 从本地获得gsid
	 * @return
	 */
	public String getGsid(){
		if (config.getGsid() == null) {
			config.setGsid(mPref.getString("key.gsid", ""));
		}
		return config.getGsid();
	}
	
	/**
	 * Only channel type 0 has a token, the stored aid; every other type returns null.
	 */
	public String getToken(){
		String token = null;
		switch(getPushChannelType()){
		case 0:
			token = getAid();
			break;
		}
		return token;
	}
	
	/**
	 * 设置用户唯一标识
	 * @param uid
	 */
	public void setUid(String uid){
		if (TextUtils.isEmpty(uid) || uid.equals(config.getUid())
				) {
			return;
		}
		config.setUid(uid);
		// Long.parseLong throws NumberFormatException for non-numeric input such as "abc" after
		// the cache already holds it, so the preference keeps its old value. getUid then logs the
		// parse error and returns 0.
		mPref.edit().putLong("key.uid.new", Long.parseLong(uid)).commit();
	}
	
	/**
	 * 从本地获得uid
	 * @return
	 */
	public long getUid(){
		long uid = 0;
		try{
			// An empty cache is reloaded from preferences; a missing key gives "0", so the result
			// is 0.
			if (TextUtils.isEmpty(config.getUid())){
				config.setUid(Long.toString(mPref.getLong("key.uid.new", 0)));
			}
			if (!TextUtils.isEmpty(config.getUid())) {
				uid = Long.parseLong(config.getUid());
			}
		}catch(NumberFormatException e){
			LogUtil.error("parse uid error" + e.getMessage());
		}
		return uid;
	}
	
	/**
	 * check if remote client has been bound 
	 * @return
	 */
	public boolean isUserExisted(){
		boolean existed = false;
		// Goes through the static instance, which is this object once getInstance has run. It
		// needs both a non-empty gsid and a uid above 0; the default uid 0 counts as no user.
		if (!TextUtils.isEmpty(instance.getGsid()) && instance.getUid() > 0) {
			existed = true;
		}
		return existed;
	}
	
	
	public String getPackageName() {
		if (config.getPackageName() == null) {
			// Fills the cache lazily on first access if initialize left it null.
			config.setPackageName(mContext.getPackageName());
		}
		return config.getPackageName();
	}
	
	public String getClient_ua() {
		if (config.getClientua() == null) {
			// Fills the user agent lazily from PushPreference if the cache is still null.
			config.setClientua(PushPreference.getInstance(mContext).getUserAgent());
		}
		return config.getClientua();
	}
	
	/**
	 * 设置本地地区信息 language_contry
	 * @param lang
	 */
	public void setLang(String lang) {
		if (TextUtils.isEmpty(lang) || lang.equals(config.getLang())) return;
		config.setLang(lang);
		// The cache is updated before the commit; getLang only falls back to PushUtils while the
		// cache is null.
		mPref.edit().putString("key.lang", lang).commit();
	}
	
	/**
	 * 从本地获得地区信息 language_contry
	 * @return
	 */
	public String getLang() {
		if (config.getLang() == null) {
			config.setLang(PushUtils.getLang(mContext));
		}
		return config.getLang();
	}
	
	/**
	 * Returns the aid that PushUtils computes from the device. getAid instead returns the value
	 * stored under "key.aid".
	 */
	public String getDeviceSerial() {
		if (config.getAid() == null) {
			config.setAid(PushUtils.getAid(mContext));
		}
		return config.getAid();
	}
	
	/***
	 * get the first 20 characters of the device id
	 * @return
	 */
	public String getShortDeviceID(){
		String shortDeviceId = "";
		String device_serial = getDeviceIdFormWeibo(mContext);
		if (!TextUtils.isEmpty(device_serial)) {
			try{
				int len = device_serial.length();
				// Keeps at most 20 characters: a 32-character id gives characters 0 to 19, a
				// 12-character id is returned whole. A null or empty id gives "".
				if (len > 19) {
					shortDeviceId = device_serial.substring(0, 20);
				} else {
					shortDeviceId = device_serial.substring(0, len);
				}
			}catch(Exception e){
				LogUtil.error("getShortDeviceID: " + e.getMessage());
			}
		}
		return shortDeviceId ;
	}

	public String getGateWay_ID() {
		String gwid = getGwid();
		// With no stored gateway id, the short device id is used and persisted. If that is also
		// empty, setGwid ignores it, "" is returned, and the next call tries again.
		if (TextUtils.isEmpty(gwid)) {
			gwid = getShortDeviceID();
			setGwid(gwid);
		}
		return gwid;
	}
	
	
	public String getDevice_Mac() {
		// Fills the socket action lazily from PushUtils and returns it.
		if (config.getSocketAction() == null) {
			config.setSocketAction(PushUtils.getSocketAction(mContext));
		}
		return config.getSocketAction();
	}
	
	public void setServiceAction(String serviceAction) {
		if (TextUtils.isEmpty(serviceAction) || serviceAction.equals(config.getServiceAction())) 
			return;
		// Only the cache changes; nothing is persisted, so after a restart initialize and
		// getServiceAction rebuild the action from the appid.
		config.setServiceAction(serviceAction);
	}
	
	public String getServiceAction() {
		String action = config.getServiceAction();
		// Rebuilds when the action is null or ends in "null", e.g. after initialize ran without an
		// appid. With appid "1234" the result is "sina.push.action.service.1234"; if the appid is
		// still null, the same "null" action is rebuilt on the next call.
		if (action == null || (action != null  && action.endsWith("null"))) {
			config.setServiceAction("sina.push.action.service." + config.getAppId());
		}
		return config.getServiceAction();
	}
	
	 public void putPackageAppID(String packageName, int AppID) {
	 }
	
	 public String getAppIDByPackage(String packageName) {
		 // Returns the single cached appid whatever package name is given.
		 return config.getAppId();
	 }
	
	/**
	 * 获得当前正在运行的应用程序中要解析的appid
	 * @param cntext
	 * @return
	 */
	public String getRunningAppID(Context cntext) {
		// The context argument is not used; the cached appid is returned as is.
		return config.getAppId();
	}
	
	//---------------debug log open or close 

	
	/**
	 * 整合command可普通日志判断是否可写
	 * @return
	 */
	public boolean isClientLoggable(){
		boolean flag = false;
		int commandFlag = getCommandLoggableFlag();
		boolean normalFlag = isNormalFlagLoggable();
		// Command flag 1 forces logging on, while 0 and any other value force it off. Flag 2
		// defers to the normal flag, e.g. command 2 with normal 1 gives true.
		switch (commandFlag) {
		case 2:
			flag = normalFlag;
			break;
		case 1:
			flag = true;
			break;
		case 0:
			flag = false;
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}
	
	/**
	 * 设置是否进行普通日志读写 1 可读写 0 不可读写
	 * @param loggable
	 */
	public void setNormalLoggableFlag(boolean loggable) {
		int flag = loggable ? 1 : 0;
		// The boolean maps to 1 or 0, and an unchanged value skips the commit.
		if (config.getNormalLoggable() == flag) return;
		config.setNormalLoggable(flag);
		mPref.edit().putInt("key.normal.loggable", flag).commit();
		
	}
	
	/**
	 * check if logger task could run
	 * @return
	 */
	private boolean isNormalFlagLoggable() {
		// -1 means not loaded; the stored default 0 means normal logging is off.
		if (config.getNormalLoggable() == -1) {
			config.setNormalLoggable(mPref.getInt("key.normal.loggable", 0));
		}
		return config.getNormalLoggable() == 1;
	}
	
	/**
	 * 设置指令日志可写标记
	 * 1 可读写 0 不可读写 2 交由普通日志控制
	 * @param commandLoggableFlag
	 */
	public void setCommandLoggableFlag(int commandLoggableFlag) {
		// Values other than 0, 1 and 2 are dropped without storing anything.
		if(commandLoggableFlag != 0 && commandLoggableFlag != 1 && commandLoggableFlag != 2)
			return;
		if (config.getCommandLoggable() == commandLoggableFlag) return;
		config.setCommandLoggable(commandLoggableFlag);
		mPref.edit().putInt("key.command.loggable", commandLoggableFlag).commit();
	}

	/**
	 * 获取指令日志可写标记
	 * @return
	 */
	public int getCommandLoggableFlag() {
		// -1 means not loaded; the default 2 hands the decision to the normal log flag.
		if (config.getCommandLoggable() == -1) {
			config.setCommandLoggable(mPref.getInt("key.command.loggable", 2));
		} 
		return config.getCommandLoggable();
	}
	
	/**
	 * 获取渠道标识 wm
	 */
	public String getWM() {
		if (config.getWm() == null) {
			// Lazy reload while the cache is null; a missing key yields "".
			config.setWm(mPref.getString("key.wm", ""));
		}
		return config.getWm();
	}
	
	public void setWM(String wm) {
		if (TextUtils.isEmpty(wm) || wm.equals(config.getWm())) 
			return;
		config.setWm(wm);
		// Empty or unchanged values were filtered above, so only a new wm is committed.
		mPref.edit().putString("key.wm", wm).commit();
	}

	/**
	 * 获取客户端包解压后渠道标识
	 * @return
	 */
	public String getFrom() {
		if (config.getFromValue() == null) {
			// Lazy reload of the stored from value while the cache is null.
			config.setFromValue(mPref.getString("key.from", ""));
		}
		return config.getFromValue();
	}
	
	/**
	 * 
	 * @param from
	 */
	public void setFrom(String from) {
		if (TextUtils.isEmpty(from) || from.equals(config.getFromValue())) 
			return;
		config.setFromValue(from);
		// Only a non-empty, changed value reaches the commit.
		mPref.edit().putString("key.from", from).commit();
	}
	
	/**
	 * 设置设备唯一标识 aid
	 * @param aid
	 */
	public void setAid(String aid) {
		if (TextUtils.isEmpty(aid) || aid.equals(config.getAidValue())) return;
		config.setAidValue(aid);
		// Stored value returned by getAid and, for channel type 0, by getToken.
		mPref.edit().putString("key.aid", aid).commit();
	}
	
	/**
	 * 读取设备唯一标识 aid
	 * @return
	 */
	public String getAid(){
		if (config.getAidValue() == null) {
			// Lazy reload of the stored aid; a missing key yields "".
			config.setAidValue(mPref.getString("key.aid", ""));
		}
		return config.getAidValue();
	}
	
	public int getCanPushFlag(){
		if (config.getCanPush() == -1) {
			// -1 means not loaded; the stored default 0 is returned when the key is missing.
			config.setCanPush(mPref.getInt("key.can_push", 0));
		}
		return config.getCanPush();
	}
	
	public void setCanPushFlag(int flag) {
		// No range check: any int is stored, and -1 makes the next getCanPushFlag reload,
		// returning -1 from preferences.
		if (config.getCanPush() == flag)
			return;
		config.setCanPush(flag);
		mPref.edit().putInt("key.can_push", flag).commit();
	}
	
	
	@Deprecated
	public boolean isNeedReportAid(){
		// Kept only for callers; always returns false.
		return false;
	}
	
	@Deprecated
	public void setNeedReportAid(String aid){
	}
	
	
	public void setPushChannelType(int type){
		if (config.getPushChannel() != type) {
			// Cache only, not persisted; after a restart initialize re-derives the type from the
			// channel id. It changes the URI that setGdid writes to, but getGdid does not re-read
			// while a token is cached.
			config.setPushChannel(type);
		}
	}
	
	public int getPushChannelType(){
		if (config.getPushChannel() == -1) {
			// Derives the type from the channel id only while it is -1.
			config.setPushChannel(PushConfig.toPushChannel(config.getChannelId()));
		}
		return config.getPushChannel();
	}
	
	public boolean isPushTypeValid(int type){
		// Delegates the check to PushConfig and reads no state of this instance.
		return PushConfig.isPushTypeValid(type);
	}
	
	
	/**
	 * 将version 存储在sharedpreferrence中
	 * @param version
	 */
	public void setVersion(String version){
		if( TextUtils.isEmpty(version) || version.equals(config.getAppVersion()) )
			return;
		config.setAppVersion(version);
		// Stored locally, so getVersion returns this value rather than the installed package's
		// version.
		mPref.edit().putString("key.app.version", version).commit();
	}
	
	/**
	 * 获得本地存储的版本信息，而不是由package manager 直接获取
	 * @return
	 */
	public String getVersion() {
		if(config.getAppVersion() == null){
			// Lazy reload; a missing key yields "".
			config.setAppVersion(mPref.getString("key.app.version", ""));
		}
		return config.getAppVersion();
	}
	
	/*
	 * 获取内外免共享用户名
	 */
	public String getFreeUserName() {
		String userName = null;
		// Hosts without the device-id library get the fixed name "test". On the reflective path,
		// any failure returns null.
		if (! PushUtils.isHostApp(mContext)) {
			userName = "test";
			return userName;
		}
		try {
			Class<?> classType = Class.forName("com.sina.weibo.business.UnicomCenter");
			Method method = classType.getMethod("getSocks5Username");
			// The method is static, so Method.invoke ignores the receiver passed here. The result
			// is cast to String.
			userName = (String) method.invoke(classType);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return userName;
	}
	
	/*
	 * 获取weibo的deviceId
	 */
	public static String getDeviceIdFormWeibo(Context mContext) {
		String deviceId = null;
		if (! PushUtils.isHostApp(mContext)) {
			// Hosts without the device-id library use the device serial. A reflection failure
			// below returns null, which getShortDeviceID turns into "".
			deviceId = PreferenceUtil.getInstance(mContext).getDeviceSerial();
			return deviceId;
		}
		try {
			Class<?> classType = Class.forName("com.sina.deviceidjnisdk.DeviceId");
			Method m = classType.getMethod("getDeviceId", Context.class);
			// Calls the static getDeviceId(Context) reflectively; the receiver argument is ignored
			// for a static method.
			deviceId = (String) m.invoke(classType, mContext);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return deviceId;
	} 
	
	/**
	 * 本地存储代理信息
	 */
	public void setIsProxy(boolean isproxy) {
		config.setProxy(isproxy);
		// Always commits, with no change check.
		mPref.edit().putBoolean("key.isproxy", isproxy).commit();
	}
	
	/**
	 * 返回代理的标识
	 * @return
	 */
	public boolean getIsProxy() {
		// Reads the preference on every call and overwrites the cached flag with it.
		config.setProxy(mPref.getBoolean("key.isproxy", false));
		return config.isProxy();
	}
	
	private void save(Context context, int netStatus){
		FileOutputStream fos = null;
		FileChannel channel = null;
		FileLock lock = null;
		try {
			File file = new File(context.getFilesDir() + File.separator + "filelock");
			if (! file.exists()){
				file.createNewFile();
			}
			// append is false, so the file is truncated and ends up holding only the latest byte.
			fos = new FileOutputStream(file, false);
			channel = fos.getChannel();
			// The exclusive lock is held across the write and released in finally before the
			// channel and stream close. Exceptions are printed and not propagated.
			lock = channel.lock();
			if(lock != null)
				fos.write(netStatus);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				if (lock != null)
					lock.release();
				if (channel != null)
					channel.close();
				if (fos != null) 
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private int getPushServiceFlagInFile(Context context) {
		int status = -1;
		File dir = context.getFilesDir();
		// Creates the files directory if absent; the file itself is not created here.
		if ( !dir.exists() )
			dir.mkdirs();
		File file = new File(context.getFilesDir() + File.separator + "filelock");
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(file);
			// Reads the first byte without taking the lock. A missing file keeps -1, and an empty
			// file also yields -1 because read returns -1 at end of stream.
			status = fi.read();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (fi != null) {
				try {
					fi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return status;
	}
	
	/**
	 * 设置网络连接标示 置于文件中
	 * @param netStatus
	 */
	public void setNetStatus(NetworkType netStatus) {
		config.setNetworkType(netStatus.ordinal());
		// The ordinal goes both to the cache and to the lock file, so other readers of the file
		// see it.
		save(mContext, netStatus.ordinal());
	}
	
	/**
	 * 获取网络连接标示
	 * @return
	 */
	public NetworkType getNetStatus(){
		// The file value replaces the cache on every call. Stored 1 gives WIFI, 0 gives MOBILE,
		// and anything else, including -1 for a missing file, gives UNKNOW.
		config.setNetworkType(getPushServiceFlagInFile(mContext));
		NetworkType netstatus = NetworkType.UNKNOW;
		switch (config.getNetworkType()) {
		case 1:
			netstatus = NetworkType.WIFI;
			break;
		case 0:
			netstatus = NetworkType.MOBILE;
			break;
		default:
			break;
		}
		return netstatus;
	}
}
