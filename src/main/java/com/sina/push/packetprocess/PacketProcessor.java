/*
 * Declares the progress callback used by the push action that downloads a file.
 */
package com.sina.push.packetprocess;

import android.net.Uri;

/**
 * 推送动作(ACTS)的处理
 */
public class PacketProcessor {

	/**
	 * 下载文件动作的进度回调
	 */
	public interface DownloadListener2 {
		void onStart(String filename);

		void onProgress(int progress);

		void onComplete(Uri uri);
	}
}
