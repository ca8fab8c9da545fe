/*
 * Shows an album list seeded from the launching intent. It appends pages fetched with the object
 * id and the adapter's getMaxId value. A gesture detector sees every touch and records the swipe
 * direction, which onScroll combines with the isLoadMore and isNoWeibo flags to decide when
 * getData runs. The static mTopToastView points at the toast view of whichever activity last
 * assigned it, and onDestroy clears it only if it still points here.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.manager.GetCollectionDataManager;
import com.sina.app.weiboheadline.ui.adapter.AlbumAdapter;
import com.sina.app.weiboheadline.ui.model.CollectionImageItemList;
import com.sina.app.weiboheadline.ui.model.ImageSetItem;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.widget.TopToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener{

	private View mBackView;
	private ListView mListView;

	private AlbumAdapter mAdapter;
	/**
	 * Static; getData points it at the toast view of the activity that shows the tip.
	 */
	public static TopToastView mTopToastView;//顶部提示tip

	private CommonLoadMoreView mLoadMoreView;
	private boolean isLoadMore;			//是否正在加载更多
	private boolean isNoWeibo=false;		//是否是最后一页
	private boolean isScrollUp = false;
	private GestureDetector mDetector;
	private String mObjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The static field is cleared only if it still refers to this activity's view. Another
		// activity that reassigned it keeps its own reference.
		if (mTopToastView == findViewById(R.id.more_album_toptoast)) {
			mTopToastView = null;
		}
		super.onDestroy();
	}

	private void initView(){
		mListView = (ListView) this.findViewById(R.id.album_lv);
		mBackView = this.findViewById(R.id.album_back_btn_root);
		mBackView.setOnClickListener(this);
		mDetector = new GestureDetector(getApplicationContext(), new MyGestureListener());
        mAdapter = new AlbumAdapter(getApplicationContext());
        mTopToastView = (TopToastView) this.findViewById(R.id.more_album_toptoast);

		mLoadMoreView = new CommonLoadMoreView(getApplicationContext());
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(mLoadMoreView);

        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
	}

    private void initData(){
        Intent intent = getIntent();
        // The "oid" extra becomes the object id sent with every page request.
        mObjectId = intent.getStringExtra("oid");
        CollectionImageItemList list = (CollectionImageItemList) intent.getSerializableExtra("imageset");
        // A missing list leaves the album empty until the user scrolls to the footer.
        if (null != list && null != list.getList()){
            mAdapter.setPicList(list);
            mAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.album_back_btn_root:
				finish();
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The count includes the footer. For example, first 5 plus visible 6 gives 11; with a
		// total of 11, the footer is on screen.
		int lastVisibleItem = firstVisibleItem + visibleItemCount;
		// A zero visible count skips the callbacks made before any row is laid out.
		if (visibleItemCount != 0 && lastVisibleItem == totalItemCount
				&& !isLoadMore && isScrollUp && !isNoWeibo) { // 滑到最后一条并且向上滑动时加载更多
			getData();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees each touch before normal dispatch, so isScrollUp is current by the
		// time onScroll fires.
		mDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 获取数据
	 */
	private void getData(){
        if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
            // The static field is rebound to this activity's toast, because another activity may
            // have replaced it.
            mTopToastView = (TopToastView) this.findViewById(R.id.more_album_toptoast);
            AlbumActivity.mTopToastView.setContent(false,
                    getString(R.string.network_error));
            AlbumActivity.mTopToastView.show(true, true);
			// The footer is removed while offline. The next online call re-adds it.
			mListView.removeFooterView(mLoadMoreView);
        } else {
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mLoadMoreView);
			}
			// Setting isLoadMore stops onScroll from starting another request until this one
			// answers.
			isLoadMore = true;
			mLoadMoreView.setLoadingMode();
			GetCollectionDataManager.getInstance().getMoreAlbum(
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
                            try {
                                JSONArray array = new JSONObject(json).optJSONArray("imageset");
                                List<ImageSetItem> mImageSet = new ArrayList<ImageSetItem>();
                                // A missing or empty array yields an empty page. This still clears
                                // both flags, so loading can trigger again.
                                if (null != array && 0 != array.length() ){
                                    int len = array.length();
                                    for (int i = 0; i < len;i++){
                                        mImageSet.add(new ImageSetItem().initFromJSON(array.optJSONObject(i)));
                                    }
                                }
                                isLoadMore = false;
                                isNoWeibo = false;
                                mAdapter.addData(mImageSet);
                                mLoadMoreView.setNormalMode();
							} catch (Exception e){
								// A parse failure marks the last page and leaves isLoadMore true,
								// so onScroll starts no more loads.
								isNoWeibo = true;
								e.printStackTrace();
								mLoadMoreView.setNormalMode();
			                }
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The footer and isLoadMore are reset, so onScroll can load again.
							isLoadMore = false;
							mLoadMoreView.setNormalMode();
						}
					},mObjectId,mAdapter.getMaxId());
		}
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous y minus the current y, so it is positive when the finger
			// moves up. For example, a step from 500 to 480 gives 20 and sets the flag. Steps
			// within 15 pixels leave it unchanged.
			if (e1.getY() > e2.getY() && distanceY > 15)
				isScrollUp = true;			// 向上滑动
			else if (e1.getY() < e2.getY() && distanceY <-15)
				isScrollUp = false;			// 向下滑动
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
}
