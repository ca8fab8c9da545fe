/*
 * Lays out tab title views in a row and draws beneath them a short rounded indicator, a full-width
 * bottom line and centred vertical dividers between tabs. SlidingTabLayout passes the pager's
 * position and scroll offset through setScrollPosition, which stores them and triggers a redraw.
 * onDraw then reads the selected child and, while a scroll is under way, the next child, and uses
 * calculateIndicatorBounds to stretch the indicator from one tab to the other. Colours come from a
 * custom colorizer if one is set, otherwise from a default colorizer that cycles over colour
 * arrays; setting colours directly drops the custom colorizer.
 */
package com.sina.app.weiboheadline.mainfeed.view.slidingtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.DisplayUtils;

/**
 * SlidingTabStrip.java
 * Description: 顶部列表指示器Strip.
 */
public class SlidingTabStrip extends LinearLayout {

    /**
     * Base colour for both the bottom line and the dividers, each drawn at its own reduced alpha.
     */
    private static final int windowBackgroundColor = HeadlineApplication.getInstance().getResources().getColor(R.color.window_background);

    /**
     * Used as the bottom line's thickness and as the gap between the indicator and the strip's
     * bottom edge.
     */
    private static final int indicatorHeight = DisplayUtils.dpToPx(2.0f);
    /**
     * Width of the indicator at rest; while scrolling it widens to span two tabs.
     */
    private static final int indicatorWidth = DisplayUtils.dpToPx(18.0f);

    /**
     * The indicator's own height; it sits directly above the bottom line.
     */
    private static final int bottomBorderThickness = DisplayUtils.dpToPx(2.0f);
    private final int bottomBorderColor;
    private final Paint bottomBorderPaint;

    /**
     * Public so SlidingTabLayout can colour the selected and other tab titles to match the
     * indicator.
     */
    public static final int selectedTextColor = HeadlineApplication.getInstance().getResources().getColor(R.color.home_bottom_bar_text_selected);

    public static final int unselectedTextColor = HeadlineApplication.getInstance().getResources().getColor(R.color.sliding_tab_layout_text);

    private final Paint indicatorPaint;

    private static final int dividerThickness = DisplayUtils.dpToPx(1.0f);
    private final Paint dividerPaint;
    private final float dividerHeightRatio;

    private final SimpleTabColorizer defaultColorizer;
    private SlidingTabLayout.TabColorizer customColorizer;

    private int selectedPosition;
    private float selectionOffset;

    private RectF indicatorRect;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout without a background normally skips onDraw; this makes the indicator,
        // line and dividers get drawn.
        setWillNotDraw(false);

