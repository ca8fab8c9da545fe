/*
 * Plays the video opening transition: a frame placed at a given screen height slides up to the top
 * of this layout while the title and bottom views fade in, and the listener hears start, end,
 * pre-open and opened. locationFrame must run first to size the frame and record initialY.
 * setTitleView and setBottomView must supply both views before expand, since the animator targets
 * them and its start callback reads their visibility. setVideoFrame and fadeVideoFrame show and
 * hide a cover bitmap in the frame, and the play icon is hidden once a run ends.
 */
package com.sina.app.weiboheadline.article.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.util.InterpolatorUtil;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class PreVideoAnimView extends RelativeLayout implements PreEnterAnimLayout{


    public PreVideoAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreVideoAnimView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public PreVideoAnimView(Context context) {
        this(context, null);
    }

    public PreVideoAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private PreEnterAnimListener listener;
    private boolean isAnimating = false;


    private int duration;
    private TimeInterpolator interpolator = new LinearInterpolator();
    // The frame's Y once open, the end of expand(); onPreOpen and onOpened fire only for a run
    // that ends here.
    private float layoutScale = 0f;


    private View frame;
    private ImageView ivPlay;
    private View titleView;
    private View bottomView;
    private View contentView;
    /**
     * The layout is inflated before the lookups so frame and ivPlay can be found in it; duration
     * falls back to 500 ms and the interpolator to linear when the XML sets neither.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        inflate(context, R.layout.layout_pre_video_anim, this);
        frame = findViewById(R.id.frame_video);
        ivPlay = (ImageView) findViewById(R.id.iv_icon_video_play);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.preEnterLayout, defStyle, 0);

        duration = typedArray.getInteger(R.styleable.preEnterLayout_duration, 500);

        int interpolatorType = typedArray.getInteger(R.styleable.preEnterLayout_interpolator, InterpolatorUtil.LINEAR_INTERPOLATOR);

        typedArray.recycle();
        interpolator = InterpolatorUtil.createInterpolator(interpolatorType);
    }

    /**
     * Shows the cover image inside the frame; the image view is looked up in frame on each call,
     * not cached.
     */
    public void setVideoFrame(Bitmap bitmap) {
        ImageView iv = (ImageView) frame.findViewById(R.id.iv_video_cover);
        iv.setVisibility(VISIBLE);
        iv.setImageBitmap(bitmap);

    }

    /**
     * GONE rather than INVISIBLE, so the cover stops taking space in the frame.
     */
    public void fadeVideoFrame() {
        ImageView iv = (ImageView) frame.findViewById(R.id.iv_video_cover);
        iv.setVisibility(GONE);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setListener(@NonNull PreEnterAnimListener listener) {
        this.listener = listener;
    }



    @Override
    public void expand() {
        // Runs from initialY to 0, which equals layoutScale, so the listener gets onPreOpen and
        // onOpened; unlike the two-argument overload it does not check isAnimating.
        createExpandAnimator(initialY, 0, duration, interpolator).start();
    }

    /**
     * The frame's start position before expanding, set by locationFrame; it is 0 until then, so
     * the slide covers no distance.
     */
    private int initialY;

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * size[0] becomes the frame height and size[1] a screen Y from which the status bar height and
     * 44 dp are taken off. Example: size[1] 600, a status bar of 60 and 44 dp converting to 132
     * give initialY 408, which is set as the top margin. A result below 0 is clamped to 0, and
     * then the margin is left as it was.
     */
    public void locationFrame(int[] size) {

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        lp.height = size[0];
        initialY = size[1] - DisplayUtils.getStatusBarHeight(getContext()) - DisplayUtils.dpToPx(44f);
        if (initialY < 0) initialY = 0;
        if (initialY > 0) {
            lp.setMargins(0, initialY, 0, 0);
        }
        frame.setLayoutParams(lp);
    }

    @Override
    public void expand(long duration, @Nullable TimeInterpolator interpolator) {
        if (!isAnimating) {
            // Guarded by isAnimating; it ends at layoutScale, 0, the same end as expand().
            createExpandAnimator(initialY, layoutScale, duration, interpolator).start();
        }
    }

    /**
     * 设置动画执行时长
     *
     * @param duration 动画执行时长，单位毫秒
     */
    @Override
    public void setDuration(@NonNull int duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    duration);
        }
        this.duration = duration;
    }

    /**
     * 设置插补器.
     *
     * @param interpolator 插补器参数
     */
    @Override
    public void setInterpolator(@NonNull TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }



    private AnimatorSet createExpandAnimator(float start, final float end, long duration,
                                             @Nullable TimeInterpolator interpolator) {
        AnimatorSet set = new AnimatorSet();

        // Moves the frame through its Y property, from initialY up to end.
        ObjectAnimator videoScale = ObjectAnimator.ofFloat(frame, View.Y, start, end);
        // Title and bottom start fully transparent, so they fade in over the same duration; a null
        // view here would fail in the start callback.
        ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleView, View.ALPHA, 0, 1f);
        ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(bottomView, View.ALPHA, 0, 1f);

        // All three animations start together and share the set's duration and interpolator.
        set.play(videoScale).with(titleAlpha).with(bottomAlpha);

        set.setDuration(duration);
        set.setInterpolator(null == interpolator ? this.interpolator : interpolator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A GONE view is shown at the start so its fade can be seen; an INVISIBLE one is
                // left as it is.
                if (View.GONE == titleView.getVisibility()) titleView.setVisibility(VISIBLE);
                if (View.GONE == bottomView.getVisibility()) bottomView.setVisibility(VISIBLE);


                isAnimating = true;

                if (listener != null) {
                    listener.onAnimationStart();
                    if (layoutScale == end) listener.onPreOpen();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // The play icon is hidden at the end of every run, whatever its end value.
                ivPlay.setVisibility(GONE);
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (end == layoutScale) listener.onOpened();
                }
            }
        });
        return set;
    }
}
