/*
 * Wraps Android SharedPreferences for the app: login data, per-user update times, read and search
 * history, badges, guide flags and usage counters, each kept under its own preference file name.
 * Most methods open the file through the application object, write one key and commit at once.
 * Several keys are built from HeadlineApplication.mUid or the login state, so those values must be
 * set before the per-user reads and writes give matching results. Read status caches one
 * preference and editor, and drops them when the login identity changes. Typed settings go through
 * a lazily built PrefsSettings model.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.dao.prefs.PrefsSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 描述:SharedPreferences 封装类
 */

public class SharedPreferencesUtil {
    private static final String TAG = SharedPreferencesUtil.class.getSimpleName();

    /**
     * Name of the preference file holding the token, expiry time, uid, font size and the per-user
     * category update times.
     */
    public static final String USER = "user";  //用户信息保存在该preference文件里

    //存放用户设置的model
    private static PrefsSettings prefsSettings;

    /**
     * Builds the settings model on first call from the application context and returns the same
     * instance afterwards.
     */
    public static PrefsSettings getSetting() {
        if (prefsSettings == null)
            prefsSettings = new PrefsSettings(HeadlineApplication.getApplication());
        return prefsSettings;
    }

    /**
     * 保存当前用户收藏的oid列表（目前只保存当前用户的）
     *
     * @param oidlist 收藏的列表
     */
    public static void setCollectOidList(Context context, String oidlist) {
        // The "setting" file also holds guide flags and badge state, so collections share it under
        // different keys.
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A logged-in user's list is stored under their uid, and a guest's under the fixed key
        // "equipment". getCollectOidList reads back the same two keys.
        if (HeadlineApplication.isLogin) {
            editor.putString(HeadlineApplication.mUid, oidlist);
        } else {
            editor.putString("equipment", oidlist);
        }
        editor.commit();
    }

    /**
     * Type 2 reads the list stored under the current uid, and type 1 reads the guest list; any
     * other type returns an empty string.
     */
    public static String getCollectOidList(Context context, int type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String temp = "";
        if (2 == type) {//表示要去访问我的微博收藏列表
            temp = sharedPreferences.getString(HeadlineApplication.mUid, "");
        } else if (1 == type) {//表示要去访问头条收藏列表
            temp = sharedPreferences.getString("equipment", "");
        }
        return temp;
    }

/////////////////////////////////////////4点新闻///////////////////////////////////////////////////////////////////

    /**
     * 仅仅用来某一版块的最后一次更新时间
     *
     * @param secName 每一天的每一个版块都需要单独设置更新时间
     */
    public static boolean todayHasLoaded4oClockNews(String secName) {
        GregorianCalendar today = new GregorianCalendar();
        // Turns the time into a day number that rolls over at 04:00 local standard time: the zone
        // offset is added and four hours are taken away before dividing by the length of a day.
        // For example, at 03:00 the result is still the previous day's number. ZONE_OFFSET leaves
        // out daylight saving.
        long todayDay = (today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) - 4 * 60 * 60 * 1000) / (24 * 3600 * 1000);
        // Reads the day number that set4oClockNewDone stored for this section, or 0 if it was
        // never stored.
        long udtime = HeadlineApplication.getApplication().getSharedPreferences("fouroclocknews", Activity.MODE_PRIVATE).getLong(secName, 0);

