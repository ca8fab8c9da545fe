/*
 * Maps app settings, one-time tip and guide flags, push switches, identifiers, counters and
 * timestamps onto typed pref fields stored in the private "setting" shared preferences file. Each
 * field binds one key to a default, and reads and writes go through the PreferenceStore pref
 * types. Java runs these field initializers in declaration order, after the constructor's super
 * call has supplied the file. The default of updateVersion depends on that order.
 */
package com.sina.app.weiboheadline.dao.prefs;

import android.content.Context;

import com.sina.common.b.prefs.PreferenceStore;
import com.sina.common.bootstrap.Flags;

/**
 * settings
 */
public class PrefsSetting extends PreferenceStore {

    // ---------------------- 需要保存的字段定义区域 begin ----------------------

    public StringPref lastRefreshDate = new StringPref("refresh_token_date", "");
    public StringPref launchConfig = new StringPref("launch_ad", "");
    public StringPref browseHistoryEditor = new StringPref("article_version", "");
    public StringPref preloadDate = new StringPref("preload_date", "");
    public BooleanPref showRedDot = new BooleanPref("show_red_dot", false);
    public BooleanPref pushEnabled = new BooleanPref("push_status", true);
    /**
     * Defaults to 2 when nothing has been stored under "notification_ongoing_style".
     */
    public IntPref notificationChoice = new IntPref("notification_ongoing_style", 2);
    public BooleanPref notificationOngoingFourclock = new BooleanPref("notification_ongoing_fourclock", false);
    public BooleanPref notificationOngoingTwentyclock = new BooleanPref("notification_ongoing_twentyclock", false);
    /**
     * Uses the same key as notificationOngoingFourclock, so both fields read and write one stored
     * value, and a write through either is seen by the other.
     */
    public BooleanPref notificationOngoingFourclockCopy = new BooleanPref("notification_ongoing_fourclock", false);
    public BooleanPref collectionWithForward = new BooleanPref("collection_with_forward", true);
    public BooleanPref praiseWithForward = new BooleanPref("praise_with_forward", true);
    public BooleanPref hasPoppedPraiseWithForward = new BooleanPref("has_popped_praise_with_forward", false);
    public BooleanPref hasPoppedCollectWithForward = new BooleanPref("has_popped_collect_with_forward", false);

    // 何种情况下自动播放GIF和视频
    public IntPref autoPlayMode = new IntPref("auto_play_gif_and_video", 1);
    public IntPref installCount = new IntPref("install_count", 0);
    // 是否预加载
    public IntPref videoPreLoadPref = new IntPref("is_preload", 0);
    public BooleanPref hasSelectedInterests = new BooleanPref("has_selected_interests", false);
    /**
     * The default is the value of Flags.debugEnabled at the moment this object is constructed.
     * Changing the flag later does not change the default of an existing instance.
     */
    public BooleanPref h5Online = new BooleanPref("h5_online", Flags.debugEnabled);
    public BooleanPref noticeDialogHidden = new BooleanPref("hide_notice", false);
    // 视频是否显示过控制引导
    public BooleanPref fullscreenGuideShown = new BooleanPref("show_video_control_guide", false);

    public BooleanPref auth = new BooleanPref("auth", false);
    /**
     * Unlike auth, this defaults to true, so it reads true until something stores false.
     */
    public BooleanPref authSuccess = new BooleanPref("auth_success", true);
    public IntPref localVersionCode = new IntPref("local_versioncode", 0);
    // 上传gdid时间点
    public LongPref uploadGdidTime = new LongPref("upload_gdid_time", 0L);
    /**
     * The default is read from localVersionCode while this object is being built. That works only
     * because localVersionCode is declared above, so its initializer has already run. Moving this
     * line above it would hit a null field. Example: if "local_versioncode" holds 120 and this key
     * is unset, updateVersion reads 120.
     */
    public IntPref updateVersion = new IntPref("the_local_newest_remind_upgrade_version", localVersionCode.getValue());
    public LongPref updateCheckTime = new LongPref("last_check_update_time", 0L);
    public StringPref updateTime = new StringPref("update_time", "");
    public BooleanPref attentionResult = new BooleanPref("attention_result", false);
    public BooleanPref autoAttention = new BooleanPref("auto_attention", true);
    public StringPref gdid = new StringPref("gdid", "");
    public StringPref deviceIdStore = new StringPref("device_id", "");
    public StringPref userName = new StringPref("user_name", "");
    public BooleanPref toggleForward = new BooleanPref("toggle_forward", true);
    public BooleanPref hasAttentionAccountSuccessed = new BooleanPref("has_attention_account_successed", false);

    public StringPref testServerAddressPref = new StringPref("test_server_address", "");

    public BooleanPref hasAttentionItem = new BooleanPref("has_attention_item",false);
    public BooleanPref hasLearnedUninterest = new BooleanPref("hasLearnedUninterest", false);
    public StringPref guestUidPrefs = new StringPref("guest_user_id", "");
    /**
     * The default is the text "[]", an empty array, not an empty string.
     */
    public StringPref newestRecommendFeedObjectIdList = new StringPref("newest_recommend_feed_object_id_list", "[]");
    public IntPref relativeRecommendCount = new IntPref("relative_recommend_count", 2);
    public StringPref hotWord = new StringPref("hot_search_word", "");
    /**
     * Like newestRecommendFeedObjectIdList, this defaults to the empty-array text "[]".
     */
    public StringPref favorTagIds = new StringPref("favor_tag_ids", "[]");
    public BooleanPref attitudeTipShown = new BooleanPref("attitude_pop_showed", false);

