package com.sina.app.weiboheadline.video.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.fragment.MainVideoFragmentTest;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.cache.disk.DefaultDiskCacheManager;
import com.sina.app.weiboheadline.video.cache.disk.DiskCacheManager;
import com.sina.app.weiboheadline.video.interaction.VideoCacheUtils;
import com.sina.app.weiboheadline.view.CardArticleVideoFeedView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

/** A video played and stopped is written to the cache list when the app goes to the background; the next start loads it; on Wi-Fi a feed prefetches the first bytes of its videos. */
public class DealVideoCacheReceiverTest extends ScreenTest {

    @Test
    public void aPlayedVideoIsInTheCacheListTheNextStartLoads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as in a new process, whose Application start registers the receiver and sends it the foreground broadcast
        ReflectionHelpers.setStaticField(VideoCacheManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MediaCacheManagerModelManager.class, "caches", new HashMap<>());
        VideoCacheManager.getInstance().register(RuntimeEnvironment.getApplication());
        VideoCacheManager.getInstance().sendStartBroadcast();
        CardArticleVideoFeedView card = MainVideoFragmentTest.playFirstCard();
        VideoPlayManager.getInstance().stopVideo();
        assertTrue(waitFor(() -> new File(CacheFileUtils.getInternalCacheDir()).length() > 2)); // more than "{}"

        DiskCacheManager nextStart = new DefaultDiskCacheManager();
        nextStart.load();
        assertTrue(nextStart.contains(VideoCacheUtils.buildCacheKey(card.getPageCardInfo().mCardVideoInfo.getVideoUrl())));
    }

    /** On Wi-Fi, the video tab's list fetches the first 512 KB of its videos (a range of the server's /video/) into the video cache. */
    @Test
    public void aFeedOnWifiFetchesTheFirstBytesOfItsVideosIntoTheCache() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.setStaticField(MediaCacheManagerModelManager.class, "caches", new HashMap<>());
        RecyclerView list = MainVideoFragmentTest.videoList();
        String key = VideoCacheUtils.buildCacheKey(((CardArticleVideoFeedView) list.getChildAt(0)).getPageCardInfo().mCardVideoInfo.getVideoUrl());
        assertTrue(waitFor(() -> MediaCacheManagerModelManager.getCacheForAd(false).contains(key)));
        assertEquals(512 * 1024, new File(CacheFileUtils.getCacheFilePath(key)).length());
        assertTrue(serverLog().matches("(?s).*GET /video/\\d+\\.mp4 [^\\n]* -> 206, 524288 bytes.*"));
    }
}
