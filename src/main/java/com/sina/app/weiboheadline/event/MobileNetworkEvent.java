package com.sina.app.weiboheadline.event;

/**
 * 网络切换到非 WIFI（移动网络）时由 NetConnectReceiver 发出。
 */
public class MobileNetworkEvent {
}
