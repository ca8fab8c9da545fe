/*
 * Wraps a native cache engine behind a Java object, with each public method forwarding to a
 * private native method of the same purpose. The constructor loads the native libraries through
 * LibraryLoaderHelper so that those native methods can link before any call. Most methods that
 * take a URL, path or option name skip the native call when that argument is null. The URL-taking
 * methods then return -1 instead of a native result.
 */
package tv.danmaku.ijk.media.player.cache;

import tv.danmaku.ijk.media.player.LibraryLoaderHelper;

public class WBCacheManager {
	private static final String TAG = "WBC";

	public WBCacheManager() {
		// Native methods can only be bound once their library is loaded, so this has to run before
		// any method below is called.
		LibraryLoaderHelper.loadLibrariesOnce(LibraryLoaderHelper.sLocalLibLoader);

	}

	public void createCacheManager(String cachePath) {
		// A null path returns silently, with no native manager created and no error reported.
		if (cachePath != null) {
			nativeCreateCacheManager(cachePath);
		}
	}

	public int createNewCacheTask(String urlstring, String key, String vfa, long spos, long size) {
		int ret = -1;
		// Only urlstring is checked; key and vfa may be null and are passed to native code
		// unchanged.
		if (urlstring != null) {
			ret = nativeCreateNewCacheTask(urlstring, key, vfa, spos, size);
		}
		return ret;
	}
	
	
	public int  clearAllTask ()
	{
		return nativeClearAllTask ();
	}

	public void destroyCacheManager() {

		nativeDestroyCacheManager();
	}

	/**
	 * Unlike the create and check methods, nothing is checked here; taskid and key go straight to
	 * native code.
	 */
	public void destroyCacheTask(int taskid, String key) {

		nativeDestroyCacheTask(taskid, key);
	}

	public int checkCacheType(String urlstring)
	{
		int cacheType = -1;
		if (urlstring != null) {
			cacheType = nativeCheckCacheType(urlstring);
		}

		return cacheType;
	}

	public void setHttpOptions(String Name, String Value) {
		// Only Name is guarded, so a null Value is still forwarded.
		if (Name != null) {
			nativeSetHttpOptions(Name, Value);
		}
	}

	public void setHttpOptionsLong(String Name, int Value) {
		if (Name != null) {
			nativeSetHttpOptionsLong(Name, Value);
		}
	}

	private native void nativeSetHttpOptions(String Name, String Value);

	private native void nativeSetHttpOptionsLong(String Name, int Value);

	private native void nativeCreateCacheManager(String cachePath);
	
	private native int  nativeClearAllTask ();

	private native int nativeCreateNewCacheTask(String urlstring, String key, String vfa, long spos, long size);

	private native void nativeDestroyCacheManager();

	private native void nativeDestroyCacheTask(int taskid, String key);
	
	private native int nativeCheckCacheType (String urlstring);

}
