/*
 * Stores the developer test-server switch as on and a test address in settings, then copies the
 * switch into AppState as the app does at start. It checks that ServerUrlManager.buildUrl and
 * Constants.getToggleUrl both put that address in front of a path. Turning AppState.isTestServer
 * off afterwards must send buildUrl on the same instance back to the normal host. The steps run in
 * a fixed order: globals are initialized, the preferences written, the flag copied, and the cached
 * address cleared.
 */
package com.sina.app.weiboheadline.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sina.app.weiboheadline.base.network.NetDriver;
import com.sina.app.weiboheadline.dao.prefs.PrefsProjectTest;
import com.sina.common.bootstrap.AppConfig;
import com.sina.common.bootstrap.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerUrlManagerTest {

    @Test
    public void theStoredTestServerTakesEveryRequestWhileTheSwitchIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig();
        config.channel = "headline";
        // Initializes the globals with the test Application, a driver whose public request
        // parameters are empty, and a config whose channel is "headline".
        AppGlobals.init(app, new NetDriver() {
            @Override
            public HashMap<String, String> getPublicParams() {
                return new HashMap<>();
            }
        }, config);
        // the developer switch and the address, as the settings screen stores them
        PrefsProjectTest.getInstance().isTestServer.put(true).commit();
        SettingsUtils.getSettingsPrefs().testServerAddressPref.put("http://127.0.0.1:8080/2/").commit();
        // loaded at start-up as HeadlineApplication.initMainProcess does
        AppState.isTestServer = PrefsProjectTest.getInstance().isTestServer.get();
        // a new process: the address is read again from the setting
        ReflectionHelpers.setStaticField(ServerUrlManager.class, "cachedServerUrl", null);

        ServerUrlManager urls = ServerUrlManager.getInstance();
        assertEquals("http://127.0.0.1:8080/2/articles/show", urls.buildUrl("articles/show"));
        assertEquals("http://127.0.0.1:8080/2/mp/addnotice", urls.buildUrl("mp/addnotice"));
        // the older requests build their URL with Constants.getToggleUrl
        assertEquals("http://127.0.0.1:8080/2/users/local_push", Constants.getToggleUrl("users/local_push"));

        // Only the flag changes here, and the same urls instance must now build on the normal
        // host, so buildUrl has to consult the flag on each call.
        AppState.isTestServer = false;
        assertEquals("http://top.feedhub.example/2/articles/show", urls.buildUrl("articles/show"));
    }
}
