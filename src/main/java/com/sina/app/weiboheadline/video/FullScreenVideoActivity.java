/*
 * Shows the player that VideoManager reports as current, in landscape, on a TextureView. onCreate
 * fetches that player into a public static field and keeps the texture transparent. When the
 * texture's surface becomes available, the texture is made visible and its surface is handed to
 * that player.
 */
package com.sina.app.weiboheadline.video;

import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer;

@Deprecated
public class FullScreenVideoActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    private TextureView textureView;
    /**
     * Static, so the player fetched in onCreate can be reached without this instance; it may be
     * null, which onCreate only logs and onSurfaceTextureAvailable checks before use.
     */
    public static BaseVideoDisplayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.container_video_collection);

        textureView = (TextureView) findViewById(R.id.tv);
        textureView.setSurfaceTextureListener(this);
        // kept invisible until the surface is ready
        textureView.setAlpha(0f);
        player = VideoManager.getInstance().getCurrentPlayer();
        if(player == null){
            CommonUtils.log("null!!!!");
        }else{
            CommonUtils.log("not null!!!!");
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        CommonUtils.log("onSurfaceTextureAvailable!!!!");
        // Undoes the zero alpha set in onCreate, so the view appears only once it has a surface
        // the player can draw into.
        textureView.setAlpha(1f);
        if (player != null) {
            player.setSurface(surface, 1, "");
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself when this
        // callback returns.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


}
