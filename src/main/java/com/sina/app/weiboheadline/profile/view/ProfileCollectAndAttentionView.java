/*
 * Shows the profile page's recent-collections section: a loading view that switches between
 * loading, no-network, error and no-data states, a list of recently collected cards, an "all
 * collections" row and a welfare activity entry. bindUser or reload requests the favor/list
 * endpoint with recent=1. The success listener parses the response, renders the cards through
 * renderCards, rebuilds CollectCacheUtils from the cards' object ids and calls updateViewState,
 * which the error listener also calls with true. The click and layout callbacks call the listener
 * without a null check, so setFragmentListener must run before they can fire.
 */
package com.sina.app.weiboheadline.profile.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.LoginSession;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.base.network.RequestUtils;
import com.sina.app.weiboheadline.manager.SettingsManager;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.CollectClickAction;
import com.sina.app.weiboheadline.log.LogUtils;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.CollectCacheUtils;
import com.sina.app.weiboheadline.utils.UrlUtils;
import com.sina.app.weiboheadline.utils.DensityUtils;
import com.sina.app.weiboheadline.utils.HeadlineParser;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProfileCollectAndAttentionView extends RelativeLayout {
	/**
	 * Bound to the thread that constructs the view; reload uses it to delay the no-network state.
	 */
	private Handler handler = new Handler();

	private Activity activity;
	private CollectListener listener;
	private LinearLayout recentCollectLayout;
	private LinearLayout contentLayout;
	private LoadingInterface loadingView;

	private View allCollectView;
	private View recentCollectHeader;
	// 最新活动入口
	private View activityEntry;

	/**
	 * Total collection count from the last bound user; renderCards adds the "all collections" row
	 * only when it is above 3.
	 */
	private int collectionCount;

	/**
	 * Read once in init. A non-empty href turns on the loading view's bottom margin and the
	 * activity entry placement in the layout listener.
	 */
	private SettingsResult.Welfare welfare;

	/**
	 * Last list rendered by renderCards. When it is empty, updateViewState shows the error or
	 * no-data state instead of content.
	 */
	private List<PageCardInfo> cards = new ArrayList<PageCardInfo>();

	/**
	 * 构造方法
	 */
	public ProfileCollectAndAttentionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ProfileCollectAndAttentionView(Activity context) {
		this(context, null);
	}

	public ProfileCollectAndAttentionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Returns right after inflating in edit mode, so the layout editor never casts the context to
	 * Activity and never touches settings or the network.
	 */
	private void init(Context context) {

		View.inflate(context, R.layout.fragment_profile_content, this);

		if (isInEditMode()) {
			return;
		}

		// Throws ClassCastException when the view is inflated with a context that is not an
		// Activity.
		this.activity = (Activity) context;
		loadingView = (LoadingInterface) findViewById(R.id.profile_loading_view);
		loadingView.setPageStyle(PageStyle.ProfileCollectAndAttentionView);
		ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
		layoutParams.height = DensityUtils.dip2px(300);
		loadingView.setLayoutParams(layoutParams);
		loadingView.setLoadingListener(new LoadingInterface.LoadingListener() {
			@Override
			public void onErrorViewClicked() {
				reload();
			}

			@Override
			public void onNoDataViewClicked() {
				// A no-data click asks the host to load page 0 rather than repeating the request
				// here.
				listener.loadPage(0);
			}

			@Override
			public void onNoNetViewClicked() {
				reload();
			}
		});
		welfare = SettingsManager.getInstance().getWelfare();
		if (welfare != null && !TextUtils.isEmpty(welfare.href)) {
			setLoadingMargin(loadingView);
		}

		// Loading is shown first and replaced at once by no-network when offline; in that case
		// bindUser skips the request, so the state stays until reload.
		loadingView.showLoading();

		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			loadingView.showNoNetwork();
		}


		// allCollectView and recentCollectHeader are inflated detached; renderCards adds them to
		// recentCollectLayout each time it rebuilds the list.
		allCollectView = View.inflate(context,
				R.layout.fragment_profile_all_collect, null);
		activityEntry = findViewById(R.id.toutiao_activity);
		activityEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onWelfareClick(welfare);
			}
		});
		// The entry starts hidden. Only the layout listener makes it visible, and updateViewState
		// hides it again after each response.
		activityEntry.setVisibility(GONE);

		allCollectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtils.saveAction(new CollectClickAction().allCollectClick());
				listener.onAllCollectClick();
			}
		});

		recentCollectHeader = View.inflate(context,
				R.layout.fragment_profile_recent_collect_header, null);
		recentCollectLayout = (LinearLayout) findViewById(R.id.recent_collect_ll);
		contentLayout = (LinearLayout) findViewById(R.id.content_ll);
		// Content stays invisible until the first updateViewState, so the list is not seen while
		// it is being built.
		contentLayout.setVisibility(INVISIBLE);

		contentLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Runs only while the entry is hidden. Placing the entry makes it visible, which
				// stops further repositioning until updateViewState hides it again.
				if (welfare != null && !TextUtils.isEmpty(welfare.href) && contentLayout.getVisibility()==VISIBLE && View.GONE == activityEntry.getVisibility()) {
					int offset = listener.getTopOffset();
					// The limit is screen height minus 112dp minus the host's top offset. Example:
					// screen 1920, density 3, offset 100 gives 1920-336-100 = 1484. A content
					// bottom of 1200 pushes the entry down by 284; a bottom at or past 1484 puts
					// it directly after the content with no margin.
					if (bottom < LoginSession.screenHeight
							- (112 * LoginSession.density)-offset) {
						int offset2 = LoginSession.screenHeight
								- (int)(112 * LoginSession.density)-offset - bottom;
						setViewTopMargin(activityEntry, offset2);
					}else{
						activityEntry.setVisibility(VISIBLE);
						setViewTopMargin(activityEntry, 0);
					}
				}
			}
		});
	}


	/**
	 * A null user keeps the previous count. The request is sent only when the network is
	 * available, because init and reset have already shown no-network otherwise.
	 */
	public void bindUser(User user) {
		if (user!=null)
			collectionCount = user.getCollection_count();
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			requestCollects();
		}
	}

	/**
	 * When offline, no-network is posted 500ms later, so after a retry click the loading indicator
	 * shows briefly before no-network replaces it.
	 */
	public void reload() {
		loadingView.showLoading();
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingView.showNoNetwork();
				}
			}, 500);
		} else {
			requestCollects();
		}
	}

	/**
	 * Hides the loading view only when cards exist. With no cards it shows error or no-data by
	 * isError, whether or not it was visible before. It then reveals the content and hides the
	 * activity entry, so the layout listener places it again for the new content.
	 */
	public void updateViewState(boolean isError) {
		if (loadingView.getVisibility() == View.VISIBLE) {
			if (cards.isEmpty()) {
				if (isError)
					loadingView.showError();
				else
					loadingView.showNoData();
			} else {
				loadingView.setVisibility(View.GONE);
			}
		} else {
			if (cards.isEmpty()) {
				if (isError)
					loadingView.showError();
				else
					loadingView.showNoData();
			}
		}

		if (View.INVISIBLE == contentLayout.getVisibility()) {
			contentLayout.setVisibility(View.VISIBLE);
		}
		if (View.VISIBLE==activityEntry.getVisibility()) {
			activityEntry.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds a 62dp bottom margin. The cast requires the loading view's parent to be a FrameLayout.
	 */
	public void setLoadingMargin(LoadingInterface view) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, (int) (62 * LoginSession.density));
		view.setLayoutParams(layoutParams);
	}

	/**
	 * The cast requires a LinearLayout parent; the view is also made visible.
	 */
	public void setViewTopMargin(View view, int topMargin) {
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) view
				.getLayoutParams();
		layoutParams.setMargins(0, topMargin, 0, 0);
		view.setLayoutParams(layoutParams);
		view.setVisibility(VISIBLE);
	}

	/**
	 * Returns to the initial state and empties cards and the list, so the next renderCards always
	 * rebuilds. collectionCount is kept.
	 */
	public void reset() {
		contentLayout.setVisibility(INVISIBLE);
		loadingView.showLoading();
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			loadingView.showNoNetwork();
		}
		cards.clear();
		recentCollectLayout.removeAllViews();

	}

	/**
	 * Builds the URL from the favor/list path, the shared public parameters and recent=1, then
	 * enqueues it with the listeners below. The result arrives asynchronously.
	 */
	public void requestCollects() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("recent", "1");
		String url = RequestUtils.assembleParams(UrlUtils.buildUrl("favor/list"),
				RequestUtils.getPublicParams(), params);

		HttpJSONRequest request = new HttpJSONRequest(0, url);
		request.enqueue("ProfileCollectAndAttentionView",
				createSuccessListener(), createErrorListener());
	}

	private HttpSuccessListener<JSONObject> createSuccessListener() {
		return new HttpSuccessListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				handleResponse(response);
			}

			public void handleResponse(JSONObject response) {
				try {
					HeadlineData cardsResult = HeadlineParser.parse(response,"999999");
					if (cardsResult != null) {
						if (cardsResult.data != null) {
							renderCards(cardsResult.data);

							// The cache is refilled from this response only, so it ends up holding
							// the non-empty object ids of exactly these cards. When data is null
							// the cache is left unchanged.
							CollectCacheUtils.clear();
							for (int i = 0; i < cardsResult.data.size(); i++) {
								PageCardInfo pageCardInfo = cardsResult.data
										.get(i);
								if (pageCardInfo!=null&&!TextUtils.isEmpty(pageCardInfo.mObjectId)) {
									CollectCacheUtils
											.add(pageCardInfo.mObjectId);
								}
							}
						} 
					}

					// A null result or null data still ends here with false, giving no-data if no
					// cards were rendered before. An exception during parsing or rendering leads
					// to the error state.
					updateViewState(false);
				} catch (Exception e) {
					LogUtils.e("ProfileCollectAndAttentionView",
							"", e);
					updateViewState(true);
				}

			}
		};
	}

	private HttpErrorListener createErrorListener() {
		return new HttpErrorListener() {
			@Override
			public void onError(NetError error) {
				updateViewState(true);
			}
		};
	}

	/**
	 * 渲染cardlist
	 *
	 * 
	 * @param cards
	 */
	private void renderCards(List<PageCardInfo> cards) {
		// Rebuilds unless both lists are non-empty and equal by List.equals. An empty new list
		// clears the layout and leaves cards empty.
		if (this.cards.isEmpty() || cards.isEmpty()
				|| !this.cards.equals(cards)) {
			recentCollectLayout.removeAllViews();
			if (!cards.isEmpty()) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The header is added only when there is at least one card.
				recentCollectLayout.addView(recentCollectHeader, params);
			}
			this.cards = cards;
			for (int i = 0; i < cards.size(); i++) {
				try {
					SmartViewCardInfo smartViewCardInfo = SmartViewCardInfo.getSmartViewCardInfo(cards
							.get(i));
					BaseCardView cardsContentView = CardFactory.createCard(smartViewCardInfo
							.getFirstInfo());

					FeedCard cardParams = new FeedCard(smartViewCardInfo
							.getFirstInfo(),
							12, "999999", i);
					// shown is set to false for index 2 and for the only card of a one-card list;
					// every other card keeps FeedCard's default.
					if (cards.size() == 1 || i == 2) {
						cardParams.shown = false;
					}
					cardsContentView.bind(cardParams);

                    // A card that fails to build is logged and skipped, and the loop continues
                    // with the rest.
                    recentCollectLayout.addView(cardsContentView);
				} catch (Exception e) {
					LogUtils.e("ProfileCollectAndAttentionView",
							"收藏card解析异常", e);
				}
			}
			// Uses the user's total, not the list size. For example, a count of 5 with 3 recent
			// cards adds the 44dp row.
			if (collectionCount > 3) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtils.dip2px(44));
				recentCollectLayout.addView(allCollectView, params);
			}
		}
	}

	/**
	 * Implemented by the host. getTopOffset is read again on each qualifying layout change.
	 */
	public interface CollectListener {
		void loadPage(int page);

		void onWelfareClick(SettingsResult.Welfare welfare);

		void onAllCollectClick();

		int getTopOffset();
	}

	public void setFragmentListener(CollectListener listener) {
		this.listener = listener;
	}
}
