package com.sina.app.weiboheadline.mainfeed.view.slidingtablayout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ChannelSwitchAction;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.StringUtils;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}. The
 * alternative is via the {@link TabColorizer} interface which provides you complete control over
 * which color is used for any individual position.
 * <p>
 * The views used as tabs can be customized by calling {@link #setCustomTabView(int, int)},
 * providing the layout ID of your custom layout.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

        /**
         * @return return the color of the divider drawn to the right of {@code position}.
         */
        int getDividerColor(int position);

    }//TabColorizer

    /**
     * Set after layout in onAttachedToWindow: half of this view's width minus half of the first
     * tab's width.
     */
    private int titleOffset;

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private int tabPadding;

    private int firstTabPadding;

    private int customTabLayoutRes;

    private int customTabTextId;

    /**
     * Read from the application's resources when the class loads, so HeadlineApplication must
     * exist before the first use.
     */
    private static final int unselectedTextSize = (int) HeadlineApplication.getInstance().getResources().getDimension(R.dimen.title_text_unselected);

    private static final int selectedTextSize = (int) HeadlineApplication.getInstance().getResources().getDimension(R.dimen.title_text_selected);

    private int selectedPosition;

    private final SlidingTabStrip tabStrip;

    private ListRefreshCallback refreshCallback;

    private String uiCode = "";

    public interface ListRefreshCallback {
        public void onTabReselected();

        public void onRefresh(String cardCode);

        public String getUiCode();
    }

    public void setTabPadding(int padding) {
        this.tabPadding = padding;
    }

    public void setFirstTabPadding(int padding) {
        this.firstTabPadding = padding;
    }

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 取消滚动条
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // In dp. createTabView multiplies it by the screen density.
        this.tabPadding = 14;

        tabStrip = new SlidingTabStrip(context);
        // HorizontalScrollView accepts a single child, so the tab strip must be its only child.
        removeAllViews();
        tabStrip.setPadding(0,0,0, DisplayUtils.dpToPx(2.0f));
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the colors to be used for tab dividers. These colors are treated as a circular array.
     * Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     * @param textViewId id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        customTabLayoutRes = layoutResId;
        customTabTextId = textViewId;
    }

    /**
     * Sets the associated view pager and builds the tabs from its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new TabPageChangeListener());
            populateTabs();
        }
    }

    public void setListRefreshCallback(ListRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setUICode(String uiCode) {
        this.uiCode = uiCode;
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setCustomTabView(int, int)}.
     */
    protected TextView createTabView(Context context, int index) {

        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(true);
        }

        // Values are in dp and scaled to pixels. For example, 14 at density 2.0 gives 28 px.
        final int padddingLeft = (int) (tabPadding * this.getResources().getDisplayMetrics().density);
        final int paddingTop = (int) (10 * this.getResources().getDisplayMetrics().density);
        final int paddingBottom = (int) (8 * this.getResources().getDisplayMetrics().density);

        // firstTabPadding replaces only the left padding of tab 0, and only when it is positive.
        // The right side keeps tabPadding.
        if (index == 0 && firstTabPadding > 0) {
            textView.setPadding((int) (firstTabPadding * this.getResources().getDisplayMetrics().density), paddingTop, padddingLeft, paddingBottom);
        } else {
            textView.setPadding(padddingLeft, paddingTop, padddingLeft, paddingBottom);
        }

        return textView;
    }

    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (customTabLayoutRes != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(customTabLayoutRes, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(customTabTextId);
            }

            if (tabView == null) {
                tabView = createTabView(getContext(), i);
            }

            // The custom layout must either contain customTabTextId or be a TextView itself.
            // Otherwise tabTitleView stays null for the next line.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            tabTitleView.setTextColor(getResources().getColor(R.color.sliding_tab_layout_text));

            String title = StringUtils.nonNullString(adapter.getPageTitle(i));
            // Titles longer than 7 characters keep their first 6 plus "...". For example, a
            // 9-character title shows 6 characters and "...", while a 7-character title stays
            // whole.
            if (title.length() > 7) {
                tabTitleView.setText(title.substring(0, 6) + "...");
            } else {
                tabTitleView.setText(title);
            }

            tabView.setOnClickListener(tabClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            tabStrip.addView(tabView, params);
        }

        // Only the current tab gets the selected size and color. All others keep the unselected
        // defaults from creation.
        int curIndex = viewPager.getCurrentItem();
        selectedPosition = curIndex;
        final View tabView = tabStrip.getChildAt(curIndex);
        if (tabView != null && tabView instanceof TextView) {
            ((TextView)tabView).setTextSize(TypedValue.COMPLEX_UNIT_PX,selectedTextSize);
            ((TextView)tabView).setTextColor(SlidingTabStrip.selectedTextColor);
        }
    }

    public void refresh() {
        // The adapter is notified first so that getCount and the page titles reflect the new data
        // before the tabs are rebuilt.
        viewPager.getAdapter().notifyDataSetChanged();
        tabStrip.removeAllViews();
        populateTabs();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem());
        }

        // Posted so that it runs after layout, when widths are known. With no tabs, the child
        // width counts as 0.
        this.post(new Runnable() {
            @Override
            public void run() {
                View view = tabStrip.getChildAt(0);
                int childWidth = view != null ? view.getWidth()/2 : 0;
                titleOffset = getWidth()/2 - childWidth;

                LogPrinter.logError("SlidingTabLayout", "mTitleOffset:getWidth()" + titleOffset);
            }
        });
    }

    private void scrollToTab(int position) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Positions outside the current tabs are ignored, for example while the tabs are being
        // rebuilt.
        if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
            return;
        }

        final View selectedChild = tabStrip.getChildAt(position);
        // The parent must be a RelativeLayout, since its layout params are cast here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();

        if (selectedChild != null) {
            // Centers the tab within the screen width minus the right margin. For example, a tab
            // at left 900 and 100 wide, on a 1080 screen with an 80 margin, gives 950 - 500 = 450.
            int targetScrollX = selectedChild.getLeft() + selectedChild
                    .getWidth() / 2 - (DisplayUtils.getScreenWidth(getContext()) - lp.rightMargin) / 2;
            smoothScrollTo(targetScrollX, 0);
        }
    }

    /**
     * Goes through the click path, so selecting the current tab reports a reselect instead of
     * changing pages.
     */
    public void selectTab(int index) {
        View tab = tabStrip.getChildAt(index);
        if (tab != null) {
            tab.performClick();
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // A click on the current tab never takes the switch branch.
                    if (viewPager.getCurrentItem() == i) {
                        if (refreshCallback != null) {
                            refreshCallback.onTabReselected();
                        }
                    } else {
                        if (refreshCallback != null) {
                            ChannelSwitchAction action = new ChannelSwitchAction(refreshCallback.getUiCode());
                            action.setWayClick();
                            ActionUtils.saveAction(action);
                        }

                        // 取消选中
                        View selectTab = tabStrip.getChildAt(viewPager.getCurrentItem());
                        if (selectTab instanceof TextView) {
                            ((TextView)selectTab).setTextColor(SlidingTabStrip.unselectedTextColor);
                            ((TextView)selectTab).setTextSize(TypedValue.COMPLEX_UNIT_PX,SlidingTabLayout.unselectedTextSize);
                        }

                        // Only a move to a neighbouring page is animated. Jumps of two or more
                        // switch directly.
                        viewPager.setCurrentItem(i, Math.abs(viewPager.getCurrentItem() - i) == 1);
                    }
                }
            }
        }
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            LogPrinter.logError("SlidingTabLayout", "onPageScrolled position:" + position + "|positionOffset" + positionOffset);

            tabStrip.setScrollPosition(position, positionOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // The strip scrolls only once the page has settled, at offset 0.
            if (positionOffset == 0) {
                scrollToTab(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Every tab view is cast to TextView here, so custom tab layouts must have a TextView
            // root.
            TextView curTab = (TextView)tabStrip.getChildAt(position);
            curTab.setTextColor(SlidingTabStrip.selectedTextColor);

            // selectedPosition follows the current item set in populateTabs, so the previous tab
            // is reset.
            TextView preTab = (TextView)tabStrip.getChildAt(selectedPosition);
            preTab.setTextColor(SlidingTabStrip.unselectedTextColor);

            // Scale of the selected tab relative to the others
            float scale = 1.0666667f;

            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(curTab, "scaleX", 1f, scale);
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(curTab, "scaleY", 1f, scale);
            ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(preTab, "scaleX", scale, 1f);
            ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(preTab, "scaleY", scale, 1f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(scaleX1).with(scaleY1).with(scaleX2).with(scaleY2);
            // At 10 ms, the scale change is effectively immediate.
            animSet.setDuration(10);
            animSet.start();

            selectedPosition = position;

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
