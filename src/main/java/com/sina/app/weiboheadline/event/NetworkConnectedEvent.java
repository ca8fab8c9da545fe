package com.sina.app.weiboheadline.event;

/**
 * 网络重新连上 WIFI 时由 NetConnectReceiver 发出。
 */
public class NetworkConnectedEvent {
}
