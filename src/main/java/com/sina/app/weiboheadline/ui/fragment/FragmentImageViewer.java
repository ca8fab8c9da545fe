/*
 * Shows a swipeable pager of article images and reports the current 1-based page and the total to
 * its host. The image list, start index and touch flag come from the fragment arguments in
 * onCreate. onCreateView builds the ImagePagerAdapter from them and opens at the start index. Page
 * selections and configuration changes update mCurrentIndex and notify the host when it implements
 * ChangePageListener.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.ui.adapter.ImagePagerAdapter;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.widget.CustomViewPager;

import java.io.File;
import java.util.ArrayList;

public class FragmentImageViewer extends Fragment implements ViewPager.OnPageChangeListener {
	private ArrayList<ArticleImage> mPicList;

	private CustomViewPager mPicViewPager;
	private ImagePagerAdapter mAdapter;
	private int mCurrentIndex;

	private ChangePageListener mChangePageListener;
	private boolean touchCancellable = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle must be set, with pic_list holding the images; touch_cancellable
		// defaults to false when absent.
		Bundle bundle = getArguments();
		
		mPicList = (ArrayList<ArticleImage>) bundle.getSerializable("pic_list");
		mCurrentIndex = bundle.getInt("default_pic_index");
		touchCancellable = bundle.getBoolean("touch_cancellable",false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_imageviewer, container, false);
		mPicViewPager = (CustomViewPager) mRootView.findViewById(R.id.picPager);
		// The gif cache folder is made sure to exist before the pager adapter is created.
		initGifCacheFile();

		if(mChangePageListener != null){
			// Page numbers are 1-based, so start index 0 of 4 images reports 1 and 4. onAttach
			// runs before this, so the listener is already set.
			mChangePageListener.changePage(mCurrentIndex + 1, mPicList.size());
		}

		mAdapter = new ImagePagerAdapter(getActivity(), mPicList, null, touchCancellable);
		mPicViewPager.setAdapter(mAdapter);
		mPicViewPager.setOnPageChangeListener(this);
		// Keeps one page on each side of the current one loaded.
		mPicViewPager.setOffscreenPageLimit(1);
		mPicViewPager.setCurrentItem(mCurrentIndex);
		
		return mRootView;
	}

	public void setScroll(boolean bool) {
		// Does nothing until onCreateView has created the pager.
		if(mPicViewPager != null)
			mPicViewPager.setCanScroll(bool);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mChangePageListener = (ChangePageListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initGifCacheFile() {
		File gifCache = new File(HeadlineApplication.getApplication().getCacheDir() + "/gif");
		if (!gifCache.exists()) {
			CommonUtils.createPath(gifCache);
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentIndex = position;
		if(mChangePageListener!=null){
			mChangePageListener.changePage(mCurrentIndex + 1, mPicList.size());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public interface ChangePageListener {
		public void changePage(int page, int total);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mChangePageListener != null){
			// Reports the page again after a configuration change.
			mChangePageListener.changePage(mCurrentIndex + 1, mPicList.size());
		}
		
	}
	
	public int getCuttentIndex(){
		return mCurrentIndex;
	}
	
	public ImagePagerAdapter getAdapter(){
		return mAdapter;
	}

}
