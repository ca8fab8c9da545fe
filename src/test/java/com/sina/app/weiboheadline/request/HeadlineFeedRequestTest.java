package com.sina.app.weiboheadline.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sina.app.weiboheadline.base.network.RequestUtils;
import com.sina.app.weiboheadline.dao.prefs.PrefsProjectTest;
import com.sina.app.weiboheadline.ui.model.HeadlineDataGroup;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.common.bootstrap.AppConfig;
import com.sina.common.bootstrap.AppGlobals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import server.LocalServer;

/** The home feed request, through the app's own request stack, reaches the server the developer setting names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeadlineFeedRequestTest {

    @Test
    public void theHomeFeedComesFromTheServerOfTheSetting() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppGlobals.init(app, RequestUtils::getPublicParams, new AppConfig());
            // the developer switch and the address, as the settings screen stores them
            app.getSharedPreferences("projectTest", Context.MODE_PRIVATE).edit().putBoolean("is_test_server", true).commit();
            app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("test_server_address", server.apiBase()).commit();
            AppState.isTestServer = PrefsProjectTest.getInstance().isTestServer.get();
            // a new process: the address is read again from the setting
            ReflectionHelpers.setStaticField(ServerUrlManager.class, "cachedServerUrl", null);
            AppState.sessionManager.setTestServerEnabled(true);

            HashMap<String, String> params = new HashMap<>();
            params.put("load", "new");
            params.put("cate_id", "0");
            params.put("max_id", "0");
            params.put("min_id", "0");
            final JSONObject[] reply = new JSONObject[1];
            final Object[] error = new Object[1];
            new HeadlineFeedRequest(params).enqueue(json -> reply[0] = json, e -> error[0] = e);
            for (int i = 0; i < 400 && reply[0] == null && error[0] == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertNotNull("no reply: " + error[0], reply[0]);
            HeadlineDataGroup feed = JsonParser.parseHeadlineDataGroup(reply[0], "0", 0);
            assertFalse(feed.groupData.isEmpty());
            PageCardInfo first = feed.groupData.get(0).getPageCardInfoList().get(0);
            assertFalse(first.mCardTitle.isEmpty());
            assertTrue(first.mCardThumbnail.isEmpty() || first.mCardThumbnail.get(0).getDesUrl().startsWith(server.apiBase().replace("/2/", "/")));
        } finally {
            server.stop();
        }
    }
}
