package com.sina.app.weiboheadline.widget.slidingtab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.sina.app.weiboheadline.log.LogEvent;
import com.sina.app.weiboheadline.log.LogManager;
import com.sina.app.weiboheadline.log.LogUtil;
import com.sina.app.weiboheadline.ui.adapter.CatePagerAdapter;
import com.sina.app.weiboheadline.ui.model.Cate;

/**
 * 标签导航条控件
 */
public class SlidingTabLayout extends HorizontalScrollView {

    final SlidingTabStrip tabStrip;
    ViewPager viewPager;
    private CatePagerAdapter pagerAdapter;
    int titleOffset;
    TabManager tabManager;
    OnPageChangeListener pageChangeListener;
    Context context;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        tabManager = new TabManager(context);

        tabStrip = new SlidingTabStrip(context);
        tabStrip.populateTabStrip(false);
        this.context = context;
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link com.sina.app.weiboheadline.widget.slidingtab.TabColorizer} to be used.
     *
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors used for the bottom line under current tab.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the colors used for the divider between tabs.
     */
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link android.support.v4.view.ViewPager.OnPageChangeListener}. When using
     * {@link SlidingTabLayout} you are required to set any
     * {@link android.support.v4.view.ViewPager.OnPageChangeListener} through this method.
     *
     * @see ViewPager#setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Set the new {@link android.support.v4.view.ViewPager} to use as the data source.
     * @param viewPager - the ViewPager to set
     */
    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, true);
    }

    public void setViewPager(ViewPager viewPager, boolean isInit) {
        // Old tab views and tab records are dropped first, so calling this again with the same or
        // a new pager does not leave duplicate tabs behind.
        tabStrip.removeAllViews();
        tabManager.clear();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already on the pager, so other page listeners must be
            // passed through setOnPageChangeListener instead.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener(this));
            populateTabStrip(isInit);
        }
    }

    private void populateTabStrip(boolean isInit) {
        // The pager's adapter must already be a CatePagerAdapter. Any other adapter type fails
        // this cast, and a missing adapter fails at getCount below.
        pagerAdapter = (CatePagerAdapter) viewPager.getAdapter();

        // One click listener instance is shared by every tab view.
        InternalTabClickListener internalTabClickListener = new InternalTabClickListener(this);

        Cate cate;
        TabMeta meta;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            cate = pagerAdapter.getCate(i);
            LogUtil.d("SlidingTabLayout", "添加频道，名称：" + cate.cate_name);
            meta = tabManager.createTab(i, cate);
            View tabView = meta.getView();

            tabView.setOnClickListener(internalTabClickListener);

            tabStrip.addView(tabView);
        }

        // The tab manager is only refreshed on first setup, not when tabs are rebuilt with isInit
        // false.
        if (isInit) {
            tabManager.refresh();
        }

        LogManager.getInstance().log(new LogEvent(LogEvent.TYPE, "0"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The pager may have been set before layout, so the current tab is brought into view once
        // attached.
        if (viewPager != null) {
            scrollToChild(viewPager.getCurrentItem(), 0);
        }
    }

    final void scrollToChild(int position, int offset) {
        final int tabCount = tabStrip.getChildCount();
        // Ignores positions outside the current tabs, including any position when the strip is
        // still empty.
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(position);
        if (selectedChild != null) {
            // For example, a tab at left 300 with offset 0 and titleOffset 40 scrolls to 260.
            int targetScrollX = selectedChild.getLeft() + offset;

            // Only the first tab at rest scrolls flush to 0. Every other case keeps titleOffset of
            // space on the left.
            if (position > 0 || offset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    public void selectPage(int position) {
        tabManager.select(position);
        tabStrip.onViewPagerPageChanged(position, 0f);
        scrollToChild(position, 0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

}
