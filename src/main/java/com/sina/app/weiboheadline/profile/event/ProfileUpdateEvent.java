package com.sina.app.weiboheadline.profile.event;

/**
 * “我的”页内容有更新，主页在“我的”tab 上显示红点。
 */
public class ProfileUpdateEvent {
}
