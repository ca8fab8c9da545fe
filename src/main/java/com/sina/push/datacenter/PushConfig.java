/*
 * In-memory mirror of push settings with plain getters and setters. Several ints start at -1 so a
 * reader can tell "never loaded" from any loaded value. The two static helpers map a channel id to
 * a push channel number and check whether a push type has a token URI. The gdid and the upload
 * token share one field.
 */
package com.sina.push.datacenter;

import android.text.TextUtils;

/**
 * PushPreference 在内存中缓存的配置项；-1 等初值表示还没有从存储里读过
 */
public class PushConfig {

	private String packageName;
	private String from;
	private String lang;
	private String socketAction;
	private String aid;
	/**
	 * -1 means not yet read from storage.
	 */
	private int canPush = -1;
	private String channelId;
	/**
	 * -1 until set; toPushChannel yields -1 or 0.
	 */
	private int pushChannel = -1;
	/**
	 * Default used until a stored value is loaded.
	 */
	private int commandLoggable = 16414;
	private String fromValue;
	private int normalLoggable;
	private boolean pushEnabled;
	private String serviceAction;
	private String wm;
	private String gsid;
	private String aidValue;
	private String gwid;
	private String uid;
	private String appVersion;
	private boolean proxy;
	/**
	 * -1 until a network type has been recorded.
	 */
	private int networkType = -1;
	/**
	 * -1 until the init state has been read.
	 */
	private int alreadyInit = -1;
	private long uploadSuccessTime;
	/**
	 * Default upload interval; the unit is decided by whoever reads it.
	 */
	private int uploadLogsInterval = 30;
	private long socketDuration;
	private String uploadToken;
	private String deviceId;
	private String appId;
	private String clientua;
	private String cid;
	private int connType;

	/**
	 * 渠道ID对应的推送通道：本SDK只有MPS长连接通道(0)，没有渠道ID时为-1
	 */
	public static int toPushChannel(String channelId) {
		// Example: null or "" gives -1, and any other id such as "abc" gives 0. The content of the
		// id is not otherwise checked.
		return TextUtils.isEmpty(channelId) ? -1 : 0;
	}

	/**
	 * 有token地址的推送通道才有效：0 主通道，1 第二通道
	 */
	public static boolean isPushTypeValid(int type) {
		// 0 matches DataCenter.getPrimaryTokenUri and 1 matches getSecondaryTokenUri; every other
		// value has no token URI.
		return type == 0 || type == 1;
	}

	/**
	 * 数据中心里的gdid就是上传token
	 */
	public void setGdid(String gdid) {
		// Writes the same field as setUploadToken, so getUploadToken returns whichever of the two
		// setters ran last.
		this.uploadToken = gdid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getSocketAction() {
		return socketAction;
	}

	public void setSocketAction(String socketAction) {
		this.socketAction = socketAction;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public int getCanPush() {
		return canPush;
	}

	public void setCanPush(int canPush) {
		this.canPush = canPush;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getPushChannel() {
		return pushChannel;
	}

	public void setPushChannel(int pushChannel) {
		this.pushChannel = pushChannel;
	}

	public int getCommandLoggable() {
		return commandLoggable;
	}

	public void setCommandLoggable(int commandLoggable) {
		this.commandLoggable = commandLoggable;
	}

	public String getFromValue() {
		return fromValue;
	}

	public void setFromValue(String fromValue) {
		this.fromValue = fromValue;
	}

	public int getNormalLoggable() {
		return normalLoggable;
	}

	public void setNormalLoggable(int normalLoggable) {
		this.normalLoggable = normalLoggable;
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	public String getServiceAction() {
		return serviceAction;
	}

	public void setServiceAction(String serviceAction) {
		this.serviceAction = serviceAction;
	}

	public String getWm() {
		return wm;
	}

	public void setWm(String wm) {
		this.wm = wm;
	}

	public String getGsid() {
		return gsid;
	}

	public void setGsid(String gsid) {
		this.gsid = gsid;
	}

	public String getAidValue() {
		return aidValue;
	}

	public void setAidValue(String aidValue) {
		this.aidValue = aidValue;
	}

	public String getGwid() {
		return gwid;
	}

	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public int getAlreadyInit() {
		return alreadyInit;
	}

	public void setAlreadyInit(int alreadyInit) {
		this.alreadyInit = alreadyInit;
	}

	public long getUploadSuccessTime() {
		return uploadSuccessTime;
	}

	public void setUploadSuccessTime(long uploadSuccessTime) {
		this.uploadSuccessTime = uploadSuccessTime;
	}

	public int getUploadLogsInterval() {
		return uploadLogsInterval;
	}

	public void setUploadLogsInterval(int uploadLogsInterval) {
		this.uploadLogsInterval = uploadLogsInterval;
	}

	public long getSocketDuration() {
		return socketDuration;
	}

	public void setSocketDuration(long socketDuration) {
		this.socketDuration = socketDuration;
	}

	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getClientua() {
		return clientua;
	}

	public void setClientua(String clientua) {
		this.clientua = clientua;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}

}
