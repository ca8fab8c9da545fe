package com.sina.push;

/**
 * Client-side push operations. PushManager implements them by starting the push service with
 * command intents.
 */
public interface IPushMethod {

	/**
	 * 初始化推送通道，参数个数为4个或6个
	 * @param params 第一个为appid，其后为渠道等参数；6个时第五个是uid，第六个是gsid
     */
	void initPushChannel(String ... params);

	/**
	 * 切换通道，参数同initPushChannel
	 * @param params
	 */
	void switchChannelTo(String ... params);

	/**
	 * 获取gdid
	 * @return
     */
	String getGdid();
	/**
	 * 提供实时开关PUSH SDK的log接口
	 * @param loggable
     */
	void setPushLoggable(boolean loggable);

	/**
	 * 提供关闭通道接口
     */
	void close();

	/**
	 * 提供上行包接口
	 * @param data
     */
	void sendUploadData(byte[] data);
	/**
	 * 提供主动重连接口
     */
	void refreshConnection();

	/**
	 *　提供用户切换接口
	 * @param gsid
	 * @param uid
     */
	void switchUser(String gsid, String uid);

	/**
	 * 获取gwid接口
	 * @return
     */
	String getGwid();
}
