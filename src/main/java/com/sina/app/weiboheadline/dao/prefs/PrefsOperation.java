/*
 * Keeps two long-valued preferences, each defaulting to 0, in the private shared preferences file
 * "operation", with each field bound to its own key.
 */
package com.sina.app.weiboheadline.dao.prefs;

import android.content.Context;

import com.sina.common.b.prefs.PreferenceStore;

public class PrefsOperation extends PreferenceStore{
    public LongPref floatAdTime = new LongPref("showed_feed_hongbao_icon_version", 0L);
    public LongPref lastScanOperationTime = new LongPref("last_scan_operation_time", 0L);
    public PrefsOperation(Context context) {
        super(context.getSharedPreferences("operation", Context.MODE_PRIVATE));
    }
}
