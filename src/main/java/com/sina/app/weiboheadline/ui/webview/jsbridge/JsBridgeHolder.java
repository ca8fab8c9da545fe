/*
 * A single static slot shared by every caller; each assignment replaces the page stored before it.
 */
package com.sina.app.weiboheadline.ui.webview.jsbridge;

import com.sina.app.weiboheadline.ui.fragment.FragmentEssay;

/**
 * 最近挂上的旧正文页（FragmentEssay），页面的 JS 接口回调到它
 */
public class JsBridgeHolder {
    public static FragmentEssay fragment;
}
