/*
 * Adapts the headline feed fragment to the float panel: it asks for five new cards per refresh
 * under the "widget" load type, uses the float adapter and float-specific no-network and error
 * views, and keeps at most ten cards after each database or network load. In category 14, database
 * loads and page updates run only while the user is logged in. A GotoAttentionEvent starts the
 * event's intent and closes the hosting activity.
 */
package com.sina.app.weiboheadline.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.event.GotoAttentionEvent;
import com.sina.app.weiboheadline.ui.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.ui.fragment.FragmentHeadline;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.List;

public class FragmentFloatHeadline extends FragmentHeadline {
	private static final String TAG = "FragmentFloatHeadline";
	private Activity thisContext;

	public FragmentFloatHeadline() {
		// Fields inherited from FragmentHeadline, set in the constructor so they are in place
		// before any load.
		NEW_CARD_COUNT = 5;
		mLoadType = "widget";
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View v = super.onCreateView(inflater, container, savedInstanceState);
    	// A transparent background lets the float panel show behind the login guide.
    	attentionLoginGuide.setBackgroundColor(
				getActivity().getApplicationContext().getResources().getColor(
						android.R.color.transparent));
    	// Kept for onEvent, which finishes this activity after starting another.
    	thisContext = getActivity();
		return v;
	}

	public static FragmentHeadline newInstance(int position, int pageId) {
    	FragmentHeadline f = new FragmentFloatHeadline();
        Bundle args = new Bundle();
        args.putInt("position", position);
		args.putInt("page_id", pageId);
        f.setArguments(args);
        return f;
    }

	@Override
	protected HeadlineAdapter generateAdapter(SwipeListView mSwipeListView,
			int mCurrentPosition, int mHeadlineTitleBottomWidth,
			Context context, CommonLoadMoreView mLoadmoreItem, int mNewsFrom) {
		FloatHeadlineAdapter adapter = new FloatHeadlineAdapter(
				mSwipeListView, mCurrentPosition, mHeadlineTitleBottomWidth,
				context, mLoadmoreItem, mNewsFrom);
		return adapter;
	}

	/**
	 * The empty body means the base class's scroll-state handling does not run here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void getDataFromDB() {
		// Category 14 loads only when logged in; every other category always loads, then is
		// trimmed.
		if (mFeedCateId != 14
				|| HeadlineApplication.isLogin) {
			super.getDataFromDB();
			removeCardsOver10();
		}
	}

	@Override
	protected void addNewResultToCardList(List<PageCardInfo> data) {
		super.addNewResultToCardList(data);
		removeCardsOver10();
	}

	/**
	 * Cuts the list to its first ten cards, removing from the end so lower indexes stay valid; 13
	 * cards remove indexes 12, 11 and 10. With the float feed show type outside category 14, each
	 * remaining card's suggested users and points are also cleared.
	 */
	private void removeCardsOver10() {
		if (mHeadlineAdapter.getFeedDataList() != null) {
			if (getDataListSize() > 0) {
				reloadAccessErrorView();
			}
			// 从末尾删除，保证只留下前10条
			for (int j = getDataListSize() - 1; j >= 10; j--) {

				mHeadlineAdapter.getFeedDataList().remove(j);
			}
			if (DatabaseUtil.getFeedShowType() == DatabaseUtil.FEED_PAGE_ID_FLOAT 
					&& mFeedCateId != 14) {
				for (int j = 0; j < getDataListSize(); j++) {
					PageCardInfo cardInfor = (PageCardInfo) mHeadlineAdapter.getFeedDataList().get(j);
					cardInfor.suggestedUsersList.clear();
					cardInfor.pointList.clear();
				}
			}
		}
	}

	@Override
	public void onEvent(GotoAttentionEvent event) {
		Intent intent = event.getIntent();
		intent.putExtra("from_push", 3);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.anim_feedback_in, R.anim.anim_settingback_out);
		if (isAdded()) {
			if(thisContext != null)
				thisContext.finish();
		}
	}

	@Override
	protected boolean checkRefreshData() {
		// In init state 2 the first page always refreshes; in every other case the base class
		// decides.
		if (isInit == 2) {
			if (mCurrentPosition == 0) {
				return true;
			} else {
				return super.checkRefreshData();
			}
		} else {
			return super.checkRefreshData();
		}
	}

	@Override
	protected View initNoNetWarningView(LayoutInflater inflater) {
		// The float layout replaces the base no-network view, and rlNoNetWork is set to its inner
		// view for the base class to use.
		View llNoNetWork = inflater.inflate(
				R.layout.merge_lvitem_no_net_float_window, null);
		rlNoNetWork = llNoNetWork.findViewById(R.id.rlNoNetWork);
		return llNoNetWork;
	}

	@Override
	protected void initAccessErrorView(LayoutInflater inflater) {
		super.initAccessErrorView(inflater);
		// Keeps the base error view and only swaps its icon for the float version.
		ImageView iconLogo = (ImageView) mErrorView
				.findViewById(R.id.exclamation);
		iconLogo.setImageResource(R.drawable.float_access_error_content_logo);
	}

	@Override
	protected void updatePageData() {
		// The same login gate as getDataFromDB.
		if (mFeedCateId != 14
				|| HeadlineApplication.isLogin) {
			super.updatePageData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

}
