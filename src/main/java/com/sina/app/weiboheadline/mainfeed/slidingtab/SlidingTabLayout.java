/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager builds one tab
 * view per TabAdapter category through TabViewCreator into a SlidingTabStrip, then installs its
 * own page-change listener and page transformer on the pager. Pager scroll events drive the scroll
 * position that keeps the current tab centered, the strip's indicator and the tabs' size progress,
 * and are then passed on to the listener set here. Tab clicks switch the pager page without smooth
 * scrolling.
 */
package com.sina.app.weiboheadline.mainfeed.slidingtab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.sina.app.weiboheadline.DeviceInfo;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.EventDispatcher;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.log.action.ChannelClickAction;
import com.sina.app.weiboheadline.mainfeed.activity.ActivityMainTab;
import com.sina.app.weiboheadline.mainfeed.adapter.TabAdapter;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.DebugLog;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Allows complete control over the colors drawn in the tab layout. Set
	 * with {@link #setCustomTabColorizer(TabColorizer)}.
	 */
	public interface TabColorizer {

		/**
		 * @return return the color of the indicator used when {@code position}
		 *         is selected.
		 */
		int getIndicatorColor(int position);

		/**
		 * @return return the color of the divider drawn to the right of {@code
		 * position}.
		 */
		int getDividerColor(int position);

	}

	private final SlidingTabStrip tabStrip;

	private ViewPager viewPager;

	private ViewPager.OnPageChangeListener onPageChangeListener;
	private ViewPager.PageTransformer pageTransformer;

	private InternalPageChangeListener pageChangeListener;

	private TabAdapter tabAdapter;

	TabViewCreator tabViewCreator;

	private Context context;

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

		tabViewCreator = new TabViewCreator(context);

		tabStrip = new SlidingTabStrip(context);
		tabStrip.setUnderlined(false);
		this.context = context;
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Default indicator color; setSelectedIndicatorColors or a colorizer replaces it.
		tabStrip.setIndicatorColors(new int[] { getResources().getColor(R.color.color_primary_orange) });

	}

	/***
	 * 设置颜色管理器，可以修改导航条的颜色
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setColorizer(tabColorizer);
	}

	/***
	 * Sets the colors to be used for indicating the selected tab.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setIndicatorColors(colors);
	}

	/***
	 * Sets the colors to be used for tab dividers.
	 */
	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}

	/**
	 * The pager holds only this class's internal listener, so outside code must register here to
	 * receive page events, which are forwarded after the tabs have been updated.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	/**
	 * Can be set before or after setViewPager, because the delegate installed on the pager reads
	 * this field on every transform and does nothing while it is null.
	 */
	public void setPagerTransformer(ViewPager.PageTransformer transformer){
		this.pageTransformer = transformer;
	}

	public void setViewPager(ViewPager viewPager) {
		setViewPager(viewPager,true);
	}

	public void setViewPager(ViewPager viewPager,boolean refresh) {
		// Old tabs are dropped first, so calling this again rebuilds the row; with a null pager
		// the row stays empty.
		tabStrip.removeAllViews();
		tabViewCreator.clear();
		this.viewPager = viewPager;
		if (viewPager != null) {
			pageChangeListener = new InternalPageChangeListener();
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setPageTransformer(false,new PageTransformerDelegate());
			populateTabStrip(refresh);
		}
	}

	private void populateTabStrip(final boolean refresh) {
		// The pager's adapter must already be set and must be a TabAdapter, since its categories
		// supply the tab views.
		tabAdapter = (TabAdapter)viewPager.getAdapter();
		final TabClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < tabAdapter.getCount(); i++) {
			Cate cate = tabAdapter.getCate(i);
			Logger.d("SlidingTabLayout", "添加频道，名称：" + cate.name);
			View view = tabViewCreator.createTabView(i, cate).getView();
			view.setOnClickListener(tabClickListener);
			tabStrip.addView(view);
		}

		if(refresh){
			tabViewCreator.refresh();
		}
		
		// Sent only after every tab view is in the strip.
		EventDispatcher.getInstance().dispatch(new EventDispatcher.Event(EventDispatcher.Event.TYPE_TABS_ADDED,"0"));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	private void scrollToTab(int position, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		// Ignores positions that have no tab, for example before the strip has been filled.
		if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(position);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			// The first tab at rest stays at the left edge; in every other case the tab's middle
			// is aligned with the screen's middle. With left 300, width 100 and a screen 1080
			// wide, the target is 300 + 50 - 540 = -190, which the scroll view limits to its valid
			// range.
			if (position > 0 || positionOffset > 0) {
				// Center the tab on the screen
				targetScrollX += selectedChild.getWidth() / 2 - DeviceInfo.screenWidth / 2;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	/**
	 * The pager always jumps here without smooth scrolling. The flag only sets userScrolling:
	 * false makes onPageSelected select the tab without animation and stops scroll events from
	 * driving tab progress.
	 */
	public void setViewPagerSelectedItem(int position, boolean scrollAnimaton) {
		if(pageChangeListener != null) {
			pageChangeListener.userScrolling = scrollAnimaton;
		}

		viewPager.setCurrentItem(position, false);
	}

	private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Set when a drag starts, and it stays set until setViewPagerSelectedItem writes it again.
		 */
		private boolean userScrolling = false;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
				return;
			}

			Logger.d("SlidingTabLayout", "偏移：position:" + position+",positionOffset:"+positionOffset+",positionOffsetPixels:"+positionOffsetPixels);

			View selectedTitleView = tabStrip.getChildAt(position);
			View nextTabViewWidth = tabStrip.getChildAt(position + 1);

			int selectedViewWidth = selectedTitleView != null?selectedTitleView.getWidth() : 0;

			int nextTabViewWidthValue = nextTabViewWidth !=null?nextTabViewWidth.getWidth():0;
			// The row moves by the passed share of half the two tabs' combined width. With widths
			// 100 and 121 and offset 0.5, integer division gives 110, and 110 times 0.5 gives 55.
			// The last tab has no neighbor, so the neighbor's width counts as 0.
			int extraOffset = Math.round(((selectedViewWidth + nextTabViewWidthValue)/2) * positionOffset);
			Logger.d("SlidingTabLayout", "selectedViewWidth:"+selectedTitleView.getWidth()
					+",nextTabViewWidth:"+nextTabViewWidthValue+",extraOffset:"+extraOffset);
			scrollToTab(position, extraOffset);

			if(userScrolling){//用户的滑动动作才进行大小计算
				tabViewCreator.setTabProgress(position,positionOffset);
			}
			tabStrip.updateIndicator(position, positionOffset);

			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		private int scrollState;
		@Override
		public void onPageScrollStateChanged(int state) {

			scrollState = state;

			// In ViewPager's scroll-state constants, state 1 is a drag and state 0 is idle.
			if(state == 1){
				userScrolling = true;
			}
			Logger.d("SlidingTabLayout", "onPageScrollStateChanged 状态：" + state);
			if(state == 0){
				tabViewCreator.finishScroll();
			}

			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if(!userScrolling){
				//去掉动画显示
				tabViewCreator.select(position,true);
			}else{
				tabViewCreator.select(position);
			}


			Logger.d("SlidingTabLayout", "onPageSelected 状态：" + scrollState);
			// When the pager is idle, the indicator and the row are snapped to the page here
			// directly instead of being left to scroll events.
			if (scrollState == 0) {
				tabStrip.updateIndicator(position, 0f);
				scrollToTab(position, 0);
			}
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(position);
			}
		}

	}

	private class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Finds the clicked tab by identity among the strip's children; a view that is not in
			// the strip does nothing.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {

					if(viewPager.getCurrentItem() == i && context instanceof ActivityMainTab){
						ActivityMainTab mActivity =(ActivityMainTab) context;
					}

					DebugLog.log("记录主Feed流中点击切换频道");
					// Every tab click saves a channel-click action, even a click on the current
					// tab.
					ChannelClickAction clickAction = new ChannelClickAction("10000286");
					clickAction.build();
					ActionUtils.saveAction(clickAction);
					int width = getResources().getDisplayMetrics().widthPixels;
					int tabWidth = tabStrip.getChildAt(i).getWidth();
					setViewPagerSelectedItem(i, false);
					break;
				}
			}
		}
	}

	private class PageTransformerDelegate implements ViewPager.PageTransformer{


		@Override
		public void transformPage(View view, float v) {
			if(pageTransformer != null){
				pageTransformer.transformPage(view,v);
			}
		}
	}

}
