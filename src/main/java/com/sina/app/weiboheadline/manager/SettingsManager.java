/*
 * Fetches remote app settings, parses their "data" object into a SettingsResult and keeps the last
 * non-null result for the getters below. fetchSettings enqueues a SettingsRequest. On success it
 * first sets WeiboContactsManager's current user id, then parses. Parsing also stores the friends
 * list and caches the launch string in preferences. It then stores the result, calls
 * prepareAppConfig and notifies the callback. Both the success and the error path record a launch
 * while AppLaunchStats reports the first-launch period. Getters return null until a parse
 * succeeds, and a failed fetch leaves the earlier result in place.
 */
package com.sina.app.weiboheadline.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.SettingsRequest;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.ui.model.ArticleGrade;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.List;

import org.json.JSONObject;

public class SettingsManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    /**
     * Replaced only by a non-null parse result; null until the first successful parse.
     */
    private SettingsResult settingsResult;
    private SettingsManager() {
    }

    /**
     * Fetch settings from service.
     */
    public void fetchSettings(final SettingsCallback callback) {
        SettingsRequest settingsRequest = new SettingsRequest();
        settingsRequest.enqueue(new HttpSuccessListener() {
            @Override
            public void onSuccess(Object object) {
                handleSettings((JSONObject) object);
            }

            public void handleSettings(JSONObject jsonObject) {
                LogPrinter.logInfo("SettingsInterfaceManager", "服务器获取成功的结果：" + jsonObject.toString());
                // Sets the current user id to BaseConfig.uid before parsing. This way a later
                // checkCurrentUser keeps the friends that parseSettings stores, instead of
                // clearing them.
                WeiboContactsManager.getInstance().setCurrentUserId(BaseConfig.uid);
                // A null result is not stored, yet the callback below still receives it, so
                // onSettingsLoaded can be called with null when the response lacks a "data"
                // object.
                SettingsResult result = parseSettings(jsonObject);
                if (result != null) {
                    SettingsManager.this.settingsResult = result;
                    result.prepareAppConfig();
                }
                if (callback != null) {
                    callback.onSettingsLoaded(result);
                }
                if (AppLaunchStats.getInstance().isFirstLaunchPeriod()) {
                    AppLaunchStats.getInstance().recordLaunch();
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                LogPrinter.logDebug("SettingsInterfaceManager", "失败的原因：" + error);
                if (callback != null) {
                    callback.onError(error);
                }
                // Same launch bookkeeping as the success path, so a launch is counted whether or
                // not the request succeeds.
                if (AppLaunchStats.getInstance().isFirstLaunchPeriod()) {
                    AppLaunchStats.getInstance().recordLaunch();
                }
            }
        });
    }

    /**
     * Returns null when there is no "data" object. Missing keys read as "" from optString, and
     * optInt gives 0 for http_dns_shutdown. If anything throws, the error is logged and the
     * SettingsResult created at the start is still returned, holding only what was assigned before
     * the throw.
     */
    SettingsResult parseSettings(JSONObject jsonObject) {
        SettingsResult result = new SettingsResult();
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                result = null;
            } else {
                String friendsStr = data.optString("friends");
                String topic = data.optString("topic");
                String tagsStr = data.optString("suggest_tags");
                JSONObject daemonObj = data.optJSONObject("keep_alive");
                String frequentStr = data.optString("frequent");
                String testServerStr = data.optString("testServerAddress");
                String h5TempletsStr = data.optString("h5_templates");
                String sloganTextStr = data.optString("slogan_text");
                String launchStr = data.optString("launch");
                int httpDnsShutdown = data.optInt("http_dns_shutdown", 0);
                // Stored only when non-empty, so a response without "launch" keeps the earlier
                // cached value. It is committed before the rest is parsed and therefore survives a
                // later parse failure.
                if (!TextUtils.isEmpty(launchStr)) {
                    //缓存到本地
                    SettingsUtils.getSettingsPrefs().launchConfig.put(launchStr).commit();
                }
                String adStr = data.optString("ads");
                String cityStr = data.optString("citys");
                String preloadStr = data.optString("preload");
                JSONObject welfareObj = data.optJSONObject("welfare");
                WeiboContactsManager.WeiboFriends weiboFriends = JsonUtils.fromJson(friendsStr, WeiboContactsManager.WeiboFriends.class);
                List<SettingsResult.InterestTag> tags = JsonUtils.fromJson(tagsStr, new TypeToken<List<SettingsResult.InterestTag>>() {
                }.getType());


                // A ProcessDaemon is built only when keep_alive is present; missing inner keys
                // give should_daemon 0 and config "".
                SettingsResult.ProcessDaemon daemon = null;
                if (daemonObj != null) {
                    daemon = new SettingsResult.ProcessDaemon();
                    daemon.should_daemon = daemonObj.optInt("should_daemon");
                    daemon.config = daemonObj.optString("config");
                }

                // A welfare object without "profile" still yields a Welfare with title and href
                // unset, so getWelfare returns non-null in that case.
                SettingsResult.Welfare welfare = null;
                if (welfareObj != null) {
                    welfare = new SettingsResult.Welfare();
                    JSONObject p = welfareObj.optJSONObject("profile");
                    if (p != null) {
                        welfare.title = p.optString("title");
                        welfare.href = p.optString("href");
                    }
                }

                SettingsResult.UploadActionLog frequent = JsonUtils.fromJson(frequentStr, SettingsResult.UploadActionLog.class);

                SettingsResult.TestServerAddress testServerAddress = JsonUtils.fromJson(testServerStr, SettingsResult.TestServerAddress.class);

                ArticleGrade h5Templets = JsonUtils.fromJson(h5TempletsStr, ArticleGrade.class);
                SettingsResult.ServershareText sloganText = JsonUtils.fromJson(sloganTextStr, SettingsResult.ServershareText.class);


                List<SettingsResult.Launch> launch = JsonUtils.fromJson(launchStr, new TypeToken<List<SettingsResult.Launch>>() {
                }.getType());
                SettingsResult.OperationAds operationAds = JsonUtils.fromJson(adStr, SettingsResult.OperationAds.class);
                SettingsResult.LocalCity city = JsonUtils.fromJson(cityStr, SettingsResult.LocalCity.class);
                SettingsResult.VideoPreload videoPreload = JsonUtils.fromJson(preloadStr, SettingsResult.VideoPreload.class);



                // Nothing is assigned until every value has been parsed. An exception in any
                // fromJson call above therefore skips setFriends and leaves every result.data
                // field as SettingsResult created it.
                WeiboContactsManager.getInstance().setFriends(weiboFriends);
                result.data.topic = topic;
                result.data.suggest_tags = tags;
                result.data.keep_alive = daemon;
                result.data.welfare = welfare;
                result.data.frequent = frequent;
                result.data.testServerAddress = testServerAddress;
                result.data.h5_templates = h5Templets;
                result.data.slogan_text = sloganText;

                result.data.launchAd = launch;
                result.data.ads = operationAds;
                result.data.citys = city;
                result.data.httpDnsShutdown = httpDnsShutdown;
                result.data.preload = videoPreload;
            }
        } catch (Exception e) {
            LogPrinter.logError("SettingsInterfaceManager", "异常", e);
        }
        return result;
    }

    /**
     * onSettingsLoaded may receive null; see handleSettings.
     */
    public interface SettingsCallback {
        void onSettingsLoaded(SettingsResult settingsResult);
        void onError(NetError e);
    }

    /**
     * Null before any successful parse; the getters below follow the same rule.
     */
    public String getTopic() {
        return settingsResult != null ? settingsResult.data.topic : null;
    }

    public SettingsResult.SettingData getSettingData() {
        return settingsResult != null ? settingsResult.data : null;
    }

    public SettingsResult getSettingsResult() {
        return settingsResult;
    }

    public SettingsResult.OperationAds getOperationAds() {
        return getSettingData() != null ? getSettingData().ads : null;
    }

    public SettingsResult.LocalCity getLocalCity() {
        return getSettingData() != null ? getSettingData().citys : null;
    }

    /**
     * Null when no settings have been parsed or when they contain no welfare entry.
     */
    public SettingsResult.Welfare getWelfare() {
        return getSettingData() != null ? getSettingData().welfare : null;
    }

    /**
     * Unlike the other getters this one does no null test. A missing result, data or slogan_text
     * throws inside the try, is logged, and null is returned.
     */
    public String getSloganText() {
        String text = null;
        try {
            text = getSettingData().slogan_text.text;
        } catch (Exception e) {
            LogPrinter.logError("SettingsInterfaceManager", "空指针异常吧：", e);
        }
        return text;
    }
}
