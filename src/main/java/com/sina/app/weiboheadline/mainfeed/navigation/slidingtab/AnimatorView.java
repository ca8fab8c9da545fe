/*
 * Draws one tab's background as filled shapes: a rectangle with rounded top corners, plus a strip
 * indicatorHeight tall along the bottom that every mode paints. The mode field chooses how: 1
 * draws statically, 2 runs a ten-frame slide advanced by successive onDraw calls, and 3 places the
 * shape's top from a caller-supplied progress. startAnimation and setProgress only change state
 * and call invalidate, so the drawing happens on the next onDraw. A listener is told when the
 * slide is halfway.
 */
package com.sina.app.weiboheadline.mainfeed.navigation.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class AnimatorView extends FrameLayout {

    /**
     * The default 0 is a fully transparent colour int, so nothing shows until setBgColor is
     * called.
     */
    private int bgColor = 0;
    /**
     * Static, so all instances share the radii and each init call overwrites them.
     */
    private static float cornerRadiusX = 0f;
    private static float cornerRadiusY = 0f;
    private static int indicatorHeight = TabDefaults.indicatorHeight;

    private Paint paint;
    private boolean selected = false;
    private int mode = 1;
    private float progress = .0f;
    private int frame = 0;

    private CharSequence tabText;

    OnAnimationMiddleListener middleListener;

    public AnimatorView(Context context, boolean showIndicator) {
        super(context);
        this.selected = showIndicator;
        init(context);
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void startAnimation(boolean isSelected, boolean needAnimate) {
        selected = isSelected;
        mode = needAnimate ? 2 : 1;
        // Resetting the counter means a call during a running slide starts it again from the first
        // frame.
        frame = 0;
        invalidate();
    }

    public void setProgress(float progress) {
        mode = 3;
        this.progress = progress;
        invalidate();
    }

    protected void init(Context context) {
        cornerRadiusX = DisplayUtils.dpToPx(context, 2.0F);
        cornerRadiusY = DisplayUtils.dpToPx(context, 2.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // FrameLayout skips onDraw by default, so without this no tab shape would be painted.
        setWillNotDraw(false);
    }

    public void setTabText(CharSequence text) {
        this.tabText = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(bgColor);
        drawTab(canvas);
    }

    /**
     * 除有动画效果之外，绘制tab
     * @param canvas 画布
     */
    void drawTab(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        Logger.debug("AnimatorView", "标签为：" + tabText + "," + "height:" + height + ",width:" + width);
        if (mode == 1) {
            //顶部圆角，底部直角
            if (selected) {
                RectF rectF = new RectF();
                rectF.set(0, 0, width, height);
                canvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, paint);
                canvas.drawRect(0, height - indicatorHeight, width, height, paint);
            } else {
                canvas.drawRect(0, height - indicatorHeight, width, height, paint);
            }
        } else if (mode == 3) {
            // Progress 0.25 at height 40 gives top 10, so the rounded shape covers the lower 30
            // pixels.
            int start = Math.round(progress * height);
            RectF rectF = new RectF();
            rectF.set(0, start, width, height);
            canvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, paint);
            //绘制底部直角
            canvas.drawRect(0, height - indicatorHeight, width, height, paint);
        } else {
            drawAnimation(canvas);
        }
    }

    /**
     * 绘制有动画效果的tab
     * @param canvas 画布
     */
    void drawAnimation(Canvas canvas) {
        this.frame ++;
        int height = getHeight();
        int width = getWidth();
        Logger.debug("AnimatorView", "有动画：标签为：" + tabText + "," + "height:" + height + ",width:" + width);
        Logger.info("AnimatorView", "time:" + System.currentTimeMillis());
        // Each frame moves the top edge by a tenth of the height. At height 40 and frame 3, start
        // is 12, so a selected tab draws from 28 down and grows upward, while a deselected one
        // draws from 12 down and shrinks toward the bottom.
        float start = (height / 10f) * this.frame;
        int offset = 0;
        if (selected) {
            offset = height - Math.round(start);
            Logger.debug("AnimatorView", "被选中，offset:" + offset);
        } else {
            offset = Math.round(start);
        }
        Logger.debug("AnimatorView", "left:" + 0 + ",top:" + offset + ",right:" + width + ",bottom:" + height);
        RectF rectF = new RectF();
        rectF.set(0, offset, width, height);
        //绘制顶部圆角
        canvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, paint);
        //绘制底部直角
        canvas.drawRect(0, height - indicatorHeight, width, height, paint);
        // Frames 1 to 9 request another draw, which comes back here and advances the frame, and
        // frame 5 notifies the listener. At frame 10 mode returns to 1 with no further invalidate.
        if (frame < 10) {
            if (frame == 5 && middleListener != null) {
                middleListener.onAnimationMiddle(selected);
            }
            //十帧
            invalidate();
        } else if (frame >= 10) {
            reset();
        }
    }

    void reset() {
        mode = 1;
        frame = 0;
    }

    public void setOnAnimationMiddleListener(OnAnimationMiddleListener listener) {
        this.middleListener = listener;
    }
}
