package com.sina.app.weiboheadline.article.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.browser.BrowserContext;

/**
 * jsBridge事件action的接口
 * 
 */
public interface JSBridgeAction {

	/**
	 * 当前action的具体处理逻辑
	 * 
	 * @param activity
	 *            所启动的Activity上下文
	 * @param webView
	 *            当前的WebView
	 * @param browserContext
	 *            浏览器相关的状态数据
	 * @param message
	 *            当前触发事件的数据对象
	 * @param listener
	 *            action执行完成之后返回的监听器
	 */
	public void startAction(Activity activity, WebView webView,
			BrowserContext browserContext, JSBridgeInvokeMessage message,
			ActionListener listener);

	/**
	 * action执行完成监听器
	 * 
	 */
	public interface ActionListener {
		/**
		 * action执行完成监听回调方法
		 * 
		 * @param result
		 *            需要返回给js的数据
		 */
		public void onActionDone(JSBridgeResponseResult result);
	}
}
