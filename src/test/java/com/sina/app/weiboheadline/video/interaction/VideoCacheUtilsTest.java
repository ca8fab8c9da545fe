/*
 * Calls buildCacheKey directly on literal URLs and compares the keys with equals, with no server
 * or screen involved.
 */
package com.sina.app.weiboheadline.video.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A video keeps one cache key whatever signature its URL carries; other videos get other keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCacheUtilsTest {

    @Test
    public void theSignatureDoesNotChangeTheKey() {
        String key = VideoCacheUtils.buildCacheKey("http://127.0.0.1:8/video/1.mp4?fmt=mp4");
        // Same path and fmt; adding expires and ssig must leave the key unchanged.
        assertEquals(key, VideoCacheUtils.buildCacheKey("http://127.0.0.1:8/video/1.mp4?fmt=mp4&expires=9&ssig=ab"));
        assertNotEquals(key, VideoCacheUtils.buildCacheKey("http://127.0.0.1:8/video/2.mp4?fmt=mp4"));
    }

    @Test
    public void urlsWithoutAQueryKeepKeysOfTheirOwn() {
        // With no query at all, the key must still depend on the path: 1.mp4 and 2.mp4 differ.
        assertNotEquals(VideoCacheUtils.buildCacheKey("http://127.0.0.1:8/video/1.mp4"),
                VideoCacheUtils.buildCacheKey("http://127.0.0.1:8/video/2.mp4"));
    }
}
