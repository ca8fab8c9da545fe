/*
 * Parses a channel from server-style JSON with Gson, derives its flags and checks the flags and
 * the JSON sent back for subscriptions.
 */
package com.sina.app.weiboheadline.subscribe.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CateTest {

    @Test
    public void channelFlagsComeFromTheServerAttributes() throws Exception {
        Cate cate = new Gson().fromJson(
                "{\"id\":\"1001\",\"name\":\"体育\",\"attrs\":{\"new\":1,\"cancelable\":true,\"fix\":1}}", Cate.class);
        // The flags are read only after buildValues, which derives them from the parsed attrs.
        cate.buildValues();

        assertTrue(cate.isNew());
        assertTrue(cate.isFix());
        // The channel may not be unsubscribed even though cancelable is true, because fix is 1.
        assertFalse("a fixed channel stays subscribed", cate.canUnsubscribe());
        // The outgoing object holds only cate_id, taken from the parsed id.
        assertEquals("{\"cate_id\":\"1001\"}", cate.toJSONObject().toString());
    }
}
