package com.sina.app.weiboheadline.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sina.app.weiboheadline.base.network.NetDriver;
import com.sina.app.weiboheadline.dao.prefs.PrefsProjectTest;
import com.sina.common.bootstrap.AppConfig;
import com.sina.common.bootstrap.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerUrlManagerTest {

    @Test
    public void theStoredTestServerTakesEveryRequestWhileTheSwitchIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig();
        config.channel = "headline";
        AppGlobals.init(app, new NetDriver() {
            @Override
            public HashMap<String, String> getPublicParams() {
                return new HashMap<>();
            }
        }, config);
        // the developer switch and the address, as the settings screen stores them
        app.getSharedPreferences("projectTest", Context.MODE_PRIVATE).edit().putBoolean("is_test_server", true).commit();
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("test_server_address", "http://127.0.0.1:8080/2/").commit();
        // loaded at start-up as HeadlineApplication.initMainProcess does
        AppState.isTestServer = PrefsProjectTest.getInstance().isTestServer.get();

        ServerUrlManager urls = ServerUrlManager.getInstance();
        assertEquals("http://127.0.0.1:8080/2/articles/show", urls.buildUrl("articles/show"));
        assertEquals("http://127.0.0.1:8080/2/mp/addnotice", urls.buildUrl("mp/addnotice"));

        AppState.isTestServer = false;
        assertEquals("http://top.feedhub.example/2/articles/show", urls.buildUrl("articles/show"));
    }
}
