/*
 * Shows a paged list of weibo items for the object id passed in the intent extra "oid", starting
 * from the "max_id" extra. onCreate builds the list and its footer, then calls getData for the
 * first page; getData asks GetCollectionDataManager for a page of PAGE_SIZE items and appends the
 * parsed result to HotWeiboAdapter. Later pages are requested from onScroll with the adapter's
 * largest id as the cursor, but only after MyGestureListener has seen an upward swipe. The flags
 * isLoadMore, isNoWeibo and isScrollUp decide when paging may run. When a request fails and
 * nothing is shown, the error layout appears, and tapping it retries the first page.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.manager.GetCollectionDataManager;
import com.sina.app.weiboheadline.ui.model.CollectionWeiboItem;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.view.TopicWeiboView;
import com.sina.app.weiboheadline.widget.TopToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotWeiboListActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener{

    private TextView mFooterTextView;
    private ListView mListView;
    private ArrayList<CollectionWeiboItem> mData;
    /**
     * Page size is sent as a string, together with the object id and cursor.
     */
    public static final String PAGE_SIZE = "10";
    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it only when
     * the view belongs to the instance being destroyed.
     */
    public static TopToastView mTopToastView;
    private HotWeiboAdapter mAdapter;
    private View mLoadingView; // 显示正在请求数据
    private RelativeLayout mErrorLayout; // 网络错误显示布局
    private View mFooterView;
    /**
     * True while a load-more request is in flight, so repeated onScroll callbacks at the bottom do
     * not send duplicate requests.
     */
    private boolean isLoadMore;
    private GestureDetector mDetector;// 用于检测手势动作

    /**
     * Set when a response cannot be parsed as JSON; while it is true, onScroll requests no further
     * pages.
     */
    private boolean isNoWeibo = false; // 是否已没有更多微博
    private boolean isScrollUp = false;
    private RelativeLayout mBackly;
    /**
     * Starting cursor from the intent; the error-layout retry reuses it, while later pages use the
     * adapter's getMaxId instead.
     */
    private String max_id = "";
    private String mObjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_weibo);
        mLoadingView = findViewById(R.id.hotweibo_loading);
        mErrorLayout = (RelativeLayout) findViewById(R.id.hotweibo_error_layout);
        mErrorLayout.setOnClickListener(this);
        mDetector = new GestureDetector(getApplicationContext(), new MyGestureListener());
        mBackly = (RelativeLayout) findViewById(R.id.back_btn_root);
        mBackly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
        });
        mTopToastView = (TopToastView) findViewById(R.id.hotweibo_toptoast);
        mListView = (ListView) findViewById(R.id.lv);
        mFooterView = LayoutInflater.from(this).inflate(
                R.layout.activity_detail_normal_comment_load_more, null);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.normal_comment_load_more);
        // The footer is added before setAdapter, which older ListView versions require; it serves
        // as both the load-more label and the scroll trigger.
        mListView.addFooterView(mFooterView);
        mAdapter = new HotWeiboAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
        mListView.setOnScrollListener(this);
        // The list stays hidden until the first successful response makes it visible; the loading
        // view covers the screen meanwhile.
        mListView.setVisibility(View.GONE);
        mObjectId = getIntent().getStringExtra("oid");
        max_id = getIntent().getStringExtra("max_id");
        getData(max_id, 0);
    }

    /**
     * 获取数据
     * @param max_id
     * @param time 0表示第一次请求， 1表示加载更多
     */
    private void getData(String max_id, int time){
        if(!CommonUtils.isNetworkConnected(getApplicationContext())){
            mTopToastView.setContent(false, getString(R.string.network_error));
            mTopToastView.show(true, true);
            // On a first request the footer is removed entirely; on a load-more the label goes
            // back to "加载更多", so scrolling to the end again can retry.
            if(time == 0){
                mListView.removeFooterView(mFooterView);
            } else{
                mFooterTextView.setText("加载更多");
            }
            if(mLoadingView.getVisibility() == View.VISIBLE){
                mLoadingView.setVisibility(View.GONE);
            }
            // The error layout appears only when the list is empty; if items are already shown,
            // the toast alone reports the failure.
            if(mAdapter.getCount() <= 0){
                mErrorLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // isLoadMore is set here and cleared when the request completes.
        if(time != 0){
            isLoadMore = true;
            mFooterTextView.setText("加载中...");
        }

        GetCollectionDataManager.getInstance().getMoreWeibo(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The parsed page is appended, not swapped in; mData holds only the latest
                    // page.
                    mData = JsonParser.getMoreWeibo(new JSONObject(response));
                    isLoadMore = false;
                    isNoWeibo = false;
                    mLoadingView.setVisibility(View.GONE);
                    mAdapter.addData(mData);
                    mListView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    isLoadMore = false;
                    mFooterTextView.setText("加载更多");
                    if(mLoadingView.getVisibility() == View.VISIBLE){
                        mLoadingView.setVisibility(View.GONE);
                    }
                    if(mAdapter.getCount() <= 0){
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                    // A parse failure is treated as the end of the data, which stops paging from
                    // onScroll.
                    isNoWeibo = true;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves isNoWeibo unchanged, so reaching the end again after an
                // upward swipe retries the request.
                isLoadMore = false;
                mFooterTextView.setText("加载更多");
                if(mLoadingView.getVisibility() == View.VISIBLE){
                    mLoadingView.setVisibility(View.GONE);
                }
                if(mAdapter.getCount() <= 0){
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }

        } ,mObjectId, max_id, PAGE_SIZE);
    }


    @Override
    protected void onDestroy() {
        if(mTopToastView != null && mTopToastView.getContext() == this){
            mTopToastView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so the test holds once the footer is on screen.
        // Example: 10 items plus the footer make 11; with firstVisibleItem 6 and visibleItemCount
        // 5, lastItem is 11, which equals 11.
        int lastItem = firstVisibleItem + visibleItemCount;
        if(visibleItemCount != 0 && lastItem == totalItemCount && !isLoadMore){
            // load more
            if(isScrollUp && !isNoWeibo){
                getData(mAdapter.getMaxId(), 1);
            }
        }
    }

    /*
     * 将触摸事件交给手势检测器，用于判断用户的滑动方向
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector before the views handle it, so the swipe direction is
        // recorded even though the ListView consumes the scroll.
        mDetector.onTouchEvent(ev); // 将action交付给手势监听器
        return super.dispatchTouchEvent(ev);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /*
         * e1为按下的点，e2为滑动去往的点，distanceX,distanceY为滑动的向量的分量
         * 
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // distanceY is the previous y minus the current y, so it is positive when the finger
            // moves up. Moves within 15 px either way leave isScrollUp unchanged.
            if (e1.getY() > e2.getY() && distanceY > 15) {// 向上滑动
                isScrollUp = true;
            } else if(e1.getY() < e2.getY() && distanceY < -15){ // 向下滑动
                isScrollUp = false;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public class HotWeiboAdapter extends BaseAdapter {
        public List<CollectionWeiboItem> weiboList = new ArrayList<CollectionWeiboItem>();
        public Context mContext;
        public HotWeiboAdapter(Context ctx) {
            mContext = ctx;
        }

        public void setData(List<CollectionWeiboItem> data) {
            weiboList = data;
            notifyDataSetChanged();
        }

        public void addData(List<CollectionWeiboItem> data){
            // Items are appended as given; ids already in the list are not filtered out.
            weiboList.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * 获得加载刷新后显示的最大微博id
         * @return 最大微博id
         */
        public String getMaxId(){
            // Returns "0" when the list is empty. Ids are compared as longs, not strings: for "9"
            // and "12" this gives "12", where a string comparison would pick "9". An id that is
            // not a decimal long throws NumberFormatException.
            String max_id = "0";
            if(weiboList != null && weiboList.size() > 0){
                for(int i = 0; i < weiboList.size(); i++){
                    // Parsing each id as a long makes an empty or non-numeric id throw, which
                    // would end the scroll callback that asked for the cursor.
                    long weibo_id = Long.parseLong(weiboList.get(i).id);
                    if(weibo_id > Long.parseLong(max_id)){
                        max_id = String.valueOf(weibo_id);
                    }
                }
            }
            return max_id;
        }

        public int getCount() {
            return weiboList.size();
        }

        public Object getItem(int position) {
            return weiboList.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TopicWeiboView.WeiboItemViewHolder viewHolder;
            // A new TopicWeiboView is made only when no recycled view exists; in both branches the
            // holder comes from the view itself, not from the tag.
            if (convertView == null) {
                convertView = new TopicWeiboView(parent.getContext());
                viewHolder = ((TopicWeiboView) convertView).getViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = ((TopicWeiboView) convertView).getViewHolder();
            }
            // These settings are applied on every bind because recycled views may carry an earlier
            // state: the separator line is hidden, the card background is set and row clicks are
            // disabled.
            convertView.findViewById(R.id.line).setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.card_view_bg);
            viewHolder.updateView(weiboList.get(position));
            convertView.setOnClickListener(null);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // A tap on the error layout shows the toast again while offline; once online, it shows
            // the loading view and repeats the first-page request with the intent's cursor.
            case R.id.hotweibo_error_layout:
                if(!CommonUtils.isNetworkConnected(getApplicationContext())){
                    mTopToastView.setContent(false, getString(R.string.network_error));
                    mTopToastView.show(true, true);
                } else{
                    mLoadingView.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.GONE);
                    getData(max_id, 0);
                }
                break;
        }
    }

}
