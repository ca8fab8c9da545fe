/*
 * Builds full API URLs by prefixing a path with a server base chosen from AppState's flags. A
 * fixed set of notice paths goes to a separate provider. In the test environment a saved custom
 * address can replace the provider's test URL, and it is cached statically once read. The
 * singleton is built when the class loads and its constructor reads the settings prefs, so
 * SettingsUtils must be usable before first access.
 */
package com.sina.app.weiboheadline.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.sina.common.bootstrap.AppGlobals;

import java.util.HashSet;
import java.util.Set;

public class ServerUrlManager {
    private static ServerUrlManager instance = new ServerUrlManager();

    public static String host = "api.example";
    private static String cachedServerUrl = null;
    private Set<String> noticePaths;
    public String ip = "203.0.113.10";
    private ServerUrls defaultServer;
    private ApiServerConfig noticeServer;
    private boolean useNewServer = false;

    public static ServerUrlManager getInstance() {
        return instance;
    }

    private ServerUrlManager() {
        defaultServer = new ServerUrls();
        noticeServer = new ApiServerConfig();
        noticePaths = new HashSet<String>();
        noticePaths.add("mp/delnotice");
        noticePaths.add("mp/addnotice");
        noticePaths.add("mp/checkstatus");
        noticePaths.add("mp/subscribelist");
        // 已保存测试服务器地址时，重启后继续使用它
        useNewServer = !TextUtils.isEmpty(SettingsUtils.getSettingsPrefs().testServerAddressPref.get());
    }

    public void setTestServerEnabled(boolean enabled) {
        useNewServer = enabled;
    }

    /**
     * host is static, so writing it through this changes it for every caller.
     */
    public void setServer(String host, String ip) {
        this.host = host;
        this.ip = ip;
    }

    public String buildUrl(String uri) {
        // Matching is exact: "mp/addnotice" uses the notice server, but "mp/addnotice?a=1" falls
        // back to the default one.
        ServerUrlProvider provider = noticePaths.contains(uri) ? noticeServer : defaultServer;

        String url;
        // In production, the first launch uses the provider's alternate base instead of the normal
        // one.
        if (!AppState.isTestServer) {
            //正式环境
            url = (AppState.isFirstLaunch ? provider.getAlternateServerUrl() : provider.getServerUrl()) + uri;
        } else {
            //测试环境
            if (useNewServer) {
                //1.先从内存缓存中取
                if (!TextUtils.isEmpty(cachedServerUrl)) {
                    // Once cached, the address is reused for the life of the process;
                    // setTestServerEnabled does not clear it.
                    return cachedServerUrl + uri;
                }
                //2.缓存没有，从本地设置中取
                String serverInSp = SettingsUtils.getSettingsPrefs().testServerAddressPref.getValue();
                if (!TextUtils.isEmpty(serverInSp)) {
                    cachedServerUrl = serverInSp;
                    return cachedServerUrl + uri;
                }
                //3.新的地址没取到，提示后使用老地址
                Toast.makeText(AppGlobals.getContext(), "应该用新的服务器地址，但是新地址没有从本地取到，依然用老地址：" + provider.getTestServerUrl(), Toast.LENGTH_LONG).show();
            }
            url = provider.getTestServerUrl() + uri;
        }
        return url;
    }
}
