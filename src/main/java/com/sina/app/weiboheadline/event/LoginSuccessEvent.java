package com.sina.app.weiboheadline.event;

/**
 * 已弃用
 */
@Deprecated
public class LoginSuccessEvent{
}
