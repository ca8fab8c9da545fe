/*
 * Builds one video card from literal JSON with PageCardInfo.initFromJson and checks what it fills
 * in. That covers the card type chosen for a video card on page 2, the first video's URL, aspect
 * ratio and expiry, and the top flag and tag taken from the card's single mark.
 */
package com.sina.app.weiboheadline.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageCardInfoTest {

    @Test
    public void videoCardReadsItsVideoAndTopMark() throws Exception {
        JSONObject card = new JSONObject("{\"oid\":\"1022:1\",\"mid\":\"42\",\"title\":\"t\",\"feed_type\":\"videos\","
                + "\"videos\":[{\"video_url\":\"http://v/1.mp4\",\"img_url\":\"http://i/1.jpg\",\"duration\":90,"
                + "\"expires\":1700000000,\"size\":\"2048\",\"img_width\":640,\"img_height\":360,\"miduid\":\"7\"}],"
                + "\"marks\":[{\"type\":6,\"text\":\"置顶\"}]}");

        // The third argument is the page, 2 here, which the assertion below ties to the chosen
        // layout.
        PageCardInfo info = PageCardInfo.initFromJson(card, "0", 2);

        assertEquals("a video card on page 2 takes the page's video layout", 18, info.mCardType);
        assertEquals("http://v/1.mp4", info.mCardVideoInfo.getVideoUrl());
        // The ratio is image width over height: 640 / 360 ≈ 1.7778, checked within 0.0001.
        assertEquals(640f / 360f, info.mCardVideoInfo.getRatio(), 0.0001f);
        assertEquals(1700000000L, info.mCardVideoInfo.getExpires());
        // The only mark has type 6 with text "置顶", and it must both set the top flag and supply
        // the tag text.
        assertTrue(info.isTopCard());
        assertEquals("置顶", info.mMarks.getTag());
    }
}
