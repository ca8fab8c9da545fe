/*
 * Keeps debug and test switches in the private "projectTest" shared preferences file. The file is
 * reached through one lazily created instance built from the global application context. The typed
 * pref fields read and write their own keys, while saveIsTestServer copies the in-memory AppState
 * flag into the same "is_test_server" key that the isTestServer field uses.
 */
package com.sina.app.weiboheadline.dao.prefs;

import android.content.Context;

import com.sina.app.weiboheadline.utils.AppState;
import com.sina.common.b.prefs.PreferenceStore;
import com.sina.common.bootstrap.AppGlobals;

public class PrefsProjectTest extends PreferenceStore {

    // ---------------------- 需要保存的字段定义区域 begin ----------------------

    private static PrefsProjectTest instance;

    public BooleanPref isTestServer = new BooleanPref("is_test_server", false);
    public BooleanPref debugEnterSourcePage = new BooleanPref("debug_enter_source_page", false);
    public BooleanPref debugEnterSourcePage2 = new BooleanPref("debug_enter_source_page_2", false);
    public BooleanPref enableLeakcanary = new BooleanPref("enable_leakcanary", true);
    public IntPref httpsChoice = new IntPref("https_choice", 0);

    // ---------------------- 需要保存的字段定义区域 end ----------------------

    private PrefsProjectTest(Context context) {
        super(context.getSharedPreferences("projectTest", Context.MODE_PRIVATE));
    }

    /**
     * Created on the first call from AppGlobals.getContext(), so the global context must already
     * be set before anything first asks for the instance.
     */
    public static PrefsProjectTest getInstance() {
        if (instance == null) {
            instance = new PrefsProjectTest(AppGlobals.getContext());
        }
        return instance;
    }

    /**
     * Writes through a fresh editor instead of the isTestServer field, under the same file and
     * key. apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public void saveIsTestServer() {
        AppGlobals.getContext().getSharedPreferences("projectTest", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("is_test_server", AppState.isTestServer)
                .apply();
    }

    public static boolean isDebugEnterSourcePage() {
        Boolean enabled = getInstance().debugEnterSourcePage.getValue();
        return false;
    }

    public static boolean isDebugEnterSourcePage2() {
        Boolean enabled = getInstance().debugEnterSourcePage2.getValue();
        return false;
    }
}
