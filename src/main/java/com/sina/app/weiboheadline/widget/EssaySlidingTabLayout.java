/*
 * Builds a horizontally scrolling row of essay tabs for an EssayViewPager and keeps it in step
 * with the pager. setViewPager clears the strip, installs a PageChangeListener on the pager and
 * calls populateTabs, which picks layouts by tab count and styles them from
 * EssayActivity.tabColor. Pager callbacks move the SlidingTabStrip indicator, scroll the row
 * through scrollToTab and change which tab is selected and allowed 20 ems instead of 5. A second
 * listener set through setOnPageChangeListener receives each callback afterward. Tab clicks go
 * through TabClickListener back to the pager, which then drives the row through the same
 * callbacks.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.OriginalArticleReadAction;
import com.sina.app.weiboheadline.mainfeed.view.slidingtablayout.SlidingTabLayout.TabColorizer;
import com.sina.app.weiboheadline.mainfeed.view.slidingtablayout.SlidingTabStrip;
import com.sina.app.weiboheadline.ui.activity.EssayActivity;
import com.sina.app.weiboheadline.ui.adapter.EssayTabAdapter;
import com.sina.app.weiboheadline.ui.model.EssayTab;
import com.sina.app.weiboheadline.view.EssayViewPager;

import java.util.ArrayList;

public class EssaySlidingTabLayout extends HorizontalScrollView {
    private int tabTextResId;
    private int tabLayoutResId;
    /**
     * Set by setViewPager, the same call that creates the tabs, so the click and page listeners
     * can read it once tabs exist.
     */
    EssayViewPager viewPager;
    private boolean distributeEvenly;
    private SparseArray<String> contentDescriptions = new SparseArray<String>();
    private int tabPadding;


    /**
     * An optional second listener. The pager itself holds PageChangeListener, which updates the
     * tabs first and then forwards each callback here.
     */
    ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Holds one child per page, in page order. The child index doubles as the page index for
     * scrolling, selection and clicks.
     */
    final SlidingTabStrip tabStrip;
    /**
     * The tab currently marked selected. scrollToTab deselects it before pointing it at the new
     * tab, so one tab at a time shows as selected.
     */
    View selectedView;
    /**
     * Passed into the OriginalArticleReadAction that is logged when the first tab is clicked; it
     * stays empty until setViewPager sets it.
     */
    String pageTag = "";


    public EssaySlidingTabLayout(final Context context) {
        this(context, null);
    }

    public EssaySlidingTabLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssaySlidingTabLayout(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        selectedView = null;

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24dp in pixels, for example 72 at density 3. scrollToTab leaves this much room in front
        // of any tab other than the first.
        tabPadding = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        // The strip is this scroll view's single child; every tab is added to it, not to this
        // view.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     */
    public void setCustomTabColorizer(final TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(final boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colors to be used for indicating the selected tab.
     */
    public void setSelectedIndicatorColors(final int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }


    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setCustomTabView(final int layoutResId, final int textViewId) {
        tabLayoutResId = layoutResId;
        tabTextResId = textViewId;
    }

    public void setViewPager(final EssayViewPager viewPager, String tag) {
        // Clearing first lets setViewPager be called again without duplicating tabs.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        this.pageTag = tag;
        // The adapter must be an EssayTabAdapter, because its tab list decides which layout and
        // icon each tab gets.
        final EssayTabAdapter adapter = (EssayTabAdapter) viewPager.getAdapter();
        ArrayList<EssayTab> tabs = adapter.getTabs();
        PageChangeListener pagehange = new PageChangeListener(this);
        if (viewPager != null) {
            // Outside code that wants page events registers through this layout's
            // setOnPageChangeListener, which PageChangeListener forwards to.
            viewPager.setOnPageChangeListener(pagehange);
            populateTabs(tabs);
        }
    }

    private void populateTabs(ArrayList<EssayTab> tabs) {
        int size = tabs.size();
        View tabView = null;
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener(this);
        RelativeLayout.LayoutParams param = null;
        // More than three tabs fill the parent's width with margins of 55dp on the left and 12dp
        // on the right. Three or fewer wrap their content and sit centered, which needs a
        // RelativeLayout parent for the params and rule to apply.
        if (size > 3) {
            param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            param.leftMargin = (int) (55 * BaseConfig.density);
            param.rightMargin = (int) (12 * BaseConfig.density);
        } else {
            param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        setLayoutParams(param);
        requestLayout();
        // A single tab uses its own layout and text id, and gets no color scheme and no max-ems
        // limit.
        if (size == 1) {
            tabView = LayoutInflater.from(getContext()).inflate(
                    R.layout.category_essay_item_single, tabStrip, false);
            TextView textView = (TextView) tabView
                    .findViewById(R.id.single_tab_text);
            textView.setText(adapter.getPageTitle(0));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        } else if (size == 2 || size == 0 || size == 3) {
            for (int i = 0; i < size; i++) {
                EssayTab essayTab = null;
                ImageView addTab;
                ImageView moreTab;
                if (i == 0) {
                    if (size == 2) {
                        tabView = LayoutInflater.from(getContext())
                                .inflate(R.layout.category_essay_item_more, null, false);
                    } else if (size == 3) {
                        tabView = LayoutInflater.from(getContext())
                                .inflate(R.layout.category_essay_item_add, null, false);
                    }
                    // The first tab has no add or more icon, which is why the color switch below
                    // uses them only when i != 0.
                    addTab = null;
                    moreTab = null;
                } else {
                    essayTab = tabs.get(i);
                    tabView = LayoutInflater.from(getContext())
                            .inflate(R.layout.category_essay_item_tagarrow,
                                    null, false);
                    addTab = (ImageView) tabView.findViewById(R.id.add_tab);
                    moreTab = (ImageView) tabView.findViewById(R.id.more_tab);
                    // Tag tabs show the add icon and the others show the more icon; only one of
                    // the two is made visible here.
                    if (essayTab.isTag() == true) {
                        addTab.setVisibility(View.VISIBLE);
                    } else {
                        moreTab.setVisibility(View.VISIBLE);
                    }
                }
                TextView textView = (TextView) tabView
                        .findViewById(R.id.tab_text);
                textView.setText(adapter.getPageTitle(i));

                // tabColor values 0, 1 and 2 each choose a matching set of icons and text colors;
                // any other value keeps the colors from the layout.
                switch (EssayActivity.tabColor) {
                    case 0:
                        if (i != 0) {
                            addTab.setImageResource(R.drawable.icon_details_add_tag_selected);
                            moreTab.setImageResource(R.drawable.icon_details_more_tag_selected);
                        }
                        textView.setTextColor(getResources().getColorStateList(R.color.zhengwen_tuijian_selected));
                        break;
                    case 1:
                        if (i != 0) {
                            addTab.setImageResource(R.drawable.icon_bottom_add_tag_selected);
                            moreTab.setImageResource(R.drawable.icon_bottom_more_tag_selected);
                        }
                        textView.setTextColor(getResources().getColorStateList(R.color.zhengwen_bottom_selected));
                        break;
                    case 2:
                        if (i != 0) {
                            addTab.setImageResource(R.drawable.icon_home_add_tag_selected);
                            moreTab.setImageResource(R.drawable.icon_home_more_tag_selected);
                        }
                        textView.setTextColor(getResources().getColorStateList(R.color.zhengwen_shourui_sucai_selected));
                        break;
                    default:
                        break;
                }

                tabStrip.addView(tabView);
                tabView.setOnClickListener(tabClickListener);

                // Only the pager's current item starts selected and with room for 20 ems; the rest
                // are capped at 5, the same limits that onPageSelected applies later.
                if (i == viewPager.getCurrentItem()) {
                    textView.setMaxEms(20);
                    tabView.setSelected(true);
                    selectedView = tabView;
                } else {
                    textView.setMaxEms(5);
                }
            }
        } else {
            // More than three tabs get the same per-tab styling, but the first tab always uses the
            // plain category_essay_item layout.
            for (int i = 0; i < size; i++) {
                EssayTab essayTab = null;
                ImageView addTab = null;
                ImageView moreTab = null;
                if (i == 0) {
                    tabView = LayoutInflater.from(getContext())
                            .inflate(R.layout.category_essay_item, null, false);
                } else {
                    essayTab = tabs.get(i);
                    tabView = LayoutInflater.from(getContext())
                            .inflate(R.layout.category_essay_item_tagarrow,
                                    null, false);
                    addTab = (ImageView) tabView.findViewById(R.id.add_tab);
                    moreTab = (ImageView) tabView.findViewById(R.id.more_tab);
                    if (essayTab.isTag() == true) {
                        addTab.setVisibility(View.VISIBLE);
                    } else {
                        moreTab.setVisibility(View.VISIBLE);
                    }
                }
                TextView textView = (TextView) tabView
                        .findViewById(R.id.tab_text);
                textView.setText(adapter.getPageTitle(i));
                switch (EssayActivity.tabColor) {
                    case 0:
                        if (i != 0) {
                            addTab.setImageResource(R.drawable.icon_details_add_tag_selected);
                            moreTab.setImageResource(R.drawable.icon_details_more_tag_selected);
                        }
                        textView.setTextColor(getResources().getColorStateList(R.color.zhengwen_tuijian_selected));
                        break;
                    case 1:
                        if (i != 0) {
                            addTab.setImageResource(R.drawable.icon_bottom_add_tag_selected);
                            moreTab.setImageResource(R.drawable.icon_bottom_more_tag_selected);
                        }
                        textView.setTextColor(getResources().getColorStateList(R.color.zhengwen_bottom_selected));
                        break;
                    case 2:
                        if (i != 0) {
                            addTab.setImageResource(R.drawable.icon_home_add_tag_selected);
                            moreTab.setImageResource(R.drawable.icon_home_more_tag_selected);
                        }
                        textView.setTextColor(getResources().getColorStateList(R.color.zhengwen_shourui_sucai_selected));
                        break;
                    default:
                        break;
                }
                tabStrip.addView(tabView);
                tabView.setOnClickListener(tabClickListener);
                if (i == viewPager.getCurrentItem()) {
                    textView.setMaxEms(20);
                    tabView.setSelected(true);
                    selectedView = tabView;
                } else {
                    textView.setMaxEms(5);
                }
            }
        }
    }

    /**
     * Stores a content description for the tab at the given position.
     */
    public void setContentDescription(final int i, final String desc) {
        contentDescriptions.put(i, desc);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Once the view is attached, the row scrolls to the pager's current page so that a page
        // chosen beforehand is in view; without a pager, nothing happens.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Set scroll position of tabs and mark the tab selected when not mid-scroll.
     */
    final void scrollToTab(final int tabIndex, final int positionOffset) {
        // An index out of range returns without scrolling, and so does any call made before tabs
        // exist.
        final int tabStripChildCount = tabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (tabIndex < 0)
                || (tabIndex >= tabStripChildCount)) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // The selection changes only when the row is settled on a tab (offset 0), so mid-swipe
            // frames do not flicker the highlight. The new tab is selected before clearSelection
            // runs, and clearSelection still reaches the old tab because selectedView is
            // reassigned only afterward.
            if (positionOffset == 0 && selectedChild != selectedView) {
                selectedChild.setSelected(true);
                clearSelection();
                selectedView = selectedChild;
            }
            // The target is the tab's left edge plus the in-swipe offset, minus the padding unless
            // at the very start. For example, a left edge of 300, offset 0 and padding 72 give
            // 228, while tab 0 at offset 0 scrolls to its own left edge.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child or are mid-scroll, keep
                // the tab padding in front of the tab
                targetScrollX -= tabPadding;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private void clearSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
    }

    /**
     * 跟随 EssayViewPager 移动指示条和选中的标签，再转给 setOnPageChangeListener 设的监听
     */
    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final EssaySlidingTabLayout layout;
        /**
         * The last state the pager reported; onPageSelected reads it to tell whether a drag is
         * moving the row.
         */
        private int scrollState;

        PageChangeListener(EssaySlidingTabLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = layout.tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }
            layout.tabStrip.setScrollPosition(position, positionOffset);
            View selectedTitle = layout.tabStrip.getChildAt(position);
            // Converts the swipe fraction to pixels of the current tab's width: an offset of 0.5
            // over a 200px tab gives 100, so the row slides part way toward the next tab.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            layout.scrollToTab(position, extraOffset);
            if (layout.pageChangeListener != null) {
                layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (layout.pageChangeListener != null) {
                layout.pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // When the pager reports idle, no drag is moving the row, so the indicator and the row
            // are snapped to the page here; otherwise onPageScrolled keeps them in step.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                layout.tabStrip.setScrollPosition(position, 0f);
                layout.scrollToTab(position, 0);
            }
            // 与 populateTabs 相同：当前标签最多 20 个字，其他 5 个
            for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
                // Children that lack a tab_text view are skipped by the null check below.
                TextView textView = (TextView) layout.tabStrip.getChildAt(i).findViewById(R.id.tab_text);
                if (textView != null) {
                    textView.setMaxEms(i == position ? 20 : 5);
                }
            }
            if (layout.pageChangeListener != null) {
                layout.pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * 点标签切到对应页；点第一个（原文）记一条阅读原文的日志
     */
    static class TabClickListener implements OnClickListener {
        private final EssaySlidingTabLayout layout;

        TabClickListener(EssaySlidingTabLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            // The clicked view is matched by identity against the strip's children, and its index
            // is the page to show; a view outside the strip does nothing.
            for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
                if (v == layout.tabStrip.getChildAt(i)) {
                    if (i == 0) {
                        ActionUtils.saveAction(new OriginalArticleReadAction(layout.pageTag));
                    }
                    layout.viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

}
