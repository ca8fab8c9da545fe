/*
 * Horizontally scrolling row of category tabs bound to a ViewPager whose adapter must be a
 * CateFeedAdapter. setViewPager installs a PageChangeRelay and a TabPageTransformer on the pager.
 * It then builds one tab per adapter page through TabViewCreator into a single SlidingTabStrip
 * child, so tab index equals page index. refreshTabs rebuilds the row after the adapter's data
 * changes, and scrollToTab keeps a tab near the screen centre.
 */
package com.sina.app.weiboheadline.mainfeed.navigation.slidingtab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.sina.app.weiboheadline.DeviceInfo;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.LogEntry;
import com.sina.app.weiboheadline.log.LogManager;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.mainfeed.adapter.CateFeedAdapter;
import com.sina.app.weiboheadline.mainfeed.navigation.TabLayoutCallbacks;
import com.sina.app.weiboheadline.subscribe.model.Cate;

public class SlidingTabLayout extends HorizontalScrollView implements TabLayoutCallbacks {

    Context hostContext;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;
    ViewPager.PageTransformer pageTransformer;
    TabViewCreator tabViewCreator;
    private CateFeedAdapter cateAdapter;
    final SlidingTabStrip tabStrip;
    private PageChangeRelay pageChangeHelper;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip is the scroll view's only child, and fillViewport stretches it to the visible
        // width when the tabs are narrower than that.
        setFillViewport(true);
        tabViewCreator = new TabViewCreator(context);
        tabStrip = new SlidingTabStrip(context);
        tabStrip.setIndicatorEnabled(false);

        hostContext = context;

        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tabStrip.setSelectedIndicatorColors(new int[]{this.getResources().getColor(R.color.base_theme_color)});
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only stored here; the pager itself reports through the relay that setViewPager installs.
        pageChangeListener = listener;
    }

    @Override
    public void setPagerTransformer(ViewPager.PageTransformer transformer) {
        pageTransformer = transformer;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, true);
    }

    public void setViewPager(ViewPager viewPager, boolean attachListener) {
        // Clearing first keeps a repeated call from duplicating tabs; with a null pager the row
        // stays empty.
        tabStrip.removeAllViews();
        this.tabViewCreator.clear();

        this.viewPager = viewPager;
        if (viewPager != null) {
            pageChangeHelper = new PageChangeRelay(this);
            // Replaces whatever listener the pager had before.
            viewPager.setOnPageChangeListener(pageChangeHelper);

            viewPager.setPageTransformer(false, new TabPageTransformer(this));
            //初始化频道列表
            populateTabs(attachListener);

        }
    }

    /**
     * 添加新的分类
     */
    private void populateTabs(boolean needActivateSelectTab) {
        // Throws ClassCastException if the pager's adapter is of another type.
        cateAdapter = (CateFeedAdapter) viewPager.getAdapter();
        TabClickListener clickListener = new TabClickListener(this);

        // Each tab gets its page index as its tab index, and all tabs share one click listener.
        for (int i = 0; i < cateAdapter.getCount(); i++) {
            Cate cate = cateAdapter.getCate(i);
            Logger.debug("SlidingTabLayout", "添加频道，名称：" + cate.name);
            Tab rootView = tabViewCreator.createTab(i, cate);
            View tabView = rootView.getView();
            tabView.setOnClickListener(clickListener);
            tabStrip.addView(tabView);
        }
        // Only setViewPager(pager) activates a selected tab; refreshTabs and setViewPager(pager,
        // false) skip this.
        if (needActivateSelectTab) {
            tabViewCreator.activateSelectedTab();
        }
        LogManager.getInstance().record(new LogEntry(LogEntry.TYPE, "0"));
    }

    @Override
    public void addLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (this.viewPager != null) {
            scrollToTab(this.viewPager.getCurrentItem(), 0);
        }
    }

    final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Out-of-range indexes are ignored, including a call made before any tabs exist.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Any tab but the first at rest is centred on screen. A tab at left 300 with width 100
            // on a 1080-pixel screen gives 300 + 50 - 540 = -190. The first tab with zero offset
            // scrolls to its own left edge.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX += (selectedChild.getWidth() / 2 - DeviceInfo.screenWidth / 2);
            }

            scrollTo(targetScrollX, 0);
        }
    }

    @Override
    public boolean isIdle() {
        // Needs a prior setViewPager with a non-null pager, which is where pageChangeHelper is
        // created.
        return pageChangeHelper.scrollState == ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void refreshTabs() {
        // The adapter is notified first so that populateTabs reads the new count and categories.
        viewPager.getAdapter().notifyDataSetChanged();
        tabStrip.removeAllViews();
        tabViewCreator.clear();

        populateTabs(false);
    }

    @Override
    public void setViewPagerSelectedItem(int item, boolean isFromClickTab) {
        if (pageChangeHelper != null) {
            // The flag is set before the page changes so the relay has it when the change is
            // reported. The switch is not smooth-scrolled.
            pageChangeHelper.isFromClickTab = isFromClickTab;
        }
        viewPager.setCurrentItem(item, false);
    }

}
