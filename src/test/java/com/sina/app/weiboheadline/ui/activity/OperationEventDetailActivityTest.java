package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ServerTest;

import org.junit.Test;

import java.net.URLEncoder;

/** Job 47: a browser link opens the web page it names. */
public class OperationEventDetailActivityTest extends ServerTest {

    @Test
    public void theBrowserLinkLoadsItsPage() throws Exception {
        String page = server.apiBase().replace("/2/", "/page/topic/20001");
        Activity web = open("weiboheadlines://browser?url=" + URLEncoder.encode(page, "UTF-8"));
        assertTrue(web instanceof OperationEventDetailActivity);
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.wvWebShow)).getLastLoadedUrl());
    }
}