    public StringPref refreshTime = new StringPref("fresh_news_last_refresh_time", "");

    /**
     * These mode constants are public, static and not final. PLAY_MODE_WIFI_ONLY copies MODE_1's
     * value (1) when the class initializes and does not follow later reassignments of MODE_1.
     */
    public static int MODE_0 = 0;
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;
    // 仅在WiFi下自动播放
    public static int PLAY_MODE_WIFI_ONLY = MODE_1;

    public BooleanPref subscriptionRemindShown = new BooleanPref("fresh_news_subscription_remind_showed", false);
    public BooleanPref noticeRemindShown = new BooleanPref("fresh_news_notice_remind_showed", false);

    public BooleanPref permissionRemindShown= new BooleanPref("request_permission_dialog_showed", false);
    public BooleanPref freshNewsPush = new BooleanPref("push_fresh_news_status", false);
    public BooleanPref newsPush = new BooleanPref("push_news_status", true);
    public BooleanPref weatherPush = new BooleanPref("push_weather_status", false);

    // 声音开启提示是否已经展示
    public BooleanPref autoPlaySoundHintShown = new BooleanPref("has_showed_open_sound_text", false);

    // 是否在非wifi下提示播放视频
    public BooleanPref autoPlayCellularTip = new BooleanPref("play_video_with_cellular_tip", true);

    // 是否是联通免流用户
    public BooleanPref isUnicomFree = new BooleanPref("is_unicom_free", false);

    /**
     * A stored flag under "debug_enabled", separate from the Flags.debugEnabled value used as
     * h5Online's default.
     */
    public BooleanPref debugEnabled = new BooleanPref("debug_enabled", false);
    public BooleanPref weatherPref = new BooleanPref("weather_pref", false);
    public BooleanPref newsRedDotPref = new BooleanPref("news_red_dot", false);
    public BooleanPref messageRedDotPref = new BooleanPref("message_red_dot", false);
    public BooleanPref shareOnLikeTip = new BooleanPref("share_on_like_tip", false);
    public BooleanPref praiseAutoShare = new BooleanPref("praise_auto_share", false);
    public BooleanPref collectAutoShare = new BooleanPref("collect_auto_share", false);
    public BooleanPref praiseShareDialogShown = new BooleanPref("praise_share_dialog_shown", false);
    public BooleanPref collectShareDialogShown = new BooleanPref("collect_share_dialog_shown", false);
    public BooleanPref guideShown = new BooleanPref("guide_shown", false);
    public BooleanPref likeGuideShown = new BooleanPref("like_guide_shown", false);
    public BooleanPref similarTipShown = new BooleanPref("similar_tip_shown", false);
    public BooleanPref dislikeToastShown = new BooleanPref("dislike_toast_shown", false);
    public BooleanPref backgroundTipShown = new BooleanPref("background_tip_shown", false);
    public BooleanPref attentionTipShown = new BooleanPref("attention_tip_shown", false);
    public BooleanPref hasFollowedTag = new BooleanPref("has_followed_tag", false);
    public BooleanPref hasFollowedBefore = new BooleanPref("has_followed_before", false);
    public BooleanPref commentChecked = new BooleanPref("comment_checked", true);
    public BooleanPref showMobileNetworkHint = new BooleanPref("show_mobile_network_hint", true);
    public BooleanPref syncSetting = new BooleanPref("sync_setting", false);
    public BooleanPref switchStatus = new BooleanPref("switch_status", true);
    public BooleanPref quickLoginEnabled = new BooleanPref("quick_login_enabled", false);
    public BooleanPref loggedIn = new BooleanPref("logged_in", false);
    public IntPref badgeCount = new IntPref("badge_count", 2);
    public IntPref launchCount = new IntPref("launch_count", 0);
    public IntPref lastLaunchVersion = new IntPref("last_launch_version", 0);
    public IntPref lastCheckedVersion = new IntPref("last_checked_version", 0);
    public IntPref videoPrefetchMode = new IntPref("video_prefetch_mode", 1);
    public IntPref smartCardCountPref = new IntPref("smart_card_count", 0);
    public IntPref pushMode = new IntPref("push_mode", 0);
    public IntPref newUserFlag = new IntPref("new_user_flag", 0);
    public LongPref lastRegisterTime = new LongPref("last_register_time", 0L);
    public LongPref lastRefreshTime = new LongPref("last_refresh_time", 0L);
    public StringPref uid = new StringPref("uid", "");
    public StringPref shareExtra = new StringPref("share_extra", "");
    public StringPref pushToken = new StringPref("push_token", "");
    public StringPref locationUrl = new StringPref("location_url", "");
    public StringPref lastRtPref = new StringPref("last_rt", "");
    public StringPref excludedIdsPref = new StringPref("excluded_ids", "");

    // ---------------------- 需要保存的字段定义区域 end ----------------------

    public PrefsSetting(Context context) {
        // Every pref field in this class reads and writes this "setting" file.
        super(context.getSharedPreferences("setting", Context.MODE_PRIVATE));
    }
}
