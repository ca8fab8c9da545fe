/*
 * Shows a horizontal, swipeable strip of suggested articles. init inflates the strip into this
 * LinearLayout and sizes its container from the thumbnail height, and setData must then be called
 * to supply the list that MyPagerAdapter reads on each getCount and instantiateItem. Each page
 * shows a title, source, point count and an optional thumbnail. A tap marks the suggestion as read
 * in the database and in memory, then posts an event carrying an intent for ArticleInfoActivity
 * instead of starting it directly.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.event.GotoWXEntryActivityEvent;
import com.sina.app.weiboheadline.manager.ImageCacheManager;
import com.sina.app.weiboheadline.ui.activity.ArticleInfoActivity;
import com.sina.app.weiboheadline.ui.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.ui.model.CardSuggest;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import dornerix.TextUtils;

public class SuggestCardView extends LinearLayout{
	private ViewPager mCardViewPager;
	private PagerContainer mViewPagerContainer;
	/**
	 * The adapter reads this list by reference; it must be non-null once setData has run, because
	 * getCount calls size() on it.
	 */
	private List<CardSuggest> data;
	
	/**
	 * Passed to the article screen as the kind extra.
	 */
	private int mCardType;
	private MyPagerAdapter adapter;
	
	public SuggestCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public SuggestCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuggestCardView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// In the layout editor this is skipped, so no pager is inflated or looked up there.
		if(!isInEditMode()){
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundResource(R.color.card_item_footer_bg_nor);
			
			inflate(getContext(), R.layout.more_suggest_news, this);
			mCardViewPager=(ViewPager) findViewById(R.id.vpSuggestCardNews);
			mViewPagerContainer=(PagerContainer) findViewById(R.id.pager_container);
			
			ViewGroup.LayoutParams lp=mViewPagerContainer.getLayoutParams();
			// The container height is the thumbnail height plus 18dp converted to pixels.
			lp.height=HeadlineApplication.ThumbHeight+CommonUtils.dip2px(getContext(), 18.0F);
			mViewPagerContainer.setLayoutParams(lp);
		}
	}

	public void setData(List<CardSuggest> data,int type) {
		this.data=data;
		this.mCardType=type;
		// Each call builds a new adapter, so calling setData again replaces all pages rather than
		// adding to them.
		adapter=new MyPagerAdapter();
		mCardViewPager.setAdapter(adapter);
		// The offscreen limit equals the item count, so every page stays built instead of being
		// destroyed and re-inflated while swiping; for 5 items the limit is 5.
		mCardViewPager.setOffscreenPageLimit(adapter.getCount());
		mCardViewPager.setPageMargin(CommonUtils.dip2px(getContext(), 11.0F));
		mCardViewPager.setClipChildren(false);
	}
	
	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own inflated view, which instantiateItem returns.
			return view==object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final CardSuggest item=data.get(position);
			
			View view=View.inflate(getContext(), R.layout.card_suggest, null);
			final TextView title=(TextView) view.findViewById(R.id.tvCardSuggestTitle);
			TextView from=(TextView) view.findViewById(R.id.tvCardSuggestFrom);
			TextView point=(TextView) view.findViewById(R.id.tvCardSuggestPoint);
			final NetworkImageView pic=(NetworkImageView) view.findViewById(R.id.ivCardSuggestThumb);
			
			title.setText(item.title);
			// The colour follows the item's isReaded flag, which the click handler also sets.
			if(item.isReaded){
				title.setTextColor(getContext().getResources().getColor(
	                    R.color.card_suggest_title_read));
			}else{
				title.setTextColor(getContext().getResources().getColor(
	                    R.color.card_suggest_title));
			}
			from.setText(item.source);
			point.setText(item.points+"观点");
			
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) pic.getLayoutParams();
			lp.width=HeadlineApplication.ThumbWidth;
			lp.height=HeadlineApplication.ThumbHeight;
			pic.setLayoutParams(lp);
			
			// The thumbnail shows only when image_url is non-empty and pictures are enabled;
			// otherwise it is GONE. Each page is freshly inflated, so no earlier state needs
			// undoing.
			if(!TextUtils.isEmpty(item.image_url)&&!HeadlineAdapter.isNoPic){
				pic.setDefaultImageResId(R.drawable.small_pic_default);
				pic.setErrorImageResId(R.drawable.small_pic_err_default);
				pic.setImageUrl(item.image_url, ImageCacheManager.getInstance().getImageLoader());
			}else{
				pic.setVisibility(View.GONE);
			}
			
			// item and title are final so the listener can recolour this page directly, without
			// rebinding the adapter.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    //stat用户阅读推荐文章
                    SharedPreferencesUtil.setFeedRecommendCount();

					// Read state is saved by oid and then copied into the item, so the colour
					// stays correct if this page is built again from the same list.
					DatabaseUtil.getInstance().updateCardSuggestReadStatus(item.oid);
					item.isReaded=true;
					title.setTextColor(getContext().getResources().getColor(
		                    R.color.card_suggest_title_read));
					
					Intent intent = new Intent();
                    intent.setClass(getContext(), ArticleInfoActivity.class);
					intent.putExtra("type","article");
					intent.putExtra("mid",item.mid);
					intent.putExtra("oid", item.oid);
					intent.putExtra("comment_num", item.points);
					intent.putExtra("kind", mCardType);
					intent.putExtra("category", item.category);
					if (CommonUtils.isNotEmpty(item.image_url)) {
	                    intent.putExtra("bitmap_url", item.image_url);
                    }
					// The intent is posted on EventBus rather than started here, so whichever
					// subscriber handles GotoWXEntryActivityEvent decides how to open it.
					EventBus.getDefault().post(new GotoWXEntryActivityEvent(intent));
				}
			});
			
			container.addView(view);
			
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added to the container and returned as the
			// page key.
			container.removeView((View) object);
		}
		
	}
}
