/*
 * A row (or column) of page-indicator dots that follows a ViewPager. setViewPager reads the page
 * count and registers the view as the pager's page listener. From then on, onPageScrolled and
 * onPageSelected update currentPage, positionOffset and snapPage and trigger redraws. onDraw lays
 * out one circle per page along the long axis and draws the filled "current" circle on top. With
 * snap off, the filled circle slides smoothly with the scroll offset; with snap on, it jumps to
 * the selected page. Colors, radius, orientation and centering come from styled attributes with
 * resource defaults. Only the current page survives save and restore.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.sina.app.weiboheadline.R;

/**
 * Draws one circle for each page. The current position is drawn with the
 * fill color.
 */
public class CirclePageIndicatorForOperation extends View implements ViewPager.OnPageChangeListener {
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /**
     * Three paints for three layers: pagePaint fills every dot, strokePaint outlines every dot,
     * and fillPaint draws the single current-page dot.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The fraction (0 to 1) by which the pager has scrolled past currentPage, as reported by
     * onPageScrolled.
     */
    private float positionOffset;

    private int orientation;

    private float radius;
    private int circleSpacing;
    private int scrollState;
    private int currentPage;
    /**
     * The page the filled dot sits on in snap mode; it changes only in onPageSelected and on
     * restore.
     */
    private int snapPage;
    private boolean centered;
    private boolean snap;

    /**
     * Number of dots. It is set by setViewPager or setViewPagerItemCount and never read back from
     * the adapter later.
     */
    protected int itemCount = 0;

    public CirclePageIndicatorForOperation(Context context) {
        this(context, null);
    }

    public CirclePageIndicatorForOperation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicatorForOperation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor no resources are loaded, so radius, spacing and paints stay at
        // their zero defaults.
        if (isInEditMode())
            return;

        Resources res = getResources();

        // Load defaults from resources
        final int defaultPageColor = res.getColor(R.color.default_page_color);
        final int defaultFillColor = res.getColor(R.color.default_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.default_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_snap);
        // The spacing comes only from this resource; there is no styled attribute for it.
        circleSpacing = res.getDimensionPixelSize(R.dimen.circle_space);

        // Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Market_CirclePageIndicator,
                defStyle, 0);

        centered = a.getBoolean(R.styleable.Market_CirclePageIndicator_centered, defaultCentered);
        orientation = a.getInt(R.styleable.Market_CirclePageIndicator_orientation,
                defaultOrientation);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.Market_CirclePageIndicator_pageColor,
                defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.Market_CirclePageIndicator_strokeColor,
                defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.Market_CirclePageIndicator_strokeWidth,
                defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.Market_CirclePageIndicator_fillColor,
                defaultFillColor));
        radius = a.getDimension(R.styleable.Market_CirclePageIndicator_radius, defaultRadius);
        snap = a.getBoolean(R.styleable.Market_CirclePageIndicator_snap, defaultSnap);

        // A background given through the styled attribute replaces the view's own background;
        // without one, the existing background is kept.
        Drawable background = a.getDrawable(R.styleable.Market_CirclePageIndicator_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // The TypedArray must be recycled once all attributes are read; nothing may read from it
        // after this.
        a.recycle();
    }

    /**
     * Neither remeasures nor redraws; the new spacing shows up on the next draw or layout pass.
     */
    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * Any value other than 0 or 1 throws. requestLayout is needed because onMeasure swaps which
     * axis gets the dot row's length.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * 跟随 viewPager 翻页，圆点个数取其适配器的页数
     */
    public void setViewPager(ViewPager viewPager) {
        // A pager without an adapter gives zero dots, which makes onDraw draw nothing. Later
        // adapter changes are not picked up.
        this.itemCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Does not redraw by itself; the count is used on the next draw or measure.
     */
    public void setViewPagerItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = itemCount;
        // Draws nothing with no pages, or when currentPage is out of range, for example after the
        // count shrinks below the last reported position.
        if (count == 0 || this.currentPage >= count)
            return;

        final int longSize;
        final int longPaddingBefore;
        final int longPaddingAfter;
        final int shortPaddingBefore;
        // "Long" is the axis the dots are laid out along and "short" is the across axis. This lets
        // one layout calculation serve both orientations.
        if (orientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        final float diameter = 2 * radius;
        final float twoRadius = diameter + circleSpacing;
        final float bottomY = shortPaddingBefore + radius;
        // Center of the first dot along the long axis. Without centering it sits one radius inside
        // the leading padding.
        float leftY = longPaddingBefore + radius;
        // Worked example: width 200, padding 10 on each side, radius 5, spacing 6, three dots. The
        // dots span 3*10 + 2*6 = 42, so leftY = 15 + (180/2 - 42/2) = 84. That puts the dots at
        // 84, 100 and 116, centered on 100.
        if (centered) {
            leftY += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f)
                    - ((count * diameter) + (count - 1) * circleSpacing) / 2.0f;
        }

        // Inset the stroke so it stays within the radius
        float sRadius = radius;
        // Example: radius 5 and stroke width 2 give sRadius 4, so the 2px stroke is drawn from 3
        // to 5 and never goes past the radius.
        if (strokePaint.getStrokeWidth() > 0) {
            sRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        // Draw the page circles and their strokes
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = leftY + (iLoop * twoRadius);
            float dx;
            float dy;
            if (orientation == HORIZONTAL) {
                dx = drawLong;
                dy = bottomY;
            } else {
                dx = bottomY;
                dy = drawLong;
            }
            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                // The fill is shrunk by the full stroke width so it sits inside the stroke ring.
                canvas.drawCircle(dx, dy, radius - strokePaint.getStrokeWidth(), pagePaint);
            }
            // Only paint the stroke if it has a width
            if (sRadius != radius) {
                // sRadius differs from radius only when the stroke width is positive, so a
                // zero-width stroke is never drawn.
                canvas.drawCircle(dx, dy, sRadius, strokePaint);
            }
        }

        // Draw the filled circle according to the current scroll
        float cx1;
        float cy1;
        // The filled dot's distance from the first dot. With snap off it also includes the scroll
        // fraction. Example: page 1, offset 0.5 and a step (twoRadius) of 16 give 24, halfway
        // between the second and third dots.
        float iLoop = (snap ? snapPage : this.currentPage) * twoRadius;
        if (!snap) {
            iLoop += positionOffset * twoRadius;
        }
        if (orientation == HORIZONTAL) {
            cx1 = leftY + iLoop;
            cy1 = bottomY;
        } else {
            cx1 = bottomY;
            cy1 = leftY + iLoop;
        }
        // The filled dot is drawn last so it covers the page dot at its position.
        canvas.drawCircle(cx1, cy1, radius - strokePaint.getStrokeWidth(), fillPaint);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only recorded; onPageSelected uses it to decide whether to jump.
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called continually while dragging, so with snap off the filled dot follows the finger.
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // In non-snap mode during a scroll, the selection is ignored because onPageScrolled is
        // already moving the dot. A selection made while idle, or any selection in snap mode,
        // moves it at once.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            snapPage = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a vertical indicator the width spec is measured as the thickness and the height spec
        // as the row length.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec
     *            A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the given size. Otherwise the natural size is used, capped by AT_MOST, and
        // UNSPECIFIED gets the natural size as is.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Calculate the width according the views count
            final int count = itemCount;
            // Example: three dots, radius 5, spacing 6, 10px padding on each side gives 20 + 30 +
            // 12 = 62px.
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2 * radius) + (count - 1) * circleSpacing);
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec
     *            A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // The thickness is one dot diameter plus the padding across the axis.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the height
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom());
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be this class's SavedState; any other Parcelable makes the cast throw
        // ClassCastException.
        CirclePageIndicatorForOperation.SavedState savedState = (CirclePageIndicatorForOperation.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        snapPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the current page is saved. On restore it is copied into both currentPage and
        // snapPage, so either mode starts on the same dot.
        savedState.currentPage = currentPage;
        return savedState;
    }

    static class SavedState extends BaseSavedState {
        /**
         * Android looks up this static CREATOR field when it unparcels the state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new CirclePageIndicatorStateCreator();
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }

    static class CirclePageIndicatorStateCreator implements Parcelable.Creator<SavedState> {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    }

}
