package com.sina.app.weiboheadline.event;

/**
 * 类别改变通知
 */
public class CateListChangedEvent {
}
