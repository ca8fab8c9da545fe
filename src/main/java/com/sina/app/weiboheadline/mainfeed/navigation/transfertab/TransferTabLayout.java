/*
 * Horizontally scrolling tab row for a ViewPager whose CateFeedAdapter has one extra page at each
 * end with no tab. Tabs are built only for pages 1 to count-2, so tab index = page index - 1, and
 * toTabIndex and toViewPagerIndex convert between the two. setViewPager installs a
 * TransferPageListener and a TransferPageTransformer. It then builds the tabs through
 * TransferTabViewFactory into a TransferTabStrip and moves the pager to page 1.
 * setViewPagerSelectedItem takes a page index and selectPage takes a tab index, and both switch
 * pages without smooth scrolling.
 */
package com.sina.app.weiboheadline.mainfeed.navigation.transfertab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.LogEntry;
import com.sina.app.weiboheadline.log.LogManager;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.mainfeed.adapter.CateFeedAdapter;
import com.sina.app.weiboheadline.mainfeed.navigation.TabLayoutCallbacks;
import com.sina.app.weiboheadline.subscribe.model.Cate;

public class TransferTabLayout extends HorizontalScrollView implements TabLayoutCallbacks {

    private Context hostContext;

    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;
    ViewPager.PageTransformer pageTransformer;
    TransferTabViewFactory tabViewFactory;
    CateFeedAdapter cateAdapter;
    final TransferTabStrip tabStrip;
    private TransferPageListener pageChangeHelper;

    public TransferTabLayout(Context context) {
        this(context, null);
    }

    public TransferTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransferTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabViewFactory = new TransferTabViewFactory(context);
        tabStrip = new TransferTabStrip(context);
        tabStrip.setIndicatorEnabled(false);
        hostContext = context;
        // Here the strip fills the height too, and each tab is added at full height.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        tabStrip.setSelectedIndicatorColor(this.getResources().getColor(R.color.base_theme_color));

    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void setPagerTransformer(ViewPager.PageTransformer transformer) {
        this.pageTransformer = transformer;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, true);
    }

    public void setViewPager(ViewPager viewPager, boolean attachListener) {
        tabStrip.removeAllViews();
        // Clearing first keeps a repeated call from duplicating tabs; a null pager leaves the row
        // empty.
        tabViewFactory.clear();

        this.viewPager = viewPager;
        if (viewPager != null) {
            pageChangeHelper = new TransferPageListener(this);
            viewPager.setOnPageChangeListener(pageChangeHelper);
            viewPager.setPageTransformer(false, new TransferPageTransformer(this));

            populateTabs(attachListener);

            // Page 0 is a tabless edge page, so page 1, which is tab 0, is selected without
            // animation.
            viewPager.setCurrentItem(1, false);
        }
    }

    private void populateTabs(boolean attachListener) {
        cateAdapter = (CateFeedAdapter) viewPager.getAdapter();
        TransferTabClickListener clickListener = new TransferTabClickListener(this);

        //跳过首尾两页
        for (int i = 1, count = cateAdapter.getCount() - 1; i < count; i++) {
            Cate info = cateAdapter.getCate(i);
            Logger.debug("TransferTabLayout", "添加频道，名称：" + info.name);
            TransferTab tab = tabViewFactory.createTab(toTabIndex(i), info);

            View tabView = tab.getView();
            tabView.setOnClickListener(clickListener);
            tabStrip.addView(tabView, LayoutParams.WRAP_CONTENT , LayoutParams.MATCH_PARENT);
        }
        // The first binding activates the selected tab, while rebuilds restore it instead.
        if (attachListener) {
            tabViewFactory.activateSelectedTab();
        } else {
            tabViewFactory.restoreSelectedTab();
        }
        LogManager.getInstance().record(new LogEntry(LogEntry.TYPE, "0"));
    }

    @Override
    public void addLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (this.viewPager != null) {
            // The current page is converted to a tab index, so page 0 becomes -1, which the range
            // check then ignores.
            this.scrollToTab(toTabIndex(this.viewPager.getCurrentItem()), 0f);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        int tabStripChildCount = this.tabStrip.getChildCount();
        if (tabStripChildCount != 0 && tabIndex >= 0 && tabIndex < tabStripChildCount) {

            View selectedChild = this.tabStrip.getChildAt(tabIndex);
            // Uses the child at tabIndex - 1; the first tab has none and scrolls to 0.
            View nextChild = tabIndex > 0 ? this.tabStrip.getChildAt(tabIndex - 1) : null;

            int targetScrollX = 0;
            if (nextChild != null) {
                int width = nextChild.getWidth();
                // Scrolls back from the selected tab's left edge by the previous tab's width, plus
                // the offset fraction of that width. For example, left 240, width 120 and offset
                // 0.5 give 240 + 60 - 120 = 180.
                targetScrollX = selectedChild.getLeft() + Math.round(width * positionOffset) - nextChild.getWidth();
            }

            this.scrollTo(targetScrollX, 0);
        }
    }

    @Override
    public boolean isIdle() {
        // Needs a prior setViewPager with a non-null pager, which creates pageChangeHelper.
        return pageChangeHelper.scrollState == ViewPager.SCROLL_STATE_IDLE;
    }


    @Override
    public void refreshTabs() {
        // Notifying first makes the rebuilt tabs reflect the new data; the current page is not
        // reset to 1.
        viewPager.getAdapter().notifyDataSetChanged();
        tabStrip.removeAllViews();
        tabViewFactory.clear();

        populateTabs(false);
    }

    @Override
    public void setViewPagerSelectedItem(int item, boolean isFromClickTab) {
        // Here item is a pager index, not a tab index; the flag is set before the page changes so
        // the listener can read it.
        if (this.pageChangeHelper != null) {
            this.pageChangeHelper.isFromClickTab = isFromClickTab;
        }

        if (this.viewPager.getCurrentItem() == item) {
        }
        this.viewPager.setCurrentItem(item, false);
    }

    void selectPage(int tabIndex, boolean isFromClickTab) {
        if (this.pageChangeHelper != null) {
            this.pageChangeHelper.isFromClickTab = isFromClickTab;
        }
        // Converts the tab index, so tab 0 selects page 1.
        this.viewPager.setCurrentItem(toViewPagerIndex(tabIndex), false);
    }

    /**
     * Tab 2 maps to page 3; toTabIndex is the inverse.
     */
    public static int toViewPagerIndex(int tabIndex) {
        return tabIndex + 1;
    }

    int toTabIndex(int viewPagerIndex) {
        return viewPagerIndex - 1;
    }

}
