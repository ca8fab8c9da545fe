package com.sina.app.weiboheadline.event;

/**
 * 关闭正文页：收到的正文页都会退出。
 */
public class CloseArticleEvent {
}
