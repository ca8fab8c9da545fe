/*
 * Binds tag-feed cards into a RecyclerView list and fetches more cards from the network when the
 * user reaches the end. loadMore checks the paging flags and the listener. loadMoreFromNet then
 * widens mMaxId and mMinId over the current cards and asks GetTagFeedDataManager for five more
 * cards in mCateId. The success callback appends the results, redraws and sets the footer mode.
 * Both callbacks end in reset, which clears isLoadingMore so the next loadMore can run. Within
 * this class, mNoMoreContent is set only by setLoadMode, which also switches the footer.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.FeedLoadDataAction;
import com.sina.app.weiboheadline.manager.GetTagFeedDataManager;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.List;

import org.json.JSONObject;

public class TagAdapter extends PageCardAdapter {
    /**
     * True from the start of a page request until either callback calls reset, so overlapping
     * requests are blocked.
     */
    public boolean isLoadingMore;
    public boolean mNoMoreContent;
    protected BaseCardView view;
    protected Context mContext;
    private LoadmoreListener loadmoreListener;
    public final String TAG = "TagAdapter";
    /**
     * Static, so every TagAdapter shares it; notifyCardsChanged refreshes it from the no-pic
     * setting before each redraw it triggers.
     */
    public static boolean isNoPic;
    public String mCateId;
    /**
     * Largest and smallest card ids seen so far, with 0 meaning no id recorded yet. They only
     * widen and are sent with each page request.
     */
    public long mMaxId,mMinId;
    protected SwipeListView mSwipeListView;

    protected CommonLoadMoreView mLoadmoreItem;

    public TagAdapter(SwipeListView swipeListView, Context context, CommonLoadMoreView mLoadmoreItem, String tagOid) {
        super(swipeListView);
        mSwipeListView = swipeListView;
        mContext = context;
        this.mLoadmoreItem = mLoadmoreItem;
        this.mCateId = tagOid;
        // An empty list shows no rows, not even the footer. Otherwise the load-more view is one
        // extra row after the cards, so 10 cards give 11 rows.
        addFooter(mLoadmoreItem);
    }

    /**
     * The setting is read before notifyDataSetChanged so that cards rebound by that redraw see the
     * current no-pic choice.
     */
    public void notifyCardsChanged() {
        isNoPic = SharedPreferencesUtil.getSetting().no_pic.getVal().booleanValue();
        notifyDataSetChanged();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cleared first so that a failed cast below leaves no earlier card's view in the field.
        view = null;
        // Any exception while binding is logged and swallowed, so one bad card leaves its row
        // unfilled instead of stopping the list.
        try {
            PageCardInfo cardInfo = dataList.get(position);
            cardInfo.setAdapter(this);
            view = (BaseCardView) holder.itemView;
            view.setSwipeListView(mSwipeListView);

            view.update(cardInfo, DatabaseUtil.FEED_PAGE_ID_TAG, -1);

        } catch (Exception e) {
            LogPrinter.e(TAG, "card加载发生异常", e);
        }
    }


    public void setLoadmoreListener(LoadmoreListener l) {
        loadmoreListener = l;
    }

    public void loadMore() {
        // All four conditions must hold: more content expected, no request in flight, at least one
        // card (the ids come from existing cards) and the listener's approval. With no listener
        // set, nothing is loaded.
        if (!mNoMoreContent && !isLoadingMore && !dataList.isEmpty()) {
            if (loadmoreListener != null && loadmoreListener.shouldLoadMore()) {
                mLoadmoreItem.setLoadingMode();
                // Set before the request so that a second call made before the callback returns is
                // ignored.
                isLoadingMore = true;
                loadMoreFromNet();
            }
        }
    }


    private void logGetDataFromServer(List<PageCardInfo> data){
        int volume = 0;
        // Volume is the number of cards received, or 0 when the response had none or did not
        // parse; it is logged with the login state.
        if(data != null && CommonUtils.isNotEmpty(data)){
            volume = data.size();
        }

        FeedLoadDataAction.ExtraBuilder builder = new FeedLoadDataAction.ExtraBuilder();
        String extra = builder.setVolume(volume).setUser(HeadlineApplication.isLogin).createExtra();

        ActionUtils.saveSDKAction(new FeedLoadDataAction("30000085", extra));
    }



    public void reset() {
        // Reapplies the current mode to the footer, replacing the loading look set in loadMore,
        // without changing mNoMoreContent.
        setLoadMode(!mNoMoreContent);
        isLoadingMore = false;
    }

    private void loadMoreFromNet() {
        // The bounds come from every card now in the list, so the request carries the id range
        // already shown.
        getMinIdAndMinId(getItems());
        GetTagFeedDataManager.getInstance().getData(new Response.Listener<JSONObject>() {
                                      @Override
                                      public void onResponse(JSONObject jo) {
                                          HeadlineData result = JsonParser.parseHeadlineData(jo, "0");
                                          logGetDataFromServer(result != null ? result.data : null);
                                          if (result != null && CommonUtils.isNotEmpty(result.data)) {
                                              addAll(result.data);
                                              notifyCardsChanged();
                                              // Five cards were requested, so a full page means
                                              // more may follow. For example, 3 cards returned
                                              // sets no-more mode and stops later loadMore calls.
                                              setLoadMode(result.data.size() >= 5);
                                          } else {
                                            // An empty or unparsable response ends paging.
                                            setLoadMode(false);
                                          }
                                          reset();
                                      }
                                  },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request keeps the previous mode, so while more content is still
                        // expected the next loadMore tries again.
                        reset();
                    }

                }, "more", mCateId, 5, mMaxId, mMinId );
    }


    /**
     * GONE also frees the footer's layout space, unlike a merely hidden view.
     */
    public void setFooterVisible(boolean isVisible) {
        if (isVisible) {
            mLoadmoreItem.setVisibility(View.VISIBLE);
        } else {
            mLoadmoreItem.setVisibility(View.GONE);
        }
    }

    public long getMinId() {
        return mMinId;
    }

    public long getMaxId() {
        return mMaxId;
    }

    /**
     * Keeps a running max and min of mCardId over the list, and a field still at 0 takes the first
     * card's id. Example: from 0, ids 7, 3, 9 give mMaxId 9 and mMinId 3; a later call with ids 5
     * and 12 gives 12 and 3. An empty list leaves both unchanged.
     */
    private void getMinIdAndMinId(List<PageCardInfo> data) {
        if (CommonUtils.isEmpty(data)) {
            return;
        }

        for (PageCardInfo item:data) {
            if (mMaxId == 0) {
                mMaxId = item.mCardId;
            } else {
                if (mMaxId < item.mCardId) {
                    mMaxId = item.mCardId;
                }
            }

            if (mMinId == 0) {
                mMinId = item.mCardId;
            } else {
                if (mMinId > item.mCardId) {
                    mMinId = item.mCardId;
                }
            }
        }

    }

    /**
     * No-more mode also disables the footer, and normal mode re-enables it.
     */
    public void setLoadMode(boolean hasMoreData) {
        mNoMoreContent = !hasMoreData;
        if (mNoMoreContent) {
            mLoadmoreItem.setNoDataMode();
            mLoadmoreItem.setEnabled(false);
        } else {
            mLoadmoreItem.setNormalMode();
            mLoadmoreItem.setEnabled(true);
        }
    }


    /**
     * This class calls only shouldLoadMore, as a gate in loadMore.
     */
    public interface LoadmoreListener {
        public boolean shouldLoadMore();

        public void onLoadMoreOK();

        public void onLoadMoreFailed();
    }
}
