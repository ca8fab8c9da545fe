/*
 * Records app launches in the settings prefs as a launch counter plus two version codes, and
 * compares them with the current build's version code. recordLaunch writes the current code into
 * both stored versions, so right after it runs, needsUpdateCheck and exceedsCount(current code)
 * are both false.
 */
package com.sina.app.weiboheadline.manager;

import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

public class AppLaunchStats {

    private static AppLaunchStats instance = new AppLaunchStats();

    public static AppLaunchStats getInstance() {
        return instance;
    }

    private AppLaunchStats() {

    }

    public boolean isFirstLaunchPeriod() {
        int launchCount = SettingsUtils.getSettingsPrefs().launchCount.get();
        // True before any recordLaunch (count 0) and after exactly one call; after a second call
        // the count is 2 and this returns false.
        return launchCount == 0 || launchCount == 1;
    }

    public boolean needsUpdateCheck() {
        return SettingsUtils.getSettingsPrefs().lastCheckedVersion.get() < AppUtils.getVersionCode();
    }

    public void recordLaunch() {
        int launchCount = SettingsUtils.getSettingsPrefs().launchCount.get();
        launchCount++;
        SettingsUtils.getSettingsPrefs().launchCount.put(launchCount).commit();

        SettingsUtils.getSettingsPrefs().lastCheckedVersion.put(AppUtils.getVersionCode()).commit();

        SettingsUtils.getSettingsPrefs().lastLaunchVersion.put(AppUtils.getVersionCode()).commit();
    }

    /**
     * True only when versionCode is greater than the version code stored by the last recordLaunch.
     */
    public boolean exceedsCount(int versionCode) {
        return versionCode > SettingsUtils.getSettingsPrefs().lastLaunchVersion.get();
    }
}
