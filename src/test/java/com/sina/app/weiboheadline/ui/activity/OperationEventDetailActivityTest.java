package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;

/** The browser page opened by its weiboheadlines://browser link loads the linked page. */
public class OperationEventDetailActivityTest extends ScreenTest {

    @Test
    public void theBrowserLinkLoadsThePage() throws Exception {
        String page = server.apiBase().replace("/2/", "/page/topic/20001");
        final OperationEventDetailActivity activity = open("weiboheadlines://browser?url=" + Uri.encode(page), OperationEventDetailActivity.class);
        assertTrue(waitFor(() -> activity.findViewById(R.id.wvWebShow) != null));
        WebView web = (WebView) activity.findViewById(R.id.wvWebShow);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    /** A page that needs login, opened signed out: the sign-in screen comes up, and after sign-in the page loads. */
    @Test
    public void aPageThatNeedsLoginLoadsAfterSignIn() throws Exception {
        String page = server.apiBase().replace("/2/", "/page/topic/20001?need_login=1");
        final OperationEventDetailActivity activity = open("weiboheadlines://browser?url=" + Uri.encode(page), OperationEventDetailActivity.class);
        start(next(activity), ActivityLoginDelegate.class);
        comeBackTo(activity);
        WebView web = (WebView) activity.findViewById(R.id.wvWebShow);
        assertTrue(waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl())));
    }
}
