/*
 * Holds the data for one HTTP exchange passed to the callback handler: the request URL, header and
 * key, the response header, and a new URL and header that a handler may fill in. Most fields are
 * public, so code can also read or write them directly.
 */
package tv.danmaku.ijk.media.player.ffmpeg;

public class FFMPEGHttpCallbackInfo {
	public String mRequestUrl;
	public String mRequestHeader;
	public String mRequestKey;
	public String mResponseHeader;
	public String mNewRequestUrl;
	/**
	 * Package-private with no setter, so only code in this package can assign it, and it reads 0
	 * until then.
	 */
	int mCachetype;
	public String mNewRequestHeader;

	public String getRequestUrl() {
		return mRequestUrl;
	}

	public String getRequestHeader() {
		return mRequestHeader;
	}

	public String getRequestKey() {
		return mRequestKey;
	}

	/**
	 * Returns the response header field.
	 */
	public String getResponseString() {
		return mResponseHeader;
	}

	public String getNewRequestUrl() {
		return mNewRequestUrl;
	}
	
	public String getNewRequestHeader() {
		return mNewRequestHeader;
	}
	

	public void setNewRequestUrl(String urlString) {
		mNewRequestUrl = urlString;
	}

	/**
	 * Stores its argument in mNewRequestHeader, which getNewRequestHeader then returns.
	 */
	public void setNewRequetsHeader(String urlString) {
		mNewRequestHeader = urlString;
	}

	public int getCacheType() {
		return mCachetype;
	}
}
