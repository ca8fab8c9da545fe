/*
 * Launches the share callback screen with a success code of zero and checks that it closes itself
 * with RESULT_OK, reading the result through Robolectric shadows.
 */
package com.sina.app.weiboheadline.apshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Alipay's answer to a share closes its callback screen with the share's result. */
public class ShareEntryActivityTest extends ScreenTest {

    @Test
    public void aSuccessfulShareEndsWithResultOk() {
        // The errCode extra of 0 is the input this test treats as a successful share.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareEntryActivity.class).putExtra("errCode", 0);
        ShareEntryActivity activity = start(ShareEntryActivity.class, intent).get();
        // Being true here shows the screen finished on its own during start, without the test
        // calling finish.
        assertTrue(activity.isFinishing());
        // The shadow exposes the code given to setResult, which the plain Activity API gives a
        // test no way to read.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