        // Alpha 0x26 is 38 of 255, about 15 percent opacity.
        bottomBorderColor = withAlpha(windowBackgroundColor, (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setIndicatorColors(selectedTextColor);
        // Dividers use alpha 0x20, 32 of 255, so they are slightly fainter than the bottom line.
        defaultColorizer.setDividerColors(withAlpha(windowBackgroundColor, (byte) 0x20));

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        indicatorPaint = new Paint();

        // Dividers are half the strip height; onDraw clamps this ratio to between 0 and 1.
        dividerHeightRatio = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(dividerThickness);

        indicatorRect = new RectF();
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Discards any custom colorizer so these colours take effect.
     */
    public void setSelectedIndicatorColors(int... colors) {
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * position is the tab on the left during a drag and positionOffset runs from 0 towards 1 as
     * the next tab slides in.
     */
    public void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // With a height of 40 px the ratio 0.5 gives 20 px dividers.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // SlidingTabLayout only calls setScrollPosition with positions below the child count.
            View selectedTitle = getChildAt(selectedPosition);
            int selectedDrawableLeft = 0;
            int selectedDrawableRight = 0;
            if (selectedTitle instanceof TextView) {
                TextView titleTextView = (TextView) selectedTitle;
                int compoundPadding = titleTextView.getCompoundDrawablePadding();
                Drawable[] drawables = titleTextView.getCompoundDrawables();
                // Index 0 is the left compound drawable and 2 the right; their widths plus padding
                // are cut off so the indicator centres on the text alone.
                selectedDrawableLeft = drawables[0] == null ? 0 : drawables[0].getBounds().width() + compoundPadding;
                selectedDrawableRight = drawables[2] == null ? 0 : drawables[2].getBounds().width() + compoundPadding;
            }
            int selectedLeft = selectedTitle.getLeft() + selectedDrawableLeft;
            int selectedRight = selectedTitle.getRight() - selectedDrawableRight;

            int selectedTotalWidth = selectedTitle.getWidth() - selectedDrawableLeft - selectedDrawableRight;
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            int[] indicatorPosition = new int[2];

            // Only a positive offset with a tab to the right takes the sliding branch; at offset 0
            // or on the last tab the indicator rests under the selected one.
            if ((selectionOffset > 0.0f) && (selectedPosition < (getChildCount() - 1))) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // Arguments are ordered so offset 0 yields the current tab's colour and values
                    // near 1 approach the next tab's.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                int nextDrawableLeft = 0;
                int nextDrawableRight = 0;
                if (nextTitle instanceof TextView) {
                    TextView titleTextView = (TextView) nextTitle;
                    int compoundPadding = titleTextView.getCompoundDrawablePadding();
                    Drawable[] drawables = titleTextView.getCompoundDrawables();
                    nextDrawableLeft = drawables[0] == null ? 0 : drawables[0].getBounds().width() + compoundPadding;
                    nextDrawableRight = drawables[2] == null ? 0 : drawables[2].getBounds().width() + compoundPadding;
                }
                indicatorPosition = calculateIndicatorBounds(selectedLeft,selectedRight,
                        nextTitle.getLeft() + nextDrawableLeft,nextTitle.getRight() - nextDrawableRight);
                LogPrinter.logError("SlidingTabStrip", "mSelectionOffset:" + selectionOffset);
            } else {
                // A tab spanning 100 to 180 px with an 18 dp indicator of 36 px gets an inset of
                // (80 - 36) / 2 = 22, giving 122 to 158.
                indicatorPosition[0] = selectedLeft + (selectedTotalWidth - indicatorWidth) / 2;
                indicatorPosition[1] = selectedRight - (selectedTotalWidth - indicatorWidth) / 2;
            }

            indicatorPaint.setColor(color);
            LogPrinter.logError("SlidingTabStrip", "onDraw left:" + indicatorPosition[0] + "|right" + indicatorPosition[1]);

            indicatorRect.left = indicatorPosition[0];
            indicatorRect.top = height - indicatorHeight - bottomBorderThickness;
            indicatorRect.right = indicatorPosition[1];
            indicatorRect.bottom = height - indicatorHeight;
            // Corners are rounded with a 1 dp radius on both axes.
            canvas.drawRoundRect(indicatorRect, DisplayUtils.dpToPx(1.0f),  DisplayUtils.dpToPx(1.0f), indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - indicatorHeight, getWidth(), height, bottomBorderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // Each tab but the last gets a divider at its right edge, so n tabs get n - 1 dividers.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Position wraps around the array: with three colours, position 4 uses index 1. The
            // array needs at least one colour.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }
    }

    /*
    *根据滚动距离计算指示条的位置
    * 参数都是选中item和下一个item的位置坐标
     */
    private int[] calculateIndicatorBounds(int selectedLeft, int selectedRight,
                                                  int nextLeft, int nextRight){
        int[] bounds = new int[2];
        // Inset that centres an indicator-width bar inside a tab; it goes negative when the tab is
        // narrower than the indicator.
        int selectedInset = (selectedRight - selectedLeft - indicatorWidth) / 2;
        int nextInset = (nextRight - nextLeft - indicatorWidth) / 2;
        int selectedIndicatorLeft = selectedLeft + selectedInset;
        int selectedIndicatorRight = selectedRight - selectedInset;
        int nextIndicatorLeft = nextLeft + nextInset;
        int nextIndicatorRight = nextRight - nextInset;

        // In the first half of the scroll the right edge stretches to the next tab while the left
        // stays put; in the second half the left edge catches up. With bars at 122 to 158 and 222
        // to 258, offset 0.25 gives 122 to 208, 0.5 gives 122 to 258, and 0.75 gives 172 to 258.
        if(selectionOffset >=0 && selectionOffset < 0.5f) {
            LogPrinter.logError("SlidingTabStrip", "calculatePosition 0:" + selectionOffset);
            bounds[0] = selectedIndicatorLeft;//指示条左边起点
            bounds[1] = (int) ((nextIndicatorRight - selectedIndicatorRight) * selectionOffset * 2.0f
                    + selectedIndicatorRight);//右边终点
        }else{
            LogPrinter.logError("SlidingTabStrip", "calculatePosition 2:" + selectionOffset);
            bounds[0] = (int)(selectedIndicatorLeft + (nextIndicatorLeft - selectedIndicatorLeft)
                    * (selectionOffset - 0.5f) * 2.0f);
            bounds[1] = nextIndicatorRight;
        }

        return bounds;
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        // The byte alpha widens to a positive int as long as it is at most 0x7F; 0x26 becomes 38.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // The result is always fully opaque. With ratio 0.25 and reds of 200 and 100, red becomes
        // 200 * 0.25 + 100 * 0.75 = 125.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
