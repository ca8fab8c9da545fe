/*
 * Shows a horizontally scrolling row of article tabs tied to an EssayViewPager whose adapter is an
 * ArticlePagerAdapter. setViewPager rebuilds the tab views from the adapter's EssayTab list and
 * registers an internal page listener. Page scroll and selection events then move the indicator
 * drawn by ArticleSlidingTabStrip and scroll the row so the current tab stays in view. They also
 * update which tab is selected and how each title is shortened. Tab clicks work the other way and
 * switch the pager page. Page events are also passed on to an optional outside listener set
 * through setOnPageChangeListener.
 */
package com.sina.app.weiboheadline.article.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.article.adapter.ArticlePagerAdapter;
import com.sina.app.weiboheadline.article.controller.ArticleViewController;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.OriginalArticleReadAction;
import com.sina.app.weiboheadline.ui.model.EssayTab;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.view.EssayViewPager;

import java.util.ArrayList;

public class ArticleSlidingTabLayout extends HorizontalScrollView {

    /**
     * 标题偏移量
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    /**
     * 标题内边框间距
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    /**
     * 标题字体大小
     */
    private static final int TAB_VIEW_TEXT_SIZE_DIP = 15;

    /**
     * Pixel gap left of the tab scrolled to, from TITLE_OFFSET_DIPS times screen density; for
     * example, 24 dp at density 2 gives 48 px.
     */
    private int mTitleOffset;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    private boolean mDistributeEvenly;

    /**
     * Outside listener that receives the pager events this view forwards, after this view has
     * handled them.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    /**
     * Only direct child of this scroll view; tabs are added to it in page order, so a child index
     * is also a page index.
     */
    private final ArticleSlidingTabStrip mTabStrip;

    private EssayViewPager mViewPager;
    /**
     * Kept so that a later setViewPager call can unregister it from the previous pager before
     * registering on the new one.
     */
    private InternalViewPagerListener mInternalPageListener;
    private SparseArray<String> mContentDescriptions = new SparseArray<String>();

    /**
     * 上一个选中的标题View
     */
    View oldSelection = null;

    /**
     * 文章id 用作埋点
     */
    private String mOid = "";

    /**
     * 取消上一个标题View的选中状态
     */
    private void removeOldSelection() {
        if (oldSelection != null) {
            oldSelection.setSelected(false);
        }
    }

    /**
     * 获取标题View
     *
     * @return 标题View
     */
    public ArticleSlidingTabStrip getTabStrip() {
        return mTabStrip;
    }

    /**
     * 删掉第一个标题View
     */
    public void removeTabStripChildView() {
        // Does nothing on an empty strip; removing child 0 shifts the index of each remaining tab
        // down by one.
        if (mTabStrip != null && mTabStrip.getChildCount() > 0) {
            mTabStrip.removeViewAt(0);
        }
    }

    public ArticleSlidingTabLayout(Context context) {
        this(context, null);
    }

