/*
 * Keeps one process-wide registry that maps callback ids to share listeners: a caller generates an
 * id with genCallbackId, stores its listener under it, later looks it up by that id and removes it
 * when done. getInstance and the map methods are synchronized, so the registry can be used from
 * several threads.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class WeiboShareCallbackManager {
    private Context mContext;

    private static WeiboShareCallbackManager sInstance;

    private Map<String, IWeiboShareListener> mWeiboShareListenerMap;

    private WeiboShareCallbackManager(Context context) {
        mContext = context;
        mWeiboShareListenerMap = new HashMap<String, IWeiboShareListener>();
    }

    public static synchronized WeiboShareCallbackManager getInstance(Context context){
        if(null == sInstance){
            // Stores the application context rather than the caller's.
            sInstance = new WeiboShareCallbackManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized IWeiboShareListener getWeiboShareListener(String callbackId) {
        return TextUtils.isEmpty(callbackId) ? null : mWeiboShareListenerMap.get(callbackId);
    }

    public synchronized void setWeiboShareListener(String callbackId, IWeiboShareListener listener) {
        // Empty or null ids and null listeners are ignored; a listener stored under an existing id
        // replaces the old one.
        if (!TextUtils.isEmpty(callbackId) && null != listener) {
            mWeiboShareListenerMap.put(callbackId, listener);
        }
    }

    public synchronized void removeWeiboShareListener(String callbackId) {
        if(!TextUtils.isEmpty(callbackId)) {
            mWeiboShareListenerMap.remove(callbackId);
        }
    }

    public String genCallbackId() {
        return Utility.generateGUID();
    }
}
