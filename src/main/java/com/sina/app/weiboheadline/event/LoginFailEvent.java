package com.sina.app.weiboheadline.event;

/**
 * 登录失败（自动登录失败码 -10、-5）时发出，主页据此重新拉取订阅。
 */
public class LoginFailEvent {
}