        if (todayDay == udtime)
            return true;
        else
            return false;
    }

    public static void set4oClockNewDone(String secName) {
        GregorianCalendar today = new GregorianCalendar();
        // Must use the same formula as todayHasLoaded4oClockNews, or the stored day number would
        // never equal the one it is compared with.
        long todayMills = today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) - 4 * 60 * 60 * 1000;
        HeadlineApplication.getApplication().getSharedPreferences("fouroclocknews", Activity.MODE_PRIVATE).edit().putLong(secName, todayMills / (24 * 3600 * 1000)).commit();
    }

    public static void clearAllUpdateTime() {
        // Clears the stored day for every section, so todayHasLoaded4oClockNews returns false for
        // all of them until they are marked again.
        HeadlineApplication.getApplication().getSharedPreferences("fouroclocknews", Activity.MODE_PRIVATE).edit().clear().commit();
    }

    //////////////////////////////保留两个版块之前的更新时间//////////////////////////////////////////////////////////////
    public static Long getLastUpdateTime(String feedType) {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences("FeedType", Activity.MODE_PRIVATE);
        // Returns 0 for a feed type that has never been stored.
        return sp.getLong(feedType, 0);
    }

    public static void setUpdateTime(String feedType, long udtime) {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences("FeedType", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(feedType, udtime);
        editor.commit();
    }
    //////////////////////////////保留两个版块之前的更新时间//////////////////////////////////////////////////////////////

    /**
     * 保存微博登录信息
     *
     * @param access_token token信息
     */
    public static void setAccessToken(Context context, String access_token) {
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("access_token", access_token);
        editor.commit();
    }

    public static String getAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        // Returns an empty string when no token has been saved.
        return sp.getString("access_token", "");
    }

    /**
     * 设置Token过期时间
     *
     * @param expired_time token过期时间
     */
    public static void setTokenExpiredTime(Context context, String expired_time) {
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("expired_time", expired_time);
        editor.commit();
    }

    public static String getTokenExpiredTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        return sp.getString("expired_time", "");
    }

    /**
     * 设置字体大小
     */
    public static void setFontSize(Context context, String font) {
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("font", font);
        editor.commit();
    }

    public static String getFontSize(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        // With no saved value, the font size reads as the string "17".
        return sp.getString("font", "17");
    }

    /**
     * 设置用户的uid
     */
    public static void setUid(Context context, String uid) {
        // Updates the in-memory uid as well as the stored one. The category update-time keys and
        // the collection and search-history keys are built from HeadlineApplication.mUid, so they
        // switch to the new user at once.
        HeadlineApplication.mUid = uid;
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uid", uid);
        editor.commit();
    }

    public static String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        return sp.getString("uid", "");
    }


    /**
     * 保存当前用户所订阅的频道的更新时间
     */
    public static void setSubscribedUdtime(long subscribed_udtime) {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("subscribed_udtime", subscribed_udtime);
        editor.commit();
    }

    /**
     * 获取当前用户所订阅的频道的更新时间
     */
    public static long getSubscribedUdtime() {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences(USER, Context.MODE_PRIVATE);
        return sp.getLong("subscribed_udtime", 0);
    }

    public static void setAllCateUdtime(long udtime) {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key carries the current uid, so each user keeps their own time. With an empty uid
        // the key is just the prefix.
        editor.putLong("all_categories_udtime_" + HeadlineApplication.mUid, udtime);
        editor.commit();
    }

    public static long getAllCateUdtime() {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences(USER, Context.MODE_PRIVATE);
        return sp.getLong("all_categories_udtime_" + HeadlineApplication.mUid, 0);
    }

    public static void setNewCateUdtime(long udtime) {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same per-user key scheme as setAllCateUdtime. hasIgnoredNewChannelBadge compares this
        // value with the stored ignored value.
        editor.putLong("new_categories_udtime_" + HeadlineApplication.mUid, udtime);
        editor.commit();
    }

    public static long getNewCateUdtime() {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences(USER, Context.MODE_PRIVATE);
        return sp.getLong("new_categories_udtime_" + HeadlineApplication.mUid, 0);
    }

    /**
     * get acitvitylog
     */
    public static HashMap<String, ?> getActLogData() {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences("actlog", Context.MODE_PRIVATE);
        // Returns every entry in the "actlog" file. clearActLog empties the same file.
        return (HashMap<String, ?>) sp.getAll();
    }

    /**
     * clear activitylog
     */
    public static void clearActLog() {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences("actlog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static int getPendingToast(String cate_name) {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences("PendingToast", Context.MODE_PRIVATE);
        // -1 means no toast is pending for the category, which is also the result after
        // cancelPendingToast removes the key.
        return sp.getInt(cate_name, -1);
    }

    public static void setPendingToast(String cate_name, int num) {
        HeadlineApplication.getApplication().getSharedPreferences("PendingToast", Context.MODE_PRIVATE).edit().putInt(cate_name, num).commit();
    }

    public static void cancelPendingToast(String cate_name) {
        HeadlineApplication.getApplication().getSharedPreferences("PendingToast", Context.MODE_PRIVATE).edit().remove(cate_name).commit();
    }


    /**
     * 新手指引：告知用户有“反感”功能
     * hasLearnedUninteresting
     * set / get
     */
    public static boolean hasUserLearnedUninterested() {
        return HeadlineApplication.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("hasLearnedUninterest", false);
    }

    public static void setUserLearnedUninterested() {
        HeadlineApplication.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("hasLearnedUninterest", true).commit();
    }

    /**
     * 每次进入用户关注频道的次数
     */
    public static int getChannelLoadCount(String channelName) {
        // Stored counts above 1024 read as 0.
        int i = HeadlineApplication.getApplication().getSharedPreferences("UserLoadCount", Context.MODE_PRIVATE).getInt(channelName, 0);
        if (i > 1024)
            i = 0;
        return i;
    }

    public static void addChannelLoadCount(String channelName) {
        int count = getChannelLoadCount(channelName);
        // Because the count is read through getChannelLoadCount, it wraps: a stored 1024 becomes
        // 1025, which then reads as 0, so the next call stores 1.
        HeadlineApplication.getApplication().getSharedPreferences("UserLoadCount", Context.MODE_PRIVATE).edit().putInt(channelName, ++count).commit();
    }


    public static boolean hasIgnoredNewChannelBadge() {
        long last = getNewCateUdtime();
        // The ignored value defaults to -1 and the update time to 0, so the badge shows until
        // ignoreNewChannelBadge copies the current update time. A later change to that time makes
        // the two differ and the badge shows again.
        long ignored = HeadlineApplication.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("ignored_badge", -1);
        return last == ignored;
    }

    /**
     * 忽略掉开关按钮上的“new”标签
     */
    public static void ignoreNewChannelBadge() {
        long last = getNewCateUdtime();
        HeadlineApplication.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putLong("ignored_badge", last).commit();
    }


    /**
     * 搜索历史
     */
    private static final String SEARCH_HISTORY = "searchhistory";

    /**
     * Picks the key for the current identity: the uid when logged in, the IMEI otherwise, and the
     * literal "AndroidID" when that value is empty. Search history and read history are both
     * stored per this key.
     */
    private static String getSearchID() {
        String cid;
        if (HeadlineApplication.isLogin) {
            cid = HeadlineApplication.mUid;
        } else {
            cid = HeadlineApplication.IMEI;
        }
        if (TextUtils.isEmpty(cid))
            cid = "AndroidID";
        return cid;
    }

    /**
     * Entries are stored as "<millis>_|_<query>". Sorting newest first before trimming means the
     * oldest entries are the ones dropped.
     */
    public static void addSearchHistory(final String history) {
        ArrayList<String> resultList = new ArrayList<>();
        Set<String> results = getInnerSearchHistories();
        if (results != null) {
            for (String str : results) {
                resultList.add(str);
            }

            //按时间降序排列
            Collections.sort(resultList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // Compares the timestamp prefixes as strings, newer first. If parsing throws,
                    // the pair counts as equal.
                    int i = 0;
                    try {
                        String fromMilli = lhs.substring(0, lhs.indexOf("_|_"));
                        String toMilli = rhs.substring(0, lhs.indexOf("_|_"));
                        i = toMilli.compareTo(fromMilli);
                    } catch (Exception e) {
                        //DO NOTHING
                    }
                    return i;
                }
            });
        }

        //1_|_AG
        //去掉在list中的重复的项 ： "_|_+history"
        for (int i = 0; i < resultList.size(); i++) {
            String str = resultList.get(i);
            if (str.endsWith("_|_" + history)) {
                resultList.remove(str);
                break;
            }
        }

        //只留9个
        while (resultList.size() > 9) {
            resultList.remove(9);
        }
        //加入最新的一条
        resultList.add(System.currentTimeMillis() + "_|_" + history);

        // A Set keeps no order, so getSearchHistories has to sort again by the timestamp prefix.
        Set<String> historySet = new HashSet<>();
        historySet.addAll(resultList);
        saveSearchHistory(historySet);
    }

    public static void deleteSearchHistory(final String history) {
        //复制一份，不能直接修改getStringSet返回的集合
        Set<String> histories = new HashSet<>(getInnerSearchHistories());
        // Removing during the loop is followed straight away by break, so iteration never
        // continues over the changed set.
        for (String str : histories) {
            if (str.endsWith("_|_" + history)) {
                histories.remove(str);
                break;
            }
        }
        saveSearchHistory(histories);
    }

    public static void clearSearchHistory() {
        // Removes only the current identity's history; other users' entries in the same file
        // remain.
        HeadlineApplication.getApplication().getSharedPreferences(SEARCH_HISTORY, Activity.MODE_PRIVATE)
                .edit()
                .remove(getSearchID())
                .commit();
    }

    private static void saveSearchHistory(Set<String> histories) {
        HeadlineApplication.getApplication().getSharedPreferences(SEARCH_HISTORY, Activity.MODE_PRIVATE)
                .edit()
                .putStringSet(getSearchID(), histories)
                .commit();
    }

    private static Set<String> getInnerSearchHistories() {
        // An empty set is returned when nothing is stored for the current identity.
        return HeadlineApplication.getApplication().getSharedPreferences(SEARCH_HISTORY, Activity.MODE_PRIVATE)
                .getStringSet(getSearchID(), new HashSet<String>());
    }

    /**
     * Returns the queries newest first with their timestamp prefixes removed, for display.
     */
    public static ArrayList<String> getSearchHistories() {
        ArrayList<String> resultList = new ArrayList<>();
        Set<String> results = getInnerSearchHistories();
        if (results != null) {
            for (String str : results) {
                resultList.add(str);
            }

            //按时间降序排列
            Collections.sort(resultList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    int i = 0;
                    try {
                        String fromMilli = lhs.substring(0, lhs.indexOf("_|_"));
                        String toMilli = rhs.substring(0, lhs.indexOf("_|_"));
                        i = toMilli.compareTo(fromMilli);
                    } catch (Exception e) {
                        //DO NOTHING
                    }
                    return i;
                }
            });

            //去掉时间 1111_|_moka -> moka
            for (int i = 0; i < resultList.size(); i++) {
                // Strips every run of digits followed by "_|_".
                resultList.set(i, resultList.get(i).replaceAll("\\d+_\\|_", ""));
            }
        }
        return resultList;
    }

    //记录某篇文章是否已被阅读
    private static String lastBrowseHistoryID = "";
    private static SharedPreferences browseHistoryPreference;
    private static SharedPreferences.Editor browseHistoryEditor;

    /**
     * When the identity from getSearchID changes, the cached objects are dropped so that the file
     * "browsehistory" plus the new identity is opened instead.
     */
    private static SharedPreferences getBrowseHistoryPreference() {
        if (!getSearchID().equals(lastBrowseHistoryID)) {
            resetReadHistoryPreference();
            lastBrowseHistoryID = getSearchID();
        }
        if (browseHistoryPreference == null) {
            browseHistoryPreference = HeadlineApplication.getApplication().getSharedPreferences(
                    "browsehistory" + getSearchID(), Activity.MODE_PRIVATE);
        }
        return browseHistoryPreference;
    }

    /**
     * Calls getBrowseHistoryPreference first so the identity check runs before a cached editor is
     * reused; the editor is created from that same preference.
     */
    public static SharedPreferences.Editor getBrowseHistoryEditor() {
        SharedPreferences preference = getBrowseHistoryPreference();
        if (browseHistoryEditor == null) {
            browseHistoryEditor = preference.edit();
        }
        return browseHistoryEditor;
    }

    /**
     * Clears both cached objects; the next access reopens the file for the current identity.
     */
    public static void resetReadHistoryPreference() {
        browseHistoryPreference = null;
        browseHistoryEditor = null;
    }

    public static void setReadStatus(String oid) {
        if (!TextUtils.isEmpty(oid)) {
            // Empty ids are ignored. apply() writes to disk in the background.
            getBrowseHistoryEditor().putBoolean(oid, true).apply();
        }
    }

    public static boolean getReadStatus(String oid) {
        // An empty id is always reported as unread.
        return !TextUtils.isEmpty(oid) ?
                getBrowseHistoryPreference().getBoolean(oid, false) : false;
    }

    public static void clearReadStatus() {
        // Uses commit(), so the clear is on disk before this call returns.
        getBrowseHistoryEditor().clear().commit();
    }

    public static void clearReadStatusIfNecessary() {
        long startMilli = System.currentTimeMillis();

        //当超过5000条记录或者读取时间超过250ms时，重置
        Map<String, ?> map = getBrowseHistoryPreference().getAll();
        // The timer covers only the getAll() call on the current identity's file.
        if (System.currentTimeMillis() - startMilli > 250 ||
                (map != null && map.size() > 5000)) {
            clearReadStatus();
        }
    }

