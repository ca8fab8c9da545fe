/*
 * Static helpers around the Weibo SDK with no shared fields, apart from values kept in the
 * settings preferences. They register the SDK, store the device id, read the aid and obtain a
 * guest user id. Only getGuestUserId works asynchronously, and its result becomes visible on a
 * later call.
 */
package com.sina.app.weiboheadline.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.deviceidjnisdk.DeviceIdFactory;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.GuestUserInfo;
import com.sina.weibo.sdk.auth.sso.IGuestUserInfoListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.AidTask;

public class WbSdkManager {

    public static void install(Context context) {
        AuthInfo authInfo = new AuthInfo(context, "YOUR_APP_KEY", "http://weibo.com", "");
        WbSdk.install(context, authInfo);
    }

    /**
     * Failures in the device id library are logged as warnings. An empty id is not stored, so an
     * earlier stored value stays.
     */
    public static void saveDeviceId(Context context) {
        try {
            String deviceId = DeviceIdFactory.getInstance(context).getDeviceId();
            LogPrinter.logInfo("WbSdkManager", "deviceId:" + deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                SettingsUtils.getSettingsPrefs().deviceIdStore.put(deviceId).commit();
            }
        } catch (Exception e) {
            LogPrinter.logWarn("WbSdkManager", "DeviceIdFactory.getDeviceId()调用异常！", e);
        }
    }

    /**
     * aidTaskInit runs on every call before the synchronous getAidSync. Returns "" rather than
     * null when no aid is available.
     */
    public static String getAid() {
        AidTask aidTask = AidTask.getInstance(AppGlobals.getContext());
        aidTask.aidTaskInit("YOUR_APP_KEY");
        AidTask.AidInfo aidInfo = aidTask.getAidSync("YOUR_APP_KEY");
        if (aidInfo != null && !TextUtils.isEmpty(aidInfo.getAid())) {
            return aidInfo.getAid();
        } else {
            return "";
        }

    }

    /**
     * Returns the stored guest id. When none is stored it starts an asynchronous fetch and still
     * returns that empty or null value at once. The uid is saved with apply, so only a later call
     * sees it, and each call made before the fetch finishes starts another fetch.
     */
    public static String getGuestUserId(Activity activity) {
        String guestUidString = SettingsUtils.getSettingsPrefs().guestUidPrefs.get();
        if (TextUtils.isEmpty(guestUidString)) {
            new SsoHandler(activity).fetchGuestUserInfoAsync("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", AppInfoUtils.getFromChannel(), new IGuestUserInfoListener() {
                @Override
                public void onGuestUserInfoRetrieved(GuestUserInfo guestUserInfo) {
                    SettingsUtils.getSettingsPrefs().guestUidPrefs.put(guestUserInfo.getUid()).apply();
                    LogPrinter.logVerbose("WbSdkManager", "guest user id is " + guestUserInfo.getUid());
                }

                @Override
                public void onGuestUserInfoRetrievedFailed(WeiboException e) {
                    LogPrinter.logError("WbSdkManager", "guest user id error", e);
                }
            });
        }
        return guestUidString;
    }
}
