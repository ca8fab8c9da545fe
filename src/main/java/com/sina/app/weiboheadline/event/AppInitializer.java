/*
 * Resets the app to a logged-out state as soon as an instance is built. The constructor clears the
 * saved subscription version, the category version, the stored token, the DNS uid and the cached
 * user. It then blanks the uid preference and marks the user logged out. Only after all that does
 * it fetch categories with "0".
 */
package com.sina.app.weiboheadline.event;

import android.content.Context;

import com.sina.app.weiboheadline.dao.cache.UserDao;
import com.sina.app.weiboheadline.dns.DnsUtils;
import com.sina.app.weiboheadline.login.WeiboTokenStore;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.SettingsUtils;

public class AppInitializer {
    public AppInitializer(Context context) {
        SettingsUtils.saveSubscribedVersion("");
        CateCacheManager.getInstance().clearCateVersion();
        CommonUtils2.initAppSettings(context);
        WeiboTokenStore.clearToken(context);
        DnsUtils.clearUid();
        UserDao.getInstance().clearUser();
        SettingsUtils.getSettingsPrefs().uid.set("").commit();
        SettingsUtils.getSettingsPrefs().loggedIn.set(false).commit();
        CateCacheManager.getInstance().fetchCates("0");
    }
}
