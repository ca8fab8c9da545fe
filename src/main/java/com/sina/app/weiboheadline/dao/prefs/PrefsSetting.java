package com.sina.app.weiboheadline.dao.prefs;

import android.content.Context;

import com.sina.common.b.prefs.PreferenceStore;
import com.sina.common.bootstrap.Flags;

/**
 * settings
 */
public class PrefsSetting extends PreferenceStore {

    // ---------------------- 需要保存的字段定义区域 begin ----------------------

    public StringPref refreshTokenDate = new StringPref("refresh_token_date", "");
    public StringPref launchAd = new StringPref("launch_ad", "");
    public StringPref articleVersion = new StringPref("article_version", "");
    public StringPref preloadDate = new StringPref("preload_date", "");
    public BooleanPref showRedDot = new BooleanPref("show_red_dot", false);
    public BooleanPref pushStatus = new BooleanPref("push_status", true);
    public IntPref notificationOngoingStyle = new IntPref("notification_ongoing_style", 2);
    public BooleanPref notificationOngoingFourclock = new BooleanPref("notification_ongoing_fourclock", false);
    public BooleanPref notificationOngoingTwentyclock = new BooleanPref("notification_ongoing_twentyclock", false);
    public BooleanPref notificationOngoingFourclockCopy = new BooleanPref("notification_ongoing_fourclock", false);
    public BooleanPref collectionWithForward = new BooleanPref("collection_with_forward", true);
    public BooleanPref praiseWithForward = new BooleanPref("praise_with_forward", true);
    public BooleanPref hasPoppedPraiseWithForward = new BooleanPref("has_popped_praise_with_forward", false);
    public BooleanPref hasPoppedCollectWithForward = new BooleanPref("has_popped_collect_with_forward", false);

    // 何种情况下自动播放GIF和视频
    public IntPref autoPlayGifAndVideo = new IntPref("auto_play_gif_and_video", 1);
    public IntPref installCount = new IntPref("install_count", 0);
    // 是否预加载
    public IntPref isPreload = new IntPref("is_preload", 0);
    public BooleanPref hasSelectedInterests = new BooleanPref("has_selected_interests", false);
    public BooleanPref h5Online = new BooleanPref("h5_online", Flags.debugEnabled);
    public BooleanPref hideNotice = new BooleanPref("hide_notice", false);
    // 视频是否显示过控制引导
    public BooleanPref showVideoControlGuide = new BooleanPref("show_video_control_guide", false);

    public BooleanPref auth = new BooleanPref("auth", false);
    public BooleanPref authSuccess = new BooleanPref("auth_success", true);
    public IntPref localVersionCode = new IntPref("local_versioncode", 0);
    // 上传gdid时间点
    public LongPref uploadGdidTime = new LongPref("upload_gdid_time", 0L);
    public IntPref theLocalNewestRemindUpgradeVersion = new IntPref("the_local_newest_remind_upgrade_version", localVersionCode.getValue());
    public LongPref lastCheckUpdateTime = new LongPref("last_check_update_time", 0L);
    public StringPref updateTime = new StringPref("update_time", "");
    public BooleanPref attentionResult = new BooleanPref("attention_result", false);
    public BooleanPref autoAttention = new BooleanPref("auto_attention", true);
    public StringPref gdid = new StringPref("gdid", "");
    public StringPref deviceId = new StringPref("device_id", "");
    public StringPref userName = new StringPref("user_name", "");
    public BooleanPref toggleForward = new BooleanPref("toggle_forward", true);
    public BooleanPref hasAttentionAccountSuccessed = new BooleanPref("has_attention_account_successed", false);

    public StringPref testServerAddressPref = new StringPref("test_server_address", "");

    public BooleanPref hasAttentionItem = new BooleanPref("has_attention_item",false);
    public BooleanPref hasLearnedUninterest = new BooleanPref("hasLearnedUninterest", false);
    public StringPref guestUserId = new StringPref("guest_user_id", "");
    public StringPref newestRecommendFeedObjectIdList = new StringPref("newest_recommend_feed_object_id_list", "[]");
    public IntPref relativeRecommendCount = new IntPref("relative_recommend_count", 2);
    public StringPref hotSearchWord = new StringPref("hot_search_word", "");
    public StringPref favorTagIds = new StringPref("favor_tag_ids", "[]");
    public BooleanPref attitudePopShowed = new BooleanPref("attitude_pop_showed", false);

    public StringPref freshNewsLastRefreshTime = new StringPref("fresh_news_last_refresh_time", "");

    public static int MODE_0 = 0;
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;

    public BooleanPref freshNewsSubscriptionRemindShowed = new BooleanPref("fresh_news_subscription_remind_showed", false);
    public BooleanPref freshNewsNoticeRemindShowed = new BooleanPref("fresh_news_notice_remind_showed", false);

    public BooleanPref requestPermissionDialogShowed= new BooleanPref("request_permission_dialog_showed", false);
    public BooleanPref pushFreshNewsStatus = new BooleanPref("push_fresh_news_status", false);
    public BooleanPref pushNewsStatus = new BooleanPref("push_news_status", true);
    public BooleanPref pushWeatherStatus = new BooleanPref("push_weather_status", false);

    // 声音开启提示是否已经展示
    public BooleanPref hasShowedOpenSoundText = new BooleanPref("has_showed_open_sound_text", false);

    // 是否在非wifi下提示播放视频
    public BooleanPref playVideoWithCellularTip = new BooleanPref("play_video_with_cellular_tip", true);

    // 是否是联通免流用户
    public BooleanPref isUnicomFree = new BooleanPref("is_unicom_free", false);

    // ---------------------- 需要保存的字段定义区域 end ----------------------

    public PrefsSetting(Context context) {
        super(context.getSharedPreferences("setting", Context.MODE_PRIVATE));
    }
}
