/*
 * Relays HTTP events from the native player to one Java handler kept in a static field.
 * initHttpCallback sets that handler and replaces any earlier one. The static callback methods
 * log, then forward to the handler if one is set. Since the field is static, every instance and
 * caller shares one handler.
 */
package tv.danmaku.ijk.media.player.ffmpeg;

import android.util.Log;

public class FFMPEGHttpCallback {
	
	private static String TAG = "FFMPEGHttpCallback";
	
	/**
	 * Public, so code can also replace or clear the handler directly without going through
	 * initHttpCallback.
	 */
	public static FFMPEGHttpCallbackInterface mStaticHttpCallbackInterface = null; 
	
	public FFMPEGHttpCallback() {	
		
	}
	
	public static void initHttpCallback(FFMPEGHttpCallbackInterface aFFMPEGHttpCallbackInterface) {
		Log.d(TAG, "set initHttpCallback");
		mStaticHttpCallbackInterface = aFFMPEGHttpCallbackInterface;
	}
	
	public static void httpRequestCallback(FFMPEGHttpCallbackInfo aFFMPEGHttpCallbackInfo) {
		Log.d(TAG, "set httpRequestCallback");
		// With no handler, the info object is not passed on and any new request URL or header
		// stays unset.
		if(mStaticHttpCallbackInterface != null)
		mStaticHttpCallbackInterface.FFMPEGHttpRequestCallback(aFFMPEGHttpCallbackInfo);
	}
	
	public static void  httpResponseCallback(FFMPEGHttpCallbackInfo aFFMPEGHttpCallbackInfo)
	{
		Log.d(TAG, "set httpResponseCallback");
		if(mStaticHttpCallbackInterface != null)
		mStaticHttpCallbackInterface.FFMPEGHttpResponseCallback(aFFMPEGHttpCallbackInfo);
	}
	public static String  httpGetProxyCallback()
	{
		Log.d(TAG, "set httpGetProxyCallback");
		// Callers get null both when no handler is set and when the handler itself returns null.
		if(mStaticHttpCallbackInterface == null)
		{
			return null;
		}
		return mStaticHttpCallbackInterface.FFMPEGHttpGetProxyPathCallback();
	}
	
}