/////////////////////////////////////////旧版的统计计数与标记///////////////////////////////////////////////////////////

    /**
     * 统计计数保存在 count 文件里，每次调用加一
     */
    private static void addCount(String key) {
        SharedPreferences sp = HeadlineApplication.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE);
        // Reads, adds one and writes back in a single step; a missing key starts from 0, so the
        // first call stores 1.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
    }

    public static void setLogData(String key) {
        addCount(key);
    }

    public static void setFeedNewCount(int cateId) {
        addCount("feed_new_" + cateId);
    }

    /**
     * 从推送打开文章的次数，按文章与推送时间计
     */
    public static void setPushCount(String oid, String ts) {
        // Each pair of article id and push timestamp gets its own counter key.
        addCount("push_" + oid + "_" + ts);
    }

    public static void setClicNewsMessageCount() {
        addCount("clic_news_message");
    }

    public static void setClicWidgetCloseFloatingWindowCount() {
        addCount("clic_widget_close_floating_window");
    }

    public static void setClicWidgetCloseNewsCount() {
        addCount("clic_widget_close_news");
    }

    public static void setClicWidgetConcernedCount() {
        addCount("clic_widget_concerned");
    }

    public static void setClicWidgetSettingCount() {
        addCount("clic_widget_setting");
    }

    public static void setClicWidgetTodayHotCount() {
        addCount("clic_widget_today_hot");
    }

    public static void setDesktopFubiaoCount() {
        addCount("desktop_fubiao");
    }

    public static void setFeedRecommendCount() {
        addCount("feed_recommend");
    }

    public static void setFeedRelateCount() {
        addCount("feed_relate");
    }

    public static void setLoginAllCount() {
        addCount("login_all");
    }

    public static void setLoginConcernedCount() {
        addCount("login_concerned");
    }

    public static void setTopReviewCount() {
        addCount("top_review");
    }

    public static void setUpgradeCount() {
        addCount("upgrade");
    }

    public static void setUpgradeOkCount() {
        addCount("upgrade_ok");
    }

    public static void setAdjustTypeface() {
        addCount("adjust_typeface");
    }

    public static void setCommentItemClick() {
        addCount("comment_item_click");
    }

    public static void setCopyComment() {
        addCount("copy_comment");
    }

    public static void setReplyComment() {
        addCount("reply_comment");
    }

    public static void setDetailBack() {
        addCount("detail_back");
    }

    public static void setDetailComment() {
        addCount("detail_comment");
    }

    public static void setDetailPraise() {
        addCount("detail_praise");
    }

    public static void setDetailShare() {
        addCount("detail_share");
    }

    public static void setRelatedArticle() {
        addCount("related_article");
    }

    public static void setShareToCircles() {
        addCount("share_to_circles");
    }

    public static void setShareToFriend() {
        addCount("share_to_friend");
    }

    public static void setShareToWeibo() {
        addCount("share_to_weibo");
    }

    public static void setTanchuangLogin() {
        addCount("tanchuang_login");
    }

    public static void setViewPhoto() {
        addCount("view_photo");
    }

    public static long getLastUpgradeToastTime() {
        // Typed settings are read and written through the shared PrefsSettings model from
        // getSetting(); each setter commits right away.
        return getSetting().upgrade_dialog_alert_time.getVal();
    }

    public static void setUpgradeToastTime(long time) {
        getSetting().upgrade_dialog_alert_time.setVal(time).commit();
    }

    /**
     * 与新版的检查更新共用一个时间
     */
    public static void setCheckNewTime(long time) {
        // Written to the preferences from SettingsUtils, not to the PrefsSettings model.
        SettingsUtils.getSettingsPrefs().updateCheckTime.put(time).commit();
    }

    public static void setClientAttentionResult(boolean result) {
        getSetting().attention_result.setVal(result).commit();
    }

    public static boolean getNoPicStatus(Context context) {
        return getSetting().no_pic.getVal();
    }

    public static String getUserName() {
        return getSetting().user_name.getVal();
    }

    public static void setUserName(String userName) {
        getSetting().user_name.setVal(userName).commit();
    }

    public static boolean getQuickFail(Context context) {
        return getSetting().isQuickLoginFailed.getVal();
    }

    public static void setQuickFail(Context context) {
        getSetting().isQuickLoginFailed.setVal(true).commit();
    }

    public static void setLoginShowTime(long time) {
        // Stored in the "setting" file under "login_show_time".
        HeadlineApplication.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putLong("login_show_time", time).commit();
    }

    /**
     * 第一次进入排序时提示拖拽排序，提示后置为 false
     */
    public static boolean getIsSort() {
        // Defaults to true, so the drag-to-sort hint shows until setIsSort(false) is stored.
        return HeadlineApplication.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("is_sort", true);
    }

    public static void setIsSort(boolean isSort) {
        HeadlineApplication.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("is_sort", isSort).commit();
    }

}
