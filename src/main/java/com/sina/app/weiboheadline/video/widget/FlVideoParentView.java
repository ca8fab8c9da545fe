/*
 * A FrameLayout that hosts one MediaController overlay, created by createMediaController, and
 * answers hit tests for callers deciding whether a touch lands on the controller's bars or
 * buttons. Every hit test returns false while no controller exists, and most also require
 * isShowing(). The other methods forward to the controller, most skipping the call when it is
 * null. showController, pauseVideo, startVideo and resetVideoState call it directly, so
 * createMediaController must have run before any of them.
 */
package com.sina.app.weiboheadline.video.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.mediaplayer.MediaController;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

/**
 * 视频父布局
 */

public class FlVideoParentView extends FrameLayout {
    /**
     * Set by createMediaController, which also adds it as a full-size child; it is null until
     * then, and every null-guarded method below does nothing while it stays null.
     */
    public MediaController mediaController;

    public FlVideoParentView(@NonNull Context context) {
        super(context);
    }

    public FlVideoParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlVideoParentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否点击的是播放底部条，不可以响应点击事件
     *
     * @return true, 表示点击底部条区域
     */
    public boolean isTouchInBottomBar(MotionEvent event, int pos[], int bottomY) {
        if (mediaController == null || !mediaController.isShowing()) return false;

        float rawY = event.getRawY();
        // The hit band is the 40 dp strip ending at pos[1] + bottomY, with both ends exclusive, in
        // raw screen pixels; e.g. with density 2.0, pos[1] = 100 and bottomY = 500, rawY must lie
        // strictly between 520 and 600.
        if (rawY > pos[1] + bottomY - (int) (40 * BaseConfig.density) && rawY < pos[1] + bottomY) {
            return true;
        }
        return false;
    }

