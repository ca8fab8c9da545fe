/*
 * Declares the app's general settings as public typed entries over the private "setting"
 * preferences store, each given a key string and a starting value. Callers read and write the
 * fields directly.
 */
package com.sina.app.weiboheadline.dao.prefs;

import android.content.Context;

import com.sina.app.weiboheadline.utils.Constants;

public class PrefsSettings extends CachedPrefs {
    public static final String SETTING_PREFS = "setting";

    public CachedPrefs.StringVal refresh_token_date = new CachedPrefs.StringVal("refresh_token_date", "");
    public CachedPrefs.StringVal preload_date = new CachedPrefs.StringVal("preload_date", "");
    public CachedPrefs.BoolVal push_status = new CachedPrefs.BoolVal("push_status", true);
    public CachedPrefs.BoolVal collection_with_forward = new CachedPrefs.BoolVal("collection_with_forward", true);
    public CachedPrefs.BoolVal praise_with_forward = new CachedPrefs.BoolVal("praise_with_forward", true);
    public CachedPrefs.BoolVal has_popped_praise_with_forward = new CachedPrefs.BoolVal("has_popped_praise_with_forward", false);
    public CachedPrefs.BoolVal has_popped_collect_with_forward = new CachedPrefs.BoolVal("has_popped_collect_with_forward", false);
    public CachedPrefs.BoolVal is_first = new CachedPrefs.BoolVal("is_first", true);
    /**
     * The starting value follows Constants.isProd, so a fresh install takes the environment the
     * build sets.
     */
    public CachedPrefs.BoolVal envstate = new CachedPrefs.BoolVal("envstate", Constants.isProd);
    /**
     * The key is "auth", not the field name; changing that string would address a different entry,
     * while data already written stays under "auth".
     */
    public CachedPrefs.BoolVal isQuickLoginFailed = new CachedPrefs.BoolVal("auth", false);
    public CachedPrefs.BoolVal need_sendweibo = new CachedPrefs.BoolVal("need_sendweibo", false);
    public CachedPrefs.IntVal local_versioncode = new CachedPrefs.IntVal("local_versioncode", 0);
    public CachedPrefs.LongVal upload_gdid_time = new CachedPrefs.LongVal("upload_gdid_time", 0);
    /**
     * The key is "upgrade_toast_time", which also differs from the field name.
     */
    public CachedPrefs.LongVal upgrade_dialog_alert_time = new CachedPrefs.LongVal("upgrade_toast_time", 0);
    public CachedPrefs.StringVal update_time = new CachedPrefs.StringVal("update_time", "");
    public CachedPrefs.BoolVal attention_result = new CachedPrefs.BoolVal("attention_result", false);
    public CachedPrefs.BoolVal auto_attention = new CachedPrefs.BoolVal("auto_attention", true);
    public CachedPrefs.BoolVal no_anim = new CachedPrefs.BoolVal("no_anim", false);
    public CachedPrefs.BoolVal no_pic = new CachedPrefs.BoolVal("no_pic", false);
    public CachedPrefs.StringVal gdid = new CachedPrefs.StringVal("gdid", "");
    public CachedPrefs.StringVal user_name = new CachedPrefs.StringVal("user_name", "");
    public CachedPrefs.BoolVal toggle_forward = new CachedPrefs.BoolVal("toggle_forward", true);

    public PrefsSettings(Context context) {
        super(context.getSharedPreferences(SETTING_PREFS, Context.MODE_PRIVATE));
    }
}
