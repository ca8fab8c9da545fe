/*
 * Persists app and user settings in SharedPreferences, both through lazily created preference
 * wrappers and through direct reads and writes of several named preference files. The collected-id
 * and liked-id lists are each one comma-joined string in the setting file. Their add, remove and
 * contains methods strip any ~ suffix, split the string, and rewrite it whole. A separate file
 * holds per-type daily flags whose day starts at 4 a.m. local time. A per-identity browse-history
 * file has its SharedPreferences and Editor cached in static fields, which are dropped when the
 * identity changes.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.dao.prefs.PrefsOperation;
import com.sina.app.weiboheadline.dao.prefs.PrefsSetting;
import com.sina.app.weiboheadline.dao.prefs.PrefsUser;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.common.bootstrap.AppGlobals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class SettingsUtils {
    /**
     * Created on the first getSettingsPrefs call and reused afterwards.
     */
    private static PrefsSetting settingsPrefs;
    private static PrefsUser userPrefs;
    private static PrefsOperation globalPrefs;
    private final static String[] excludedIds = {"20005_0003", "8888_0001"};

    public static final String SETTING_PREFERENCES = "setting";
    /**
     * Identity the browse-history cache was built for. It starts empty, while getAppIdentifier
     * never returns empty, so the first getBrowseHistoryPrefs call always resets the cache.
     */
    private static String currentUid = "";
    /**
     * Cached for the identity in currentUid and cleared by resetBrowseHistoryCache;
     * getBrowseHistoryEditor hands out a single shared Editor built from it.
     */
    private static SharedPreferences browseHistoryPrefs;
    private static Editor browseHistoryEditor;

    public static PrefsSetting getInstance() {
        return getSettingsPrefs();
    }

    public static PrefsSetting getSettingsPrefs() {
        if (settingsPrefs == null) {
            settingsPrefs = new PrefsSetting(AppGlobals.getContext());
        }
        return settingsPrefs;
    }

    /**
     * Returns the cached PrefsUser, building one for an empty id when none exists or when the
     * cached one's id is not empty.
     */
    public static PrefsUser getUserPrefs(String uid) {
        Context context = AppGlobals.getContext();
        if (userPrefs == null) {
            userPrefs = new PrefsUser(context, "");
        } else if (!userPrefs.isUidEquals("")) {
            userPrefs = new PrefsUser(context, "");
        }
        return userPrefs;
    }

    public static PrefsOperation getGlobalPrefs() {
        if (globalPrefs == null) {
            globalPrefs = new PrefsOperation(AppGlobals.getContext());
        }
        return globalPrefs;
    }


    public static void setCachedString(String cached) {
        getSettingsPrefs().newestRecommendFeedObjectIdList.put(cached).apply();
    }

    public static void resetBadgeCount() {
        getSettingsPrefs().badgeCount.put(2).apply();
    }

    /**
     * Reads the stored JSON array, removes the first element equal to cached, and writes the
     * re-serialized list back through setCachedString. A value not in the list leaves the contents
     * unchanged, but the list is still rewritten.
     */
    public static void removeFromSavedList(String cached) {
        List<String> cachedList = JsonUtils.fromJson(getSettingsPrefs().newestRecommendFeedObjectIdList
                .get(), List.class);
        cachedList.remove(cached);
        setCachedString(JsonUtils.toJson(cachedList));
    }

    public static void decrementBadgeCount() {
        // Read-then-write with no lower bound, so a count of 0 is stored as -1.
        int badgeCount = getSettingsPrefs().badgeCount.get();
        getSettingsPrefs().badgeCount.put(badgeCount - 1).apply();
    }

    /**
     * The uid list is one comma-joined string in the "setting" file, under the key held in
     * BaseConfig.uid. commit() writes synchronously.
     */
    public static void overwriteUidList(String uid) {
        SharedPreferences sp = AppGlobals.getContext().getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(BaseConfig.uid, uid);
        editor.commit();
    }

    public static void addUid(String uid) {
        // The ~ suffix is removed before the duplicate check and before storing, so 123~x and 123
        // count as the same entry and are stored as 123.
        uid = stripTilde(uid);
        if (!containsUid(uid)) {
            String oldUids = getUidList();
            SharedPreferences sp = AppGlobals.getContext().getSharedPreferences(SETTING_PREFERENCES, Context
                    .MODE_PRIVATE);
            Editor editor = sp.edit();
            // An empty stored list gets the id alone, with no leading comma; otherwise the id is
            // appended after a comma.
            if (TextUtils.isEmpty(oldUids)) {
                editor.putString(BaseConfig.uid, uid);
            } else {
                editor.putString(BaseConfig.uid, oldUids + "," + uid);
            }
            editor.commit();
        }
    }

    public static boolean removeUid(String obj_id) {
        obj_id = stripTilde(obj_id);
        boolean removed = false;
        // Removes only the first occurrence. The list is rewritten only when something was
        // removed, and removing the last id stores an empty string.
        ArrayList<String> list = StringUtils.splitComma(getUidList());
        if (list.contains(obj_id)) {
            list.remove(obj_id);
            removed = true;
            String cats = StringUtils.joinWithComma(list);
            overwriteUidList(cats);
        }
        return removed;
    }

    public static String getUidList() {
        SharedPreferences sp = AppGlobals.getContext().getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        return sp.getString(BaseConfig.uid, "");
    }

    /**
     * Matches whole comma-separated entries, so 12 does not match 123. An empty stored string
     * splits into one empty entry, so an empty id reports true on an empty list, which also makes
     * addUid skip it.
     */
    public static boolean containsUid(String obj_id) {
        obj_id = stripTilde(obj_id);
        ArrayList<String> list = StringUtils.splitComma(getUidList());
        return list.contains(obj_id);
    }


    public static void saveLikeList(String uids) {
        SharedPreferences sp = AppGlobals.getContext().getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The like list lives in the same setting file as the uid list, under BaseConfig.uid with
        // parise_list appended.
        editor.putString(BaseConfig.uid + "parise_list", uids);
        editor.commit();
    }

    /**
     * Same append-if-absent scheme as addUid, applied to the like-list key.
     */
    public static void addLike(String uid) {
        uid = stripTilde(uid);
        if (!containsLike(uid)) {
            String oldUids = getLikeList();
            SharedPreferences sp = AppGlobals.getContext().getSharedPreferences(SETTING_PREFERENCES, Context
                    .MODE_PRIVATE);
            Editor editor = sp.edit();
            if (TextUtils.isEmpty(oldUids)) {
                editor.putString(BaseConfig.uid + "parise_list", uid);
            } else {
                editor.putString(BaseConfig.uid + "parise_list", oldUids + "," + uid);
            }
            editor.commit();
        }
    }

    public static String getLikeList() {
        SharedPreferences sp = AppGlobals.getContext().getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        return sp.getString(BaseConfig.uid + "parise_list", "");
    }

    /**
     * Same removal rule as removeUid, written back through saveLikeList.
     */
    public static boolean removeLike(String uid) {
        uid = stripTilde(uid);
        boolean removed = false;
        ArrayList<String> list = StringUtils.splitComma(getLikeList());
        if (list.contains(uid)) {
            list.remove(uid);
            saveLikeList(StringUtils.joinWithComma(list));
            removed = true;
        }
        return removed;
    }

    public static boolean containsLike(String uid) {
        uid = stripTilde(uid);
        ArrayList<String> list = StringUtils.splitComma(getLikeList());
        return list.contains(uid);
    }

    /**
     * Four hours in milliseconds (14,400,000), subtracted so the day index changes at 04:00 local
     * time instead of midnight. Both constants fit in int.
     */
    private static final int TIME_ZONE_COMPENSATION_MBS = 4 * 60 * 60 * 1000;
    private static final int DAY_MBS = 24 * 60 * 60 * 1000;
    private static final String DAILY_PREFS_NAME = "fouroclocknews";

    //以本地时间凌晨四点作为一天的分界
    public static boolean isSyncedToday(String type) {
        GregorianCalendar calendar = new GregorianCalendar();
        // Shifts UTC millis by the zone offset to get local time, moves back four hours, then
        // divides by a day. Example: local 03:59 still yields the previous day's index, while
        // 04:00 yields the new one. A type never marked reads 0 and so counts as not synced.
        long curr = (calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) - TIME_ZONE_COMPENSATION_MBS) /
                DAY_MBS;
        SharedPreferences settings = AppGlobals.getContext().getSharedPreferences(DAILY_PREFS_NAME, Context
                .MODE_PRIVATE);
        return curr == settings.getLong(type, 0);
    }

    /**
     * Stores the same index isSyncedToday computes, so both must keep the same formula; commit
     * writes synchronously.
     */
    public static void markSyncedToday(String type) {
        GregorianCalendar calendar = new GregorianCalendar();
        long curr = (calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) - TIME_ZONE_COMPENSATION_MBS) /
                DAY_MBS;
        SharedPreferences settings = AppGlobals.getContext().getSharedPreferences(DAILY_PREFS_NAME, Context
                .MODE_PRIVATE);

        settings.edit().putLong(type, curr).commit();
    }

    /**
     * Clears every type's flag at once, so isSyncedToday returns false for each type until it is
     * marked again.
     */
    public static void clearDailyFlags() {
        SharedPreferences settings = AppGlobals.getContext().getSharedPreferences(DAILY_PREFS_NAME, Context
                .MODE_PRIVATE);
        settings.edit().clear().commit();
    }

    public static void saveFeedTypeTime(String type, long time) {
        SharedPreferences sp = AppGlobals.getContext().getSharedPreferences("FeedType",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(type, time);
        editor.commit();
    }

    public static void saveFontSize(Context context, int size) {
        getUserPrefs(BaseConfig.uid).font_size.put(size).commit();
    }

    /**
     * Migrates a legacy value. When the current size is 18, the string under font in the user file
     * (default 18) is parsed, and any other number is returned and written back so later calls
     * read it directly. Example: stored 18 with legacy 22 returns 22 and stores 22.
     */
    public static int getFontSize(Context context) {
        int fontSize = getUserPrefs(BaseConfig.uid).font_size.get();
        if (fontSize == 18) {
            SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String fontObject = pref.getString("font", "18");
            if (Integer.parseInt(fontObject) != 18) {
                fontSize = Integer.parseInt(fontObject);
                getUserPrefs(BaseConfig.uid).font_size.put(fontSize).commit();
            }
        }
        return fontSize;
    }

    public static void saveSubscribedVersion(String version) {
        getUserPrefs(BaseConfig.uid).subscribed_version.put(version).commit();
    }

    public static String getSubscribedVersion() {
        return getUserPrefs(BaseConfig.uid).subscribed_version.get();
    }


    public static void saveVideoChannel(String channel) {
        LogPrinter.logError("videoChannel", "videoChannel:" + channel);
        SharedPreferences preferences = AppGlobals.getContext()
                .getSharedPreferences(SETTING_PREFERENCES,
                        Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("video_channel", channel);
        editor.commit();
    }

    public static String getDebugVideoChannel() {
        LogPrinter.logError("videoChannel", "getDebugVideoChannel");
        return AppGlobals.getContext().getSharedPreferences
                (SETTING_PREFERENCES,
                        Context.MODE_PRIVATE).getString("video_channel", "");
    }

    /**
     * Counts above 1024 read as 0, so the counter wraps. Stored 1024 reads as 1024 and the
     * increment stores 1025; the next read gives 0, and the following increment stores 1.
     */
    public static int getUserLoadCount(String uid) {
        int count;
        Context ctx = AppGlobals.getContext();
        SharedPreferences sp = ctx.getSharedPreferences("UserLoadCount",
                Context.MODE_PRIVATE);
        count = sp.getInt(uid, 0);
        if (count > 1024) {
            count = 0;
        }
        return count;
    }

    /**
     * Read-increment-write on the UserLoadCount file, keyed by uid. It reads through
     * getUserLoadCount so the wrap at 1024 applies.
     */
    public static void incrementUserLoadCount(String uid) {
        int count = getUserLoadCount(uid);
        Context ctx = AppGlobals.getContext();
        SharedPreferences sp = ctx.getSharedPreferences("UserLoadCount",
                Context.MODE_PRIVATE);
        sp.edit().putInt(uid, count + 1).commit();
    }

    /**
     * 获取当前用户的标识，未登录时使用设备ID，登录使用用户ID
     */
    public static String getAppIdentifier() {
        String id;
        if (BaseConfig.isLoggedIn()) {
            id = BaseConfig.uid;
        } else {
            id = BaseConfig.deviceId;
        }
        if (TextUtils.isEmpty(id)) {
            // Fallback so the identifier, and therefore the browse-history file name, is never
            // empty.
            id = "AndroidID";
        }
        return id;
    }

    /**
     * Uses a per-identity file named browsehistory plus getAppIdentifier(). Logging in or out
     * switches files, because the identifier changes between device id and uid.
     */
    private static SharedPreferences getBrowseHistoryPrefs() {
        // 用户是否发生变化，发生变化则清空cache
        if (!getAppIdentifier().equals(currentUid)) {
            resetBrowseHistoryCache();
            currentUid = getAppIdentifier();
        }
        if (browseHistoryPrefs == null) {
            SharedPreferences sp = null;
            sp = AppGlobals.getContext().getSharedPreferences(
                    "browsehistory" + getAppIdentifier(),
                    Context.MODE_PRIVATE);
            browseHistoryPrefs = sp;
        }

        return browseHistoryPrefs;
    }

    public static Editor getBrowseHistoryEditor() {
        // The identifier check runs on every call. Later calls for the same identifier return the
        // same shared editor.
        SharedPreferences prefs = getBrowseHistoryPrefs();
        if (browseHistoryEditor == null) {
            browseHistoryEditor = prefs.edit();
        }
        return browseHistoryEditor;
    }

    /**
     * Drops only the cached prefs and editor; stored history stays in its file, and the next
     * access rebuilds both for the current identity.
     */
    public static void resetBrowseHistoryCache() {
        browseHistoryPrefs = null;
        browseHistoryEditor = null;
    }

    //标记为已浏览
    public static void markBrowsed(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The key is the URL up to its first ~, the same normalization isBrowsed applies, so
            // a~1 and a~2 share one flag. apply writes asynchronously.
            url = stripSuffix(url);
            getBrowseHistoryEditor().putBoolean(url, true).apply();
        }
    }

    public static boolean isBrowsed(String url) {
        boolean browsed = false;
        if (!TextUtils.isEmpty(url)) {
            url = stripSuffix(url);
            browsed = getBrowseHistoryPrefs().getBoolean(url, false);
        }
        return browsed;
    }

    /**
     * Defaults to local when nothing is stored, which matches what saveWebTempletVersion stores
     * for empty input.
     */
    public static String getWebTempletVersion() {
        Context context = AppGlobals.getContext();
        SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString("web_templet_version", "local");
    }

    public static void saveWebTempletVersion(String version) {
        SharedPreferences preferences = AppGlobals.getContext().getSharedPreferences(SETTING_PREFERENCES, Context
                .MODE_PRIVATE);
        Editor editor = preferences.edit();
        if (!TextUtils.isEmpty(version)) {
            editor.putString("web_templet_version", version);
        } else {
            editor.putString("web_templet_version", "local");
        }
        editor.commit();
    }

    /**
     * Unlike stripTilde, this cuts at any ~ position, including the first character, so ~abc
     * becomes an empty string.
     */
    private static String stripSuffix(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("~")) {
            int index = url.indexOf("~");
            return url.substring(0, index);
        }
        return url;
    }

    public static void clearBrowseHistory() {
        getBrowseHistoryEditor().clear().commit();
    }

    /**
     * Times a full getAll read. If it took over 250 ms, or the file holds more than 5000 entries,
     * the whole history is cleared rather than trimmed.
     */
    public static void trimBrowseHistory() {
        long deltaTime = System.currentTimeMillis();
        Map<String, ?> map = getBrowseHistoryPrefs().getAll();
        deltaTime = System.currentTimeMillis() - deltaTime;
        if (deltaTime > 250 || (map != null && map.size() > 5000)) {
            clearBrowseHistory();
        }
    }

    /**
     * Cuts at the first ~ only when it is past index 0: 123~x becomes 123, while ~x stays as it
     * is.
     */
    public static String stripTilde(String uid) {
        int index = uid.indexOf("~");
        if (index > 0) {
            uid = uid.substring(0, index);
        }
        return uid;
    }

    /**
     * The category version shares storage with the subscribed version in the user prefs.
     */
    public static void saveCateVersion(String version) {
        saveSubscribedVersion(version);
    }

    /**
     * Praised ids go to the like list, while addCollected and removeCollected below use the uid
     * list.
     */
    public static void addPraised(String id) {
        addLike(id);
    }

    public static void removePraised(String id) {
        removeLike(id);
    }

    public static void addCollected(String id) {
        addUid(id);
    }

    public static void removeCollected(String id) {
        removeUid(id);
    }
}
