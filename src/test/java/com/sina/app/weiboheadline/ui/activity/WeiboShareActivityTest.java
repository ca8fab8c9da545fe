/*
 * Signs in through ActivityLoginDelegate with login type 1 and waits for the logged-in flag. It
 * then starts the composer by class name with the repost extras, taps send, and expects the
 * activity to finish with RESULT_OK.
 */
package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The microblog composer, started by name as the share panel starts it, reposts the shared article. */
public class WeiboShareActivityTest extends ScreenTest {

    @Test
    public void sendingPostsTheRepostAndClosesWithSuccess() throws Exception {
        // the share panel sends a signed-out user to sign in first
        start(ActivityLoginDelegate.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLoginDelegate.class)
                .putExtra("com.sina.app.weiboheadline.login.type", 1));
        // Sign-in completes asynchronously; waiting here means the composer only ever starts with
        // a signed-in user.
        assertTrue(waitFor(BaseConfig::isLoggedIn));
        // The class is named as a string, as the share panel starts it; short_url and bitmap_url
        // point at the test server's article page and picture.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.sina.app.weiboheadline.ui.activity.WeiboShareActivity")
                .putExtra("mid", "4000000001").putExtra("oid", "1000000001").putExtra("title", "城市地铁新线迎来新进展")
                .putExtra("short_url", server.apiBase().replace("/2/", "/page/article/1000000001"))
                .putExtra("bitmap_url", server.apiBase().replace("/2/", "/img/320x240/1000000001-0.png"));
        final WeiboShareActivity activity = start(WeiboShareActivity.class, intent).get();
        activity.findViewById(R.id.share_send_btn).performClick();
        // The activity finishes only after sending, so finishing is polled; the result code must
        // then be RESULT_OK.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
