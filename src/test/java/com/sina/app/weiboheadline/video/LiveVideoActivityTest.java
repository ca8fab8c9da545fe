package com.sina.app.weiboheadline.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.video.live.LiveManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** A live card's link (livedisplay?oid=) opens the live screen, which plays that stream under its author. */
public class LiveVideoActivityTest extends ScreenTest {

    @Test
    public void theLiveLinkPlaysTheStreamOfItsOid() throws Exception {
        LiveVideoActivity activity = open("weiboheadlines://livedisplay?oid=1000000145", LiveVideoActivity.class);
        TextView title = (TextView) activity.findViewById(R.id.tvHeaderText);
        assertTrue(waitFor(() -> title.getText().length() > 0));
        assertEquals("城市晚报", title.getText().toString()); // its author, as the server keeps it
        playOnSurface(activity.findViewById(R.id.rl_live_container));
        assertTrue(waitFor(() -> LiveManager.getInstance().isPlaying()));
    }

    /** The display hands the player in the container its surface. */
    public static void playOnSurface(android.view.View container) throws Exception {
        TextureView[] surface = new TextureView[1];
        assertTrue(waitFor(() -> (surface[0] = find(container, TextureView.class)) != null));
        SurfaceTexture texture = new SurfaceTexture(false);
        ReflectionHelpers.setField(surface[0], "mSurface", texture);
        surface[0].getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 640, 360);
    }
}
