package com.sina.app.weiboheadline.ui.webview.jsbridge;

/**
 * JavaScript bridge callback.
 * 
 */
public class JsCallback {

	/**
	 * This class appears when there is an exception in js invocation.
	 */
	public static class JsCallbackException extends Exception {

		/**
		 * Checked exception; the message is the only detail it carries.
		 */
		public JsCallbackException(String message) {
			super(message);
		}

	}
}