    /**
     * 上下滑动之前是否再控制条上的判断
     */
    public boolean isTouchInControlBar(MotionEvent event) {
        if (null == mediaController) {
            return false;
        }
        // Screen position of the controller view itself, not of this parent; only the y coordinate
        // is used.
        int[] anchorPos = new int[2];
        mediaController.getLocationOnScreen(anchorPos);

        if (mediaController.isShowing()) {
            float rawY = event.getRawY();
            // Same 40 dp band as isTouchInBottomBar, measured up from anchorPos[1] +
            // BaseConfig.contentHeight instead of a caller-given height.
            if (rawY > anchorPos[1] + BaseConfig.contentHeight - (int) (40 * BaseConfig.density) && rawY < anchorPos[1] + BaseConfig.contentHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * 视频上滑下滑过程中是否可以放在底部锚点
     */
    public boolean isTouchInAnchorBar(MotionEvent event) {
        if (null == mediaController) {
            return false;
        }
        int[] anchorPos = new int[2];
        mediaController.getLocationOnScreen(anchorPos);

        if (mediaController != null && mediaController.isShowing()) {
            float rawY = event.getRawY();
            // Same band test as isTouchInControlBar, so both methods return the same result for
            // any event.
            if (rawY > anchorPos[1] + BaseConfig.contentHeight - (int) (40 * BaseConfig.density) && rawY < anchorPos[1] + BaseConfig.contentHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否点击的是播放底部条，不可以响应点击事件
     *
     * @param pos anchorPos, 锚点的左上角，播放底部条顶部的酸性
     * @return true, 表示点击底部条区域
     */
    public boolean isTouchInControlArea(MotionEvent event, int pos[]) {
        if (mediaController == null) return false;

        // Checked first: with the controller shown, any touch lower than 40 dp above the bottom of
        // the first child counts, with no lower bound; a child at index 0 must exist.
        if (mediaController.isShowing() && event.getRawY() > pos[1] + getChildAt(0).getHeight() - (int) (40 * BaseConfig.density)) {
            return true;
        } else if (mediaController.playButtonCover != null && mediaController.playButtonCover.isShown() && UiUtils.isTouchInsideView(event, mediaController.playButtonCover)) {
            return true;
        } else {
            // Last case: a strip 46 dp wide at the right edge of the content box, spanning its
            // full height; pos is the box's top-left corner and BaseConfig.contentWidth and
            // contentHeight are its size.
            if (mediaController != null && mediaController.isShowing()) {
                float x = event.getRawX();
                float y = event.getRawY();
                int top0 = pos[1];
                int right0 = pos[0] + BaseConfig.contentWidth;
                int bottom0 = pos[1] + BaseConfig.contentHeight;
                // E.g. pos = (0, 200), contentWidth 1080, contentHeight 600 and 46 dp converted to
                // 138 px: x must lie in (942, 1080) and y in (200, 800).
                int inner_left = right0 - DisplayUtils.dpToPx(46.0F);
                int inner_right = right0;
                int inner_top = top0;
                int inner_bottom = bottom0;
                if (y > inner_top && y < inner_bottom && x > inner_left && x < inner_right) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 强制显示控制页面
     */
    public void showController(boolean flag, boolean animate) {
        mediaController.onTap(flag, animate);
    }

    /**
     * 暂停视频
     */
    public void pauseVideo() {
        mediaController.startIfPaused();
    }

    /**
     * 启动视频播放
     */
    public void startVideo() {
        mediaController.show();
    }

    /**
     * 记录控制器是否存在的日志
     */
    public void stopPlaybackWithLog() {
        if (mediaController != null) {
            // The log records only whether a controller exists; with no controller, nothing else
            // happens.
            LogPrinter.logError("video_listitem_displayer", "mediaController != null");
            mediaController.ensurePlaying();
        } else {
            LogPrinter.logError("video_listitem_displayer", "mediaController == null");
        }
    }

    public void stopVideo() {
        if (mediaController != null) {
            mediaController.startIfPaused();
        }
    }

    public void releaseController() {
        if (mediaController != null) {
            mediaController.triggerClose();
        }
    }

    /**
     * 退出全屏
     */
    public boolean exitFullScreen() {
        LogPrinter.logVerbose("debug_orientation", this.getClass().getSimpleName() + " exitFullScreen()");
        if (mediaController != null) {
            return mediaController.exitFullScreen();
        }
        return false;
    }

    /**
     * 进入全屏
     */
    public boolean enterFullScreen() {
        LogPrinter.logVerbose("debug_orientation", this.getClass().getSimpleName() + " enterFullScreen()");
        if (mediaController != null) {
            return mediaController.enterFullScreen();
        }
        return false;
    }

    /**
     * 隐藏画面控制条
     */
    public void hideControllerQuietly() {
        if (mediaController != null) {
            mediaController.onTap(false, true);
        }
    }

    public void showControllerNow() {
        if (mediaController != null) {
            mediaController.release();
        }
    }

    public void toggleFullScreenState() {
        if (mediaController != null) {
            mediaController.dismissMorePopup();
        }
    }

    public void syncControllerState() {
        if (mediaController != null) {
            mediaController.hideMoreButton();
        }
    }

    public void resetVideoState() {
        mediaController.hideWithDuration(0);
    }

    public void dismissController() {
        if (mediaController != null) {
            mediaController.show();
        }
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        if (null != mediaController) {
            mediaController.setBottomProgressBarDrawable(drawable);
        } else {
            // Without a controller the drawable is dropped, not kept for later, so
            // createMediaController has to run first.
            LogPrinter.logVerbose("debug_progress_color", "VideoDisplayer mMediaController = null，没有设置上。");
        }
    }

    /**
     * 创建视频播放控制器
     */
    public MediaController createMediaController(MediaController.MediaPlayerControl mediaPlayer, MediaDataObject mediaDataObject) {
        // Inflated with the application context and no parent, so the layout params it ends up
        // with come only from the addView call below.
        mediaController = (MediaController) View.inflate(AppGlobals.getContext(), R.layout.media_control, null);
        mediaController.setMediaDataObject(mediaDataObject);
        mediaController.setMediaPlayer(mediaPlayer);
        mediaController.setAnchorView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // An earlier controller is not removed here, so a second call leaves two controllers as
        // children, and only the newest one is in the field.
        addView(mediaController, layoutParams);
        return mediaController;
    }

    public void setMediaControlListener(final MediaController.MediaControlListener mediaControlListener) {
        // As with the drawable, a listener given before any controller exists is dropped.
        if (mediaController != null) {
            mediaController.setMediaControl(mediaControlListener);
        }
    }
}
