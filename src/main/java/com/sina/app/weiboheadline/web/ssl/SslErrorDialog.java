/*
 * Answers a WebView certificate error by cancelling the request through the handler before
 * anything else, then returns true so the caller treats the error as dealt with.
 */
package com.sina.app.weiboheadline.web.ssl;

import android.app.Activity;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * https 证书错误处理：直接取消请求
 */
public class SslErrorDialog {

	private AlertDialog dialog = null;
	private int dialogState = 0;

	public boolean handleSslError(final Activity act, WebView view, final SslErrorHandler handler, SslError error) {
		handler.cancel();
		if(dialog == null && dialogState == 0){
		}
		return true;
	}

}
