/*
 * Starts VideoActivity with a video URL on the test server and hands the player a surface through
 * LiveVideoActivityTest.playOnSurface. It then waits until LiveManager reports playing. The second
 * test pauses and resumes the screen through its controller, then checks that VideoManager's
 * current player is not muted.
 */
package com.sina.app.weiboheadline.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.video.live.LiveManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The single-video screen plays the URL it is given (signed by the server first). */
public class VideoActivityTest extends ScreenTest {

    @Test
    public void itPlaysTheGivenUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra(VideoActivity.EXTRA_URL, server.apiBase().replace("/2/", "/video/1000000144.mp4?fmt=mp4"));
        VideoActivity activity = start(VideoActivity.class, intent).get();
        LiveVideoActivityTest.playOnSurface(activity.findViewById(R.id.rl_live_container));
        assertTrue(waitFor(() -> LiveManager.getInstance().isPlaying()));
    }

    @Test
    public void itPlaysAloudAgainAfterAPause() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra(VideoActivity.EXTRA_URL, server.apiBase().replace("/2/", "/video/1000000144.mp4?fmt=mp4"));
        // Keeps the controller, not only the activity, so the lifecycle can be driven after
        // playback starts.
        ActivityController<VideoActivity> screen = start(VideoActivity.class, intent);
        LiveVideoActivityTest.playOnSurface(screen.get().findViewById(R.id.rl_live_container));
        assertTrue(waitFor(() -> LiveManager.getInstance().isPlaying()));
        // Pause and resume on the same controller; the mute state is read right after, without
        // waiting.
        screen.pause().resume();
        assertFalse(VideoManager.getInstance().getCurrentPlayer().isMuted());
    }
}
