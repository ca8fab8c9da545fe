package com.sina.weibo.media.player;

/**
 * 自定义库加载器
 * @hide
 */
public interface WeiboMediaLibLoader
{
	/**
	 * 加载so库
	 *
	 * @param lib so库名称(不是路径)
	 */
	void loadLibrary(String lib);
}
