package com.sina.app.weiboheadline.article.browser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.article.browser.model.CookieData;
import com.sina.app.weiboheadline.article.browser.model.Pair;
import com.sina.app.weiboheadline.utils.ServerUrlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页登录态 Cookie：由当前登录会话（uid、token 及其过期时间）组成，写入 WebView 的 CookieManager，
 * 文章页、活动页等网页据此识别登录用户。每次加载的结果告知已登记的 LoadCookieListener。
 */
public class CookieTask {

    private static CookieTask instance;

    private CookieData cookieData;
    private final List<LoadCookieListener> listeners = new ArrayList<>();

    public interface LoadCookieListener {
        void onLoadSuccess(CookieData cookieData);

        void onLoadError();

        void onLoadCancelled();
    }

    public static synchronized CookieTask getInstance(Context context) {
        if (instance == null) {
            instance = new CookieTask();
        }
        return instance;
    }

    /**
     * 未登录时取消并清掉旧 Cookie；token 已过期时报错；force 为 false 且已有未过期的 Cookie 时沿用，
     * 否则按当前会话重建并写入 WebView。
     */
    public void loadCookieFromNet(boolean force) {
        if (!BaseConfig.isLoggedIn()) {
            cookieData = null;
            clearLoginCookies();
            for (LoadCookieListener listener : new ArrayList<>(listeners)) {
                listener.onLoadCancelled();
            }
            return;
        }
        if (BaseConfig.isTokenExpired()) {
            for (LoadCookieListener listener : new ArrayList<>(listeners)) {
                listener.onLoadError();
            }
            return;
        }
        if (force || cookieData == null || cookieData.getExpire() != BaseConfig.expireTime) {
            List<Pair<String, String>> cookies = new ArrayList<>();
            cookies.add(new Pair<>("uid", BaseConfig.uid));
            cookies.add(new Pair<>("token", BaseConfig.token));
            CookieData data = new CookieData();
            data.setCookieList(cookies);
            data.setExpire(BaseConfig.expireTime);
            cookieData = data;
        }
        setAndSyncCookie();
        for (LoadCookieListener listener : new ArrayList<>(listeners)) {
            listener.onLoadSuccess(cookieData);
        }
    }

    /**
     * 把已加载的 Cookie 写到应用服务器的域名下并立即落盘；还没加载过时先按当前会话加载。
     */
    public void setAndSyncCookie() {
        if (cookieData == null) {
            if (BaseConfig.isLoggedIn() && !BaseConfig.isTokenExpired()) {
                loadCookieFromNet(true);
            }
            return;
        }
        String host = Uri.parse(ServerUrlManager.getInstance().buildUrl("")).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Pair<String, String> cookie : cookieData.getCookieList()) {
            cookieManager.setCookie(host, cookie.first + "=" + cookie.second);
        }
        cookieManager.flush();
    }

    private void clearLoginCookies() {
        String host = Uri.parse(ServerUrlManager.getInstance().buildUrl("")).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(host, "uid=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        cookieManager.setCookie(host, "token=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        cookieManager.flush();
    }

    public void setLoadCookieListener(LoadCookieListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLoadCookieListener(LoadCookieListener listener) {
        listeners.remove(listener);
    }
}
