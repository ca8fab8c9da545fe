package com.sina.app.weiboheadline.article.jsbridge.model;

/**
 * 提供给WebView的本地资源：文件路径、mimeType和编码
 */
public class LocalWebResource {

	private String mimeType;
	private String encodeing;
	private String localPath;

	public LocalWebResource(String mimeType, String encodeing, String localPath) {
		this.mimeType = mimeType;
		this.encodeing = encodeing;
		this.localPath = localPath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getEncodeing() {
		return encodeing;
	}

	public String getLocalPath() {
		return localPath;
	}
}
