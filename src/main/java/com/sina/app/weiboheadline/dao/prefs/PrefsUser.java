/*
 * Stores per-user preferences in a private shared preferences file whose name is "user-" followed
 * by the uid, so each uid gets its own file. The store also remembers the uid so callers can check
 * whether it belongs to a given user.
 */
package com.sina.app.weiboheadline.dao.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.sina.common.b.prefs.PreferenceStore;

public class PrefsUser extends PreferenceStore {

    // ---------------------- 需要保存的字段定义区域 begin ----------------------

    public static final String USER_PREFS = "user-";

    /**
     * The uid this store was opened for; isUidEquals compares against it.
     */
    private String mUid;

    public BooleanPref has_visit_tag_cate = new BooleanPref("has_visit_tag_cate", false);
    public StringPref visit_new_cate_version = new StringPref("visit_new_cate_version", "");
    public StringPref subscribed_version = new StringPref("subscribed_version", "");
    public IntPref font_size = new IntPref("font_size", 18);

    // ---------------------- 需要保存的字段定义区域 end ----------------------

    public PrefsUser(Context context, String uid) {
        // Java string concatenation gives "user-123" for uid "123" and "user-null" for a null uid.
        super(context.getSharedPreferences(USER_PREFS + uid, Context.MODE_PRIVATE));
        mUid = uid;
    }

    public boolean isUidEquals(String uid) {
        // TextUtils.equals treats two nulls as equal, so a store built with a null uid matches a
        // null argument.
        return TextUtils.equals(mUid, uid);
    }
}
