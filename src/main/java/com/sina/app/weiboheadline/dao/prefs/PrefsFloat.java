/*
 * Declares the float-window and morning-news switches, both starting as true, and a long time
 * value starting at 0, all kept in the private "float_window_prefs" preferences store.
 */
package com.sina.app.weiboheadline.dao.prefs;

import android.content.Context;

public class PrefsFloat extends CachedPrefs {
    public static final String FLOAT_PREFS = "float_window_prefs";

    public CachedPrefs.BoolVal open_float_window = new BoolVal("open_float_window", true);
    public CachedPrefs.BoolVal open_morning_news = new BoolVal("open_morning_news", true);
    public CachedPrefs.LongVal get_morning_news_success_time = new LongVal("get_morning_news_success_time", 0);

    public PrefsFloat(Context context) {
        super(context.getSharedPreferences(FLOAT_PREFS, Context.MODE_PRIVATE));
    }
}
