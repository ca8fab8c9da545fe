/*
 * Pager adapter that builds one feed fragment per subscribed category of a channel type, read from
 * CateCacheManager. City categories get LocalWeatherFragment, id "15" gets AttentionFeedFragment,
 * and the rest get HeadlineFeedFragment; each fragment is tagged with its category id. tabIds is a
 * snapshot of the id order the pager last saw. notifyDataSetChanged reloads the categories and
 * lets the pager query getItemPosition against the old snapshot. Only afterwards, in a posted
 * runnable, does it refresh the snapshot and the tab style flag.
 */
package com.sina.app.weiboheadline.mainfeed.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.PageNames;
import com.sina.app.weiboheadline.mainfeed.fragment.AttentionFeedFragment;
import com.sina.app.weiboheadline.mainfeed.fragment.BaseFeedFragment;
import com.sina.app.weiboheadline.mainfeed.fragment.HeadlineFeedFragment;
import com.sina.app.weiboheadline.mainfeed.fragment.LocalWeatherFragment;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.fragment.PageFragment;

import java.util.ArrayList;
import java.util.List;

public class CateFragmentAdapter extends FragmentStatePagerAdapter {
	private List<Cate> cates;
	private int channelType;
	private Handler handler;
	private ArrayList<String> tabIds = new ArrayList<>();
	/**
	 * Tab style flag at the last snapshot; when it differs from BaseConfig, every fragment gets
	 * POSITION_NONE and is rebuilt.
	 */
	private boolean cachedVersion;

	public CateFragmentAdapter(FragmentManager fm, int channelType) {
		super(fm);
		this.channelType = channelType;
		this.handler = new Handler();
		this.cachedVersion = BaseConfig.isTabStyleEnabled();
	}

	/**
	 * The first call also fills tabIds; fetchTabIds reads the cache a second time rather than
	 * reusing cates.
	 */
	private List<Cate> getCates() {
		if (cates == null) {
			cates = fetchCates();
			tabIds.clear();
			tabIds.addAll(fetchTabIds());
		}

		return cates;
	}

	@Override
	public Fragment getItem(int mPosition) {
		Cate data = getCates().get(mPosition);

		String id = data.id;
		PageFragment headlineFeedFragment;
		if (data.isCityType()) {
			headlineFeedFragment = LocalWeatherFragment.newInstance3(mPosition,
					channelType, data.id, data.name, data.uicode);
		} else if (TextUtils.equals(data.id, "15")) {
			// 关注
			headlineFeedFragment = AttentionFeedFragment.newInstance2(mPosition,
					channelType, data.id, data.name, data.uicode);
		} else {
			headlineFeedFragment = HeadlineFeedFragment.newInstance(mPosition,
					channelType, data.id, data.name, data.uicode);
		}

		// The tab name set here is the id that getItemPosition looks up in both the old and the
		// new order.
		headlineFeedFragment.setTabname(id);
		headlineFeedFragment.mPosition = mPosition;
		return headlineFeedFragment;
	}

	public Cate getPageData(int position) {
		LogPrinter.logInfo("FragmentAdapter", "getPageData:" + position);
		return getCates().get(position);
	}

	@Override
	public int getCount() {
		return getCates().size();
	}

	/**
	 * E.g. old order [1, 15, 3] and new [1, 3, 15]: fragment "1" stays at 0, while fragment "15"
	 * moves from 1 to 2 and gets POSITION_NONE. An id missing from either order also gets
	 * POSITION_NONE.
	 */
	@Override
	public int getItemPosition(Object object) {
		if (cachedVersion != BaseConfig.isTabStyleEnabled()) {
			return POSITION_NONE;
		}
		PageFragment f = (PageFragment) object;
		//这个顺序是旧的的缓存
		String type = f.getTabname();
		int oldIndex = tabIds.indexOf(type); // 现在未提交的

		//这个顺序是新的
		List<String> newTabIds = fetchTabIds();
		final int newIndex = newTabIds.indexOf(type); // 下次将要显示的

		if (TextUtils.equals(type, "10015")) {
			// 视频
			LogPrinter.logError("feed_fragment_adapter", "视频positon:" + oldIndex);
		}
		if (oldIndex < 0 || newIndex < 0) {
			return POSITION_NONE;
		}

		if (newIndex == oldIndex) {
			// 未发生变化
			return oldIndex;
		} else {
			// 新的顺序与之前不一致
			return POSITION_NONE;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		cates = fetchCates();
		super.notifyDataSetChanged();

		handler.post(new Runnable() {

			@Override
			public void run() {
				tabIds.clear();
				tabIds.addAll(fetchTabIds());
				cachedVersion = BaseConfig.isTabStyleEnabled();

			}
		});

	}

	/**
	 * instantiateItem returns the fragment the pager already holds for the position or creates
	 * one; the cast requires that fragment to be a BaseFeedFragment.
	 */
	public BaseFeedFragment getFragmentAt(ViewGroup container, int position) {
		BaseFeedFragment fragment = (BaseFeedFragment) instantiateItem(
				container, position);
		return fragment;
	}

	private List<Cate> fetchCates() {
		LogPrinter.logError("feed_fragment_adapter", "reloadSubscribeCateList:");
		List<Cate> cates = CateCacheManager.getInstance()
				.getSubscribedCatesFor(channelType);
		PageNames.addCateNames(cates);
		return cates;
	}

	private List<String> fetchTabIds() {
		List<String> tabIds = new ArrayList<>();
		List<Cate> ds = fetchCates();
		for (int i = 0; i < ds.size(); i++) {
			tabIds.add(ds.get(i).id);
		}

		return tabIds;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getCates().get(position).name;
	}
}