    public ArticleSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 设置滑动条不可见
        setHorizontalScrollBarEnabled(false);
        // 显示框占满屏幕
        setFillViewport(true);

        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        // With fill-viewport set above, the strip is stretched to at least the visible width even
        // when its tabs are narrower.
        mTabStrip = new ArticleSlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean mDistributeEvenly) {
        this.mDistributeEvenly = mDistributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mViewPagerPageChangeListener = listener;
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * 初始化EssayViewPager对象
     *
     * @param viewPager 对应ViewPager对象
     * @param oid       文章id
     */
    public void setViewPager(EssayViewPager viewPager, String oid) {
        // Starts from an empty strip and detaches the listener from any earlier pager, so calling
        // this again does not leave old tabs behind or deliver page events twice.
        mTabStrip.removeAllViews();
        if (mViewPager != null && mInternalPageListener != null) {
            mViewPager.removeOnPageChangeListener(mInternalPageListener);
            mInternalPageListener = null;
        }

        this.mViewPager = viewPager;
        this.mOid = oid;

        // Casts the adapter to ArticlePagerAdapter; with an empty tab list the strip stays empty
        // and no listener is added.
        ArrayList<EssayTab> mEssayTabs = ((ArticlePagerAdapter) viewPager.getAdapter()).getEssayTabs();
        if (mEssayTabs.size() > 0) {
            if (viewPager != null) {
                mInternalPageListener = new InternalViewPagerListener();
                viewPager.addOnPageChangeListener(mInternalPageListener);
                populateTabStrip(mEssayTabs);
            }
        }
    }

    /**
     * 创建默认的标题View
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_DIP);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Padding is given in dp and scaled to pixels; for example, 16 dp at density 3 is 48 px on
        // each side.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * 加载标题View
     *
     * @param mEssayTabs 标题数据列表
     */
    private void populateTabStrip(ArrayList<EssayTab> mEssayTabs) {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        int size = mEssayTabs.size();
        // Only called with at least one tab, so get(0) always has an element.
        EssayTab essayTab = mEssayTabs.get(0);

        RelativeLayout.LayoutParams layoutParams = null;
        // One or two tabs, or three tabs whose first is not "头条文章", are centred at their own
        // width. Four or more tabs, or three led by "头条文章", fill the parent width with a 60 dp
        // left margin and a 12 dp right margin.
        if(size <= 3 && (size != 3 || !"头条文章".equals(essayTab.getTabname()))){
            layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }else{
            layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = (int) (60 * BaseConfig.density);
            layoutParams.rightMargin = (int) (12 * BaseConfig.density);
        }
        setLayoutParams(layoutParams);
        requestLayout();

        // A single tab not named "头条文章" gets the plain vw_essay_tab layout with only its title,
        // and no selected state or colour selector is applied to it.
        if (size == 1 && !"头条文章".equals(essayTab.getTabname())) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.vw_essay_tab, mTabStrip, false);

            TextView tabNameView = (TextView) tabView.findViewById(R.id.tabname);
            tabNameView.setText(adapter.getPageTitle(0));

            tabView.setOnClickListener(tabClickListener);

            mTabStrip.addView(tabView);
        } else if (size == 2 || size == 0 || size == 3 || (size == 1 && "头条文章".equals(essayTab.getTabname()))) {
            for (int i = 0; i < size; i++) {
                View tabView = null;

                EssayTab essayTab1 = mEssayTabs.get(i);
                if (i == 0 && !"头条文章".equals(essayTab1.getTabname())) {
                    tabView = LayoutInflater.from(getContext()).inflate(R.layout.vw_essay_tab_two, null, false);
                } else {
                    // Any tab other than a non-"头条文章" first tab uses a layout with two icons:
                    // iv_tag is shown when the tab is flagged isTag, and iv_flash_read is shown
                    // for every other tab.
                    if ("头条文章".equals(essayTab1.getTabname())) {
                        tabView = LayoutInflater.from(getContext()).inflate(R.layout.vw_essay_tab_toutiaowenzhang, null, false);
                    } else {
                        tabView = LayoutInflater.from(getContext()).inflate(R.layout.vw_essay_tab_more_2, null, false);
                    }
                    ImageView viewTag = (ImageView) tabView.findViewById(R.id.iv_tag);
                    ImageView viewFlashRead = (ImageView) tabView.findViewById(R.id.iv_flash_read);
                    if (essayTab1.isTag()) {
                        viewTag.setVisibility(View.VISIBLE);
                    } else {
                        viewFlashRead.setVisibility(View.VISIBLE);
                    }
                }

                TextView tabNameView = (TextView) tabView.findViewById(R.id.tabname);
                // This selector lets the title colour follow the selected state that the tab view
                // passes on to its children.
                tabNameView.setTextColor(getResources().getColorStateList(R.color.essay_tab_color_selector));

                mTabStrip.addView(tabView);
                tabView.setOnClickListener(tabClickListener);
                String title = adapter.getPageTitle(i).toString();
                // The current page's title is shown in full, up to 20 ems. Any other title whose
                // StringUtils display width is over 8 is cut by truncateByWidth and ends in "...";
                // for example, a width of 10 is cut and a width of 8 is kept.
                if (i == mViewPager.getCurrentItem()) {
                    tabNameView.setMaxEms(20);

                    tabView.setSelected(true);
                    tabNameView.setText(title);
                } else {
                    int interval = StringUtils.getDisplayWidth(title);
                    if (interval > 8) {
                        String displayStr = StringUtils.truncateByWidth(title);
                        tabNameView.setText(displayStr + "...");
                    } else {
                        tabNameView.setText(title);
                    }
                }
            }
        } else {
            // Four or more tabs reach this loop; apart from the first tab's layout, each tab is
            // built exactly as in the branch above.
            for (int i = 0; i < size; i++) {
                View tabView = null;

                EssayTab essayTab1 = mEssayTabs.get(i);
                if (i == 0 && !"头条文章".equals(essayTab1.getTabname())) {
                    tabView = LayoutInflater.from(getContext()).inflate(R.layout.vw_essay_tab_more_1, null, false);
                } else {
                    if("头条文章".equals(essayTab1.getTabname())){
                        tabView = LayoutInflater.from(getContext()).inflate(R.layout.vw_essay_tab_toutiaowenzhang, null, false);
                    }else{
                        tabView = LayoutInflater.from(getContext()).inflate(R.layout.vw_essay_tab_more_2, null, false);
                    }
                    ImageView viewTag = (ImageView)  tabView.findViewById(R.id.iv_tag);
                    ImageView viewFlashRead = (ImageView)  tabView.findViewById(R.id.iv_flash_read);
                    if(essayTab1.isTag()){
                        viewTag.setVisibility(View.VISIBLE);
                    }else{
                        viewFlashRead.setVisibility(View.VISIBLE);
                    }
                }

                TextView tabNameView = (TextView) tabView.findViewById(R.id.tabname);
                tabNameView.setTextColor(getResources().getColorStateList(R.color.essay_tab_color_selector));

                mTabStrip.addView(tabView);
                tabView.setOnClickListener(tabClickListener);
                String title = adapter.getPageTitle(i).toString();
                if(i == mViewPager.getCurrentItem()){
                    tabNameView.setMaxEms(20);

                    tabView.setSelected(true);
                    tabNameView.setText(title);
                }else{
                    int interval = StringUtils.getDisplayWidth(title);
                    if(interval > 8){
                        String displayStr = StringUtils.truncateByWidth(title);
                        tabNameView.setText(displayStr+"...");
                    }else{
                        tabNameView.setText(title);
                    }
                }
            }
        }
    }

    public void setContentDescription(int i, String desc) {
        mContentDescriptions.put(i, desc);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Once attached, brings the current page's tab into view and marks it selected, which
        // covers a pager set before the view was on screen.
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab at tabIndex, moved by positionOffset pixels, sits mTitleOffset from the
     * left edge, except for the first tab at rest. It changes the selected tab only when the
     * offset is zero. For example, tab 2 with left 300, offset 40 and a title offset of 48 scrolls
     * to x 292. An index outside the strip returns without change.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {

            // Selection moves only at rest and only to a tab that is not already the remembered
            // one, so during a drag the old tab stays selected.
            if (positionOffset == 0 && selectedChild != oldSelection) {

                selectedChild.setSelected(true);

                removeOldSelection();

                oldSelection = selectedChild;

            }

            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure
                // we obey the offset
                targetScrollX -= mTitleOffset;
            }

            scrollTo(targetScrollX, 0);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch asks the parent not to intercept, so a horizontal drag over the tabs scrolls
        // this row instead of being taken by an enclosing view.
        getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 自定义EssayViewPager监听
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state reported by the pager; onPageSelected uses it to tell whether the
         * pager is idle.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // Moves the indicator; positionOffset is the fraction, from 0 to 1, of the way from
            // page position to page position + 1.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // Turns the page fraction into pixels across the current tab's width; for example,
            // 0.25 of a 200 px tab gives 50 px.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While a drag or settle is under way, onPageScrolled keeps the indicator and scroll
            // position up to date, so they are set here only when the pager is idle.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            // Every tab is restyled: the selected one shows its full title up to 20 ems, and the
            // rest use the same truncation above width 8 as populateTabStrip. Each tab view is
            // expected to hold a TextView with id tabname.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
                String title = mViewPager.getAdapter().getPageTitle(i).toString();

                View titleView = mTabStrip.getChildAt(i);
                if (position == i) {
                    ((TextView) titleView.findViewById(R.id.tabname)).setText(title);
                    ((TextView) titleView.findViewById(R.id.tabname)).setMaxEms(20);
                } else {
                    int interval = StringUtils.getDisplayWidth(title);
                    if (interval > 8) {
                        String displayStr = StringUtils.truncateByWidth(title);
                        ((TextView) titleView.findViewById(R.id.tabname)).setText(displayStr+"...");
                    } else {
                        ((TextView) titleView.findViewById(R.id.tabname)).setText(title);
                    }
                }

                View tabView = mTabStrip.getChildAt(i);
                tabView.invalidate();
            }

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

    }

    /**
     * 标题点击监听
     */
    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Finds the clicked tab's index by identity in the strip and switches the pager to
            // that page. A click on the first tab also records an OriginalArticleReadAction for
            // mOid.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    if (i == 0) {
                        ActionUtils.saveAction(new OriginalArticleReadAction(mOid));
                    }
                    ArrayList<EssayTab> essayTabs = ((ArticlePagerAdapter) mViewPager.getAdapter()).getEssayTabs();
                    // The tab list is indexed by strip position here, so it has to match the order
                    // the tabs were built in. The isTag flag is set before the page switch is
                    // requested.
                    if (essayTabs.get(i).isTag()) {
                        ArticleViewController.isPagerTabClick = true;
                    }
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * 标题容器：横排所有标题，在选中的标题下画指示条，翻页过程中指示条向下一个标题滑动
     */
    public static class ArticleSlidingTabStrip extends LinearLayout {

        private final android.graphics.Paint indicatorPaint = new android.graphics.Paint();
        /**
         * Indicator bar thickness: 2 dp converted to pixels.
         */
        private final int indicatorHeight;
        private int selectedPosition;
        /**
         * Page index and the 0-to-1 fraction toward the next page, both set by
         * onViewPagerPageChanged.
         */
        private float selectionOffset;

        public ArticleSlidingTabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; clearing that flag lets the indicator be
            // drawn.
            setWillNotDraw(false);
            indicatorPaint.setColor(0xFFFF8200);
            indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            // Redraws so the indicator follows each scroll step.
            invalidate();
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn for an index outside the children, for example before any tab has
            // been added.
            if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // While moving toward a next tab, both edges are interpolated linearly: a left edge of
            // 100, a next left edge of 300 and an offset of 0.5 give 200. On the last tab there is
            // no next tab, so the bar stays under it.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                left += (next.getLeft() - left) * selectionOffset;
                right += (next.getRight() - right) * selectionOffset;
            }
            // The bar covers the bottom indicatorHeight pixels of the strip, between the computed
            // edges.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
