/*
 * Shows a user profile page: a header with avatar, name, description, verified mark, sex icon and
 * follow button, above a paged list of that user's states. The user is either the logged-in one
 * (BaseConfig.uid) or the one named by the hosting activity's "uid" intent extra. onCreateView
 * builds the views, and onActivityCreated picks between the login prompt and the list.
 * updatePageData queues user-info, state-list and, for other users, friendship POST requests on
 * the shared RequestManager queue. Each response updates mUser, mList or isAttented and then
 * redraws through updatePageView or initHeadView. The userInfoLoading and statesLoading flags
 * allow at most one request of each kind at a time.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.base.net.JsonObjRequest;
import com.sina.app.weiboheadline.ui.adapter.SelfListAdapter;
import com.sina.app.weiboheadline.ui.model.SelfData;
import com.sina.app.weiboheadline.ui.model.State;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.widget.PagePullDownView;
import com.sina.app.weiboheadline.widget.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the non-default constructor. Its boolean is not stored in arguments,
 * so an instance built through the no-arg constructor keeps isMySelf true.
 */
@SuppressLint("ValidFragment")
public class FragmentSelf extends BaseFragment implements PullDownView.UpdateHandle,
        View.OnClickListener, AdapterView.OnItemClickListener {

	private static String TAG = "FragmentSelf";

	private View mRootView;
	
	private PagePullDownView mPagePullDownView;
	private ImageView ivRefresh;
	private PagePullDownView.LoadingState mLoadingState;
	
	/**
	 * Holds the states loaded so far, in response order. After updatePageView the adapter holds
	 * this same reference, and loadMore pages from its last element.
	 */
	private ArrayList<State> mList = new ArrayList<State>();
	private SelfListAdapter selfListFragmentAtapter;

	private ListView mListSelf; // 列表
    
	/**
	 * 数据库操作工具
	 */
	private static DatabaseUtil mDatabaseUtil = DatabaseUtil.getInstance();
	
	/**
	 * 列表头布局、列表尾布局
	 */
	private View mListHeader,mFootView,mFootViewLoadMore,mFootViewIsLoading;
	
	/**
	 * 未登陆情况布局
	 */
	private View llFragmentSelfLogin;
	private Button btnLogin;
	
	/**
	 * 标题栏返回按钮、关注按钮、列表布局、加载布局
	 */
	private ImageView ivTitleBarBack,ivAttention;
	private View rlFragmentSelfListView,rlLoading;
	
	
	/**
	 * 用户对象
	 */
	private User mUser;
	private String mUid;
	
	/**
	 * 用户信息
	 */
	private ImageView mImageAvator,mImageV,mImageSex;
	private TextView tvName,tvDescriptor;
	
	/**
	 * Set on every scroll callback and consumed once the scroll goes idle, so one fling to the
	 * bottom asks for one page.
	 */
	private boolean mLastItemVisible = false;
	/**
	 * Each flag is raised before its request is queued and cleared in both its success and error
	 * listeners, so a second call made while one is in flight returns at once.
	 */
	private boolean userInfoLoading = false,statesLoading = false;
	/**
	 * Written only by the friendship response; initHeadView reads it to pick the follow icon.
	 */
	private boolean isAttented = false;
	

    /**
     * True for the logged-in user's own page. It also decides whether the login prompt can appear,
     * whether the back and follow buttons show, which uid is sent, and the adapter's mode.
     */
    private boolean isMySelf = true;
    
    public FragmentSelf() {
    	
    }

	public FragmentSelf(boolean mySelf) {
		isMySelf = mySelf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogPrinter.d(TAG, "FragmentSelfCreateView");

		// Inflated without attaching to the container, since the fragment manager attaches the
		// returned view itself.
		mRootView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_self, container, false);

		rlFragmentSelfListView = (View) mRootView
				.findViewById(R.id.rlFragmentSelfListView);
		
		rlLoading = (View) mRootView
				.findViewById(R.id.rlLoading);
                
        //下拉视图初始化
		mPagePullDownView = (PagePullDownView) rlFragmentSelfListView.findViewById(R.id.pullview);
		mPagePullDownView.setCoverDrawable(getResources().getDrawable(R.drawable.bg_listheader_self));
		mPagePullDownView.showInfos(false);
		mPagePullDownView.initSkin();
		mPagePullDownView.setEnable(true);
		mPagePullDownView.setUpdateHandle(this);
		// Forwards the pull view's rotation degree and its pulling or updating state, so ivRefresh
		// spins while pulling and while a refresh runs.
		mLoadingState = new PagePullDownView.LoadingState(){

			@Override
			public void pull() {
				FragmentSelf.this.pullLoading(getDegree(), isPulling(), isUpdating());
			}

			@Override
			public void update() {
				FragmentSelf.this.updateLoading(getDegree(), isPulling(), isUpdating());
			}
			
		};
		mPagePullDownView.setPullDownListener(mLoadingState);
		mPagePullDownView.setBackgroundResource(R.color.transparent);
		
		ivRefresh = (ImageView)rlFragmentSelfListView.findViewById(R.id.ivRefresh);
		ivRefresh.setImageDrawable(getResources().getDrawable(R.drawable.fragment_main_title_refresh));
		
        //主列表初始化
        mListSelf = (ListView) rlFragmentSelfListView
                .findViewById(R.id.lvSelf);
        mListSelf.setOnItemClickListener(this);
        mListSelf.setOnScrollListener(new AbsListView.OnScrollListener() {
            
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Redraws the pull view as the list moves. totalItemCount includes the header and
				// footer, and the bottom test allows one row of slack: with 22 items, first 15 and
				// visible 6 give 21 >= 21.
				mPagePullDownView.invalidate();
				// 判断是否滚动到底部
				mLastItemVisible = (totalItemCount > 0)
						&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			}

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging waits for the scroll to stop. The flag is cleared first so that a later
                // idle event with no new scroll does not page again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
                	mLastItemVisible = false;
                	FragmentSelf.this.loadMore(); // 加载更多
                 }
            }
            
        });
        
		ivTitleBarBack = (ImageView)mRootView.findViewById(R.id.ivTitleBarBack);
		ivAttention = (ImageView)mRootView.findViewById(R.id.ivAttention);
        
        
        //列表头初始化
		mListHeader = getActivity().getLayoutInflater().inflate(R.layout.fragment_self_listheader, null);
		
		mImageAvator = (ImageView)mListHeader.findViewById(R.id.iv_avator);
		mImageV = (ImageView)mListHeader.findViewById(R.id.iv_v);
		mImageSex = (ImageView)mListHeader.findViewById(R.id.iv_sex);
		
		tvName = (TextView)mListHeader.findViewById(R.id.tv_name);
		tvDescriptor = (TextView)mListHeader.findViewById(R.id.tv_descriptor);
		
        // 查看他人主页
		if(!isMySelf){
			ivTitleBarBack.setVisibility(View.VISIBLE);
			ivAttention.setVisibility(View.VISIBLE);
            
			ivTitleBarBack.setOnClickListener(this);
			ivAttention.setOnClickListener(this);
		}

        //列表尾初始化
		mFootView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_self_footview, null);
		mFootViewLoadMore = mFootView.findViewById(R.id.rlFragmentSelfLoadmore);
		mFootViewIsLoading = mFootView
				.findViewById(R.id.rlFragmentSelfisLoading);
		
		mFootViewLoadMore.setOnClickListener(this);
        
        
        //未登陆页面
		llFragmentSelfLogin = mRootView
				.findViewById(R.id.llFragmentSelfLogin);
		btnLogin = (Button)llFragmentSelfLogin.findViewById(R.id.btn_fragment_self_login);
		btnLogin.setOnClickListener(this);
        
        //加载列表头列表尾
		mListSelf.addHeaderView(mListHeader);
		mListSelf.addFooterView(mFootView);
        
        //加载列表适配器
		selfListFragmentAtapter = new SelfListAdapter(getActivity(),isMySelf);

		mListSelf.setAdapter(selfListFragmentAtapter);
		
        
		return mRootView;
	}

	/**
	 * 根据登录状态切换显示界面
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Another user's page is shown even when logged out. Only the own page falls back to the
		// login prompt.
		if (HeadlineApplication.isLogin || !isMySelf) {
			llFragmentSelfLogin.setVisibility(View.GONE); // 隐藏未登录界面
			rlFragmentSelfListView.setVisibility(View.VISIBLE); // 显示数据界面
		} else {
			rlFragmentSelfListView.setVisibility(View.GONE); // 隐藏数据界面
			llFragmentSelfLogin.setVisibility(View.VISIBLE); // 显示未登录界面
		}
		// Another user's page loads at once; the own page waits for onUpdate or
		// onClickOrDoubleClick.
		if(!isMySelf){
			updatePageData();
		}
		super.onActivityCreated(savedInstanceState);
	}
   
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the pull view's image matrix after a rotation or other configuration change.
        mPagePullDownView.resetMatrix();
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position 0 is the header and size()+1 is the footer, so only 1..size map to states at
		// index position-1. With 3 states, positions 1 to 3 give indices 0 to 2, and position 4 is
		// skipped.
		if (position > 0 && position < selfListFragmentAtapter.mList.size() + 1) {
			State state = selfListFragmentAtapter.mList.get(position - 1);
		}
	}
	
	/**
	 * 设置用户头像，用户信息等
	 */
	private void initHeadView(){
		
		// mUser stays null until a user-info response with status "1" parses, so nothing is drawn
		// before that.
		if(mUser!=null){
			loadAvator(mUser.getAvatar_small()); // 加载头像
			tvName.setText(mUser.getUsername());
			tvDescriptor.setText(mUser.getDescription());
			// The verified mark and sex icon are only ever set, never cleared. A sex other than
			// "m" or "f" leaves the icon as it was.
			if(mUser.isVerified()){
				mImageV.setImageResource(R.drawable.fragment_self_yellow_v); // 设置V标
			}
			if("m".equals(mUser.getSex())){
				mImageSex.setImageResource(R.drawable.fragment_self_male); // 设置性别
			}else if("f".equals(mUser.getSex())){
				mImageSex.setImageResource(R.drawable.fragment_self_female); // 设置性别
			}
			
			//设置加关注状态
            if (!isMySelf) {
                // The followed icon needs both a login and a friendship response with status "1";
                // any other case shows the follow icon.
                if (!HeadlineApplication.isLogin || !isAttented) {
                    ivAttention.setImageResource(R.drawable.fragment_self_attent); //未关注状态
                } else {
                    ivAttention.setImageResource(R.drawable.fragment_self_attentted); //关注状态
                    
                }
            }
		}
		
	}

	protected void getDataFromDB() {
	}

	@Override
	public void onClick(View v) {
		// Separate checks, as a view matches at most one of these fields.
		if (v == mFootViewLoadMore) {
			loadMore();
		}
		if(v == ivTitleBarBack){
			getActivity().finish();
		}
		if (v == ivAttention) {
			// When logged out, a tap on the follow button does nothing.
			if (HeadlineApplication.isLogin) {
				attention();
			}
		}
	}
	
    /**
     * 加载头像
     * @param url 
     */
	private void loadAvator(String url){
		
		// Volley decodes the image scaled to fit within 300 by 200 in ARGB_8888. It is then passed
		// through CommonUtils.getRCB with 5.0f before display. On error the avatar keeps its
		// current image.
		ImageRequest imgRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						mImageAvator.setImageBitmap(CommonUtils.getRCB(bitmap, 5.0f));
					}
				}, 300, 200, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					     LogPrinter.i(TAG, "头像加载失败");
					}
				});
		RequestManager.getInstance().addToRequestQueue(imgRequest);
	}

	/**
	 * Called by the pull view when the user pulls to refresh.
	 */
	@Override
	public void onUpdate() {
		updatePageData();
	}

	public void onClickOrDoubleClick() {
		updatePageData();
	}
	
	/**
	 * 加载更多
	 */
	public void loadMore(){
		mFootViewLoadMore.setVisibility(View.GONE);
		mFootViewIsLoading.setVisibility(View.VISIBLE);
		// Pages backward from the last loaded state's id with an empty since_id, using "1" when
		// the list is empty. Because max_id is non-empty, the response appends to mList instead of
		// clearing it.
		loadStateList(mList.isEmpty() ? "1" : mList.get(mList.size() - 1).getStatesId(), "");
	}
	
	protected void pullLoading(int degree,boolean pulling,boolean updating) {
		if(pulling){
			rotateLoading(degree);
		}
	}

	protected void updateLoading(int degree,boolean pulling,boolean updating) {
		if(updating){
			rotateLoading(degree);
		}
	}
	
	protected void rotateLoading(int degree){
		Matrix matrix = new Matrix();
        // Rotates about the image's centre; for a 48 by 48 view the pivot is (24, 24).
        matrix.postRotate(degree, ivRefresh.getWidth() / 2, ivRefresh.getHeight() / 2);
        ivRefresh.setImageMatrix(matrix); // 更新matrix
	}

	protected int getDataListSize() {
		return 0;
	}

	protected boolean checkRefreshData() {
		return false;
	}

	/**
	 * The full-page spinner appears, and the footer hides, only when no states are loaded yet; a
	 * refresh over existing data keeps the list visible.
	 */
	protected void updatePageData() {
		mPagePullDownView.startUpdate();
        if (CommonUtils.isEmpty(mList)) {
            rlLoading.setVisibility(View.VISIBLE);
            mFootView.setVisibility(View.GONE);
        }
        // The uid is resolved again on every refresh, from the login config or the activity's
        // intent.
        mUid = isMySelf ? BaseConfig.uid : getActivity().getIntent().getStringExtra("uid");
        if(!isMySelf){
            getFriendship(BaseConfig.uid, mUid);
        }
		loadUserInfo();
		// The empty max_id makes the response clear mList before filling it, so a refresh replaces
		// the list instead of adding to it.
		loadStateList("","1");
	}

	protected void updatePageView() {
        if (!CommonUtils.isEmpty(mList) || !isMySelf) {
			// The adapter reads this page's list. Handing it the same mList reference lets later
			// additions appear after notifyDataSetChanged. For other users it is set even when
			// empty.
			selfListFragmentAtapter.mList = mList;
			selfListFragmentAtapter.notifyDataSetChanged();

		}
		// The header is refilled on every redraw once a user has been parsed.
		if(!CommonUtils.isEmpty(mUser)){
			initHeadView();
		}
		// Puts the footer back from its loading state to the load-more button after any response.
		if(mFootViewLoadMore.getVisibility() == View.GONE){
			mFootViewLoadMore.setVisibility(View.VISIBLE);
			mFootViewIsLoading.setVisibility(View.GONE);
		}
		
		// This runs once per response, so one refresh calls it for both the user and the states
		// replies.
		mPagePullDownView.completeUpdate();
		
		if(rlLoading.getVisibility()==View.VISIBLE){
			rlLoading.setVisibility(View.GONE);
		}
		// The footer row appears only when the adapter has at least one state.
		if (!CommonUtils.isEmpty(selfListFragmentAtapter.mList)) {
			mFootView.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * On status "1" the whole response is parsed as the User. Any other status keeps the previous
	 * mUser, and the page is redrawn either way.
	 */
	private void loadUserInfo() {
		if (userInfoLoading) {
			return;
		}
		userInfoLoading = true;
		String url = "http://headline-api.example/apidb/user";
		JsonObjRequest jr = new JsonObjRequest(1 /* POST */, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogPrinter.i(TAG, response.toString());
						userInfoLoading = false;
						SelfData data = new SelfData(response);
						if ("1".equals(data.getStatus())) {
							try {
								mUser = new User(response);
							} catch (JSONException e) {
							    LogPrinter.e(TAG, "用户信息获取失败");
							}
						}
						updatePageView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						userInfoLoading = false;
						mPagePullDownView.completeUpdate();
						updatePageView();
						LogPrinter.i(TAG, error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				// Volley reads these form parameters when it builds the request body, so mUid is
				// read then and not when the request is queued.
				Map<String, String> mData = new HashMap<String, String>();
				mData.put("uid", mUid);
				return mData;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr);
	}
	
	
	/**
	 * 获取状态列表数据
	 */
	private void loadStateList(final String max_id,final String since_id) {

		// Refresh and paging share this flag. A loadMore made during a refresh is dropped, and the
		// refresh's updatePageView then restores the footer from its loading state.
		if (statesLoading) {
			return;
		}
		statesLoading = true;
		String url = "http://headline-api.example/apidb/states";
		JsonObjRequest jr = new JsonObjRequest(1 /* POST */, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogPrinter.i(TAG, response.toString());
						statesLoading = false;
						SelfData mSelfData = new SelfData(response);
						// The list is cleared in the callback and not before sending, so old rows
						// stay visible during a refresh. A refresh clears the list even when the
						// reply fails.
						if(CommonUtils.isEmpty(max_id)){
							mList.clear();
						}
						// States parsed before a JSONException stay in the list. A bad status or
						// bad JSON calls getDataFromDB, but only on the own page.
						if ("1".equals(mSelfData.getStatus())) {
							try {
								JSONArray jsonArray = response
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									State state = new State(
											jsonArray.getJSONObject(i));
									mList.add(state);
								}
							} catch (JSONException e) {
								if (isMySelf) {
									getDataFromDB();
								}
							}
						} else {
							if (isMySelf) {
								getDataFromDB();
							}
						}
						updatePageView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						statesLoading = false;
						mPagePullDownView.completeUpdate();
						if (isMySelf) {
							getDataFromDB();
						}
						updatePageView();
						LogPrinter.i(TAG, error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				// max_id and since_id are sent as given; exactly one is non-empty for each of the
				// two callers here.
				Map<String, String> mData = new HashMap<String, String>();
				mData.put("max_id", max_id);
				mData.put("since_id", since_id);
				mData.put("uid", mUid);

				return mData;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr);
	}

	/**
	 * Asks whether source_id follows target_id. Status "1" sets isAttented and redraws the header,
	 * any other status clears it, and on error the previous value stays.
	 */
	private void getFriendship(final String source_id, final String target_id) {
		String url = "http://headline-api.example/apidb/friendship";
		JsonObjRequest jr = new JsonObjRequest(1 /* POST */, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogPrinter.i(TAG, response.toString());
						SelfData data = new SelfData(response);
						isAttented = "1".equals(data.getStatus());
						initHeadView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogPrinter.i(TAG, error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> mData = new HashMap<String, String>();
				mData.put("token", BaseConfig.token);
				mData.put("source_id", source_id);
				mData.put("target_id", target_id);
				return mData;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr);
	}

	/**
	 * Posts a follow from the logged-in user to mUid and only shows a toast with the result.
	 * isAttented and the icon change on the next friendship response.
	 */
	private void attention() {
		String url = "http://headline-api.example/apidb/friendship_create";
		JsonObjRequest jr = new JsonObjRequest(1 /* POST */, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogPrinter.i(TAG, response.toString());
						// If the status key is missing, status stays empty and the toast reports
						// failure.
						String status = "";
						try {
							status = response.getString("status");
						} catch (JSONException e) {
							LogPrinter.e(TAG, "attention error");
						} 
						// The reply can arrive after the fragment is detached, when getString and
						// getActivity are unusable, so the toast is skipped then.
						if (!isAdded()) {
							return;
						}
						String attentionResult = "1".equals(status) ? getString(R.string.dialog_accention_success)
								: getString(R.string.dialog_accention_fail);
						// 显示信息
						Toast.makeText(getActivity(), attentionResult,
								Toast.LENGTH_SHORT).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogPrinter.i(TAG, error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> mData = new HashMap<String, String>();
				mData.put("token", BaseConfig.token);
				mData.put("source_id", BaseConfig.uid);
				mData.put("target_id", mUid);
				return mData;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jr);
	}

}
