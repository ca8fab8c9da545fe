/*
 * Adds drawing to the pull-down container. While the content is pulled down, the uncovered top
 * strip shows a cover image scaled to the view width, with an optional status line and last-update
 * time. Pull progress and a timed spin during updating become a degree on a LoadingState, whose
 * pull() and update() callbacks let the caller turn a refresh icon. completeUpdate stores the
 * finish time in shared preferences under the page's key, and drawing reads it back.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.R;

/**
 * 页面顶部的下拉更新：拉开处画封面图，可在其中写提示和上次更新时间；
 * 下拉和更新中把刷新图标的转角交给 LoadingState。
 */
public class PagePullDownView extends PullDownView {

    /**
     * 下拉时调 pull()，更新中每转一格调 update()；getDegree() 为刷新图标此时的转角
     */
    public static abstract class LoadingState {
        /**
         * Written by the outer view: set from the pull distance while pulling, and advanced 30
         * degrees per spin tick while updating. It stays in [0, 360).
         */
        private int degree;
        private boolean pulling;
        private boolean updating;

        public abstract void pull();

        public abstract void update();

        public int getDegree() {
            return degree;
        }

        public boolean isPulling() {
            return pulling;
        }

        public boolean isUpdating() {
            return updating;
        }
    }

    /**
     * Preference file holding one last-update time, in milliseconds, per date key.
     */
    private static final String PREFS_NAME = "pull_down_update_time";
    /**
     * Milliseconds between spin ticks. At 30 degrees per tick, a full turn takes 12 ticks, or 600
     * ms.
     */
    private static final long SPIN_INTERVAL = 50;

    private Drawable coverDrawable;
    private final Matrix coverMatrix = new Matrix();
    private boolean showInfos;
    private boolean showDate;
    private String dateKey;
    private LoadingState loadingState;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reposts itself while updating. It stops on the first tick after updating turns false, and
     * completeUpdate also removes it.
     */
    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            if (updating && loadingState != null) {
                loadingState.degree = (loadingState.degree + 30) % 360;
                loadingState.update();
                postDelayed(this, SPIN_INTERVAL);
            }
        }
    };

    public PagePullDownView(Context context) {
        super(context);
    }

    public PagePullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverDrawable(Drawable coverDrawable) {
        this.coverDrawable = coverDrawable;
        resetMatrix();
        invalidate();
    }

    public void showInfos(boolean showInfos) {
        this.showInfos = showInfos;
        invalidate();
    }

    /**
     * 提示文字的颜色和大小
     */
    public void initSkin() {
        textPaint.setColor(getResources().getColor(R.color.text_color_tertiary));
        // 12 scaled pixels, so the hint follows the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // Centered, so the x passed to drawText can be the middle of the view.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 显示上次更新时间；时间按 key 分页记下
     */
    public void setShowDate(boolean showDate, String key) {
        // With a null key, no time is stored or shown.
        this.showDate = showDate;
        this.dateKey = key;
    }

    public void setPullDownListener(LoadingState loadingState) {
        this.loadingState = loadingState;
    }

    /**
     * 封面图按宽度缩放（宽度变了，如转屏后重新算）
     */
    public void resetMatrix() {
        coverMatrix.reset();
        // Before layout the width is 0, so the screen width is used until onSizeChanged
        // recomputes. For example, a 720 px wide cover in a 1080 px view scales by 1.5.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (coverDrawable != null && coverDrawable.getIntrinsicWidth() > 0) {
            float scale = (float) width / coverDrawable.getIntrinsicWidth();
            coverMatrix.setScale(scale, scale);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    protected void onPullChanged() {
        if (loadingState != null) {
            // Copies the base class state so the callback can read it.
            loadingState.pulling = pulling;
            loadingState.updating = updating;
            if (pulling) {
                // Integer math maps one updateHeight of pull to a full turn. With updateHeight at
                // 180 px, a 90 px pull gives 90 * 360 / 180 = 180 degrees, and 180 px gives 0
                // again.
                loadingState.degree = pullDistance * 360 / updateHeight % 360;
                loadingState.pull();
            }
        }
    }

    @Override
    public void startUpdate() {
        super.startUpdate();
        // Removing first keeps a second startUpdate from running two loops, which would spin twice
        // as fast.
        removeCallbacks(spin);
        post(spin);
    }

    @Override
    public void completeUpdate() {
        super.completeUpdate();
        removeCallbacks(spin);
        if (dateKey != null) {
            // Saved only when a key was set; apply writes in the background.
            prefs().edit().putLong(dateKey, System.currentTimeMillis()).apply();
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Nothing is drawn while the content sits at the top.
        if (pullDistance > 0) {
            canvas.save();
            // Drawing is confined to the exposed strip above the pulled content.
            canvas.clipRect(0, 0, getWidth(), pullDistance);
            if (coverDrawable != null) {
                canvas.save();
                canvas.concat(coverMatrix);
                // The cover is drawn at its intrinsic size, then coverMatrix scales it to the view
                // width; anything taller than the strip is clipped.
                coverDrawable.setBounds(0, 0, coverDrawable.getIntrinsicWidth(), coverDrawable.getIntrinsicHeight());
                coverDrawable.draw(canvas);
                canvas.restore();
            }
            if (showInfos) {
                // Picks the text by state: updating, pulled past updateHeight (release to update),
                // or not yet pulled far enough.
                String info = updating ? "正在更新..." : (pullDistance >= updateHeight ? "松开即可更新" : "下拉可以更新");
                // The baseline sits in the middle of the strip; the date line is 1.5 text sizes
                // lower.
                float y = pullDistance / 2f;
                canvas.drawText(info, getWidth() / 2f, y, textPaint);
                long time = dateKey == null ? 0 : prefs().getLong(dateKey, 0);
                // A stored time of 0 means none was saved, so the date line is skipped.
                if (showDate && time > 0) {
                    canvas.drawText("上次更新：" + DateFormat.format("MM-dd kk:mm", time), getWidth() / 2f,
                            y + textPaint.getTextSize() * 1.5f, textPaint);
                }
            }
            canvas.restore();
        }
        // Children draw afterwards, on top, so content translated by pullDistance leaves the strip
        // visible above it.
        super.dispatchDraw(canvas);
    }
}
