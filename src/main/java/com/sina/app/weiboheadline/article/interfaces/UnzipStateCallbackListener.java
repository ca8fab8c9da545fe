package com.sina.app.weiboheadline.article.interfaces;

/**
 * Receives the outcome of an unzip; false means it failed.
 */
public interface UnzipStateCallbackListener {

	/**
	 * 解压状态回调接口
	 * 
	 * @param state
	 *            true: 解压成功
	 * */
	void onUnzipState(boolean state);

}
