/*
 * Supplies one FragmentHeadline page for each subscribed category held by CateCacheManager,
 * passing each page its position and the shared pageId. getCount and getPageData read the cache on
 * every call, so the pages follow whatever the subscribed list holds at that moment.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.ui.fragment.FragmentHeadline;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;

public class FragmentAdapter extends FragmentStatePagerAdapter {

	private int pageId;

	public FragmentAdapter(FragmentManager fm, int pageId) {
		super(fm);
		
		this.pageId = pageId;
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentHeadline.newInstance(position, pageId);
	}
	public Cate getPageData(int position) {
		return CateCacheManager.getInstance().getSubscribedCates().get(position);
	}
	@Override
	public int getCount() {
		return CateCacheManager.getInstance().getSubscribedCates().size();
	}
	
	/**
	 * instantiateItem gives back the fragment the pager already keeps for this position and calls
	 * getItem only when it has none.
	 */
	public FragmentHeadline getFragment(ViewGroup container, int position) {
		return (FragmentHeadline) instantiateItem(container, position);
	}
}
