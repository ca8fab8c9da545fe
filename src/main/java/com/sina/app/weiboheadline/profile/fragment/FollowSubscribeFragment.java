/*
 * Reuses the fresh-news list to show the user's subscriptions. It keeps the parent's loading and
 * cards, points requests at mp/subscribelist with a sort value, hides the header and pull-to-load,
 * and writes nothing to cache. The first load starts in onPreload when the object returned by
 * refresh() is empty. Failed initial requests empty the list, failed load-more requests keep it,
 * and an activity result with request 257 and result 258 updates or removes one card.
 */
package com.sina.app.weiboheadline.profile.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsFragment;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.HashMap;
import java.util.Observer;

public class FollowSubscribeFragment extends FreshNewsFragment {
    /**
     * Sent as the sort parameter and never changed in this class.
     */
    private int sortType = 1;

    public static FollowSubscribeFragment newInstance() {
        return new FollowSubscribeFragment();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        feedList.setCanPullToLoad(false)
                .setPageStyle(PageStyle.FollowListFragment)
                .clearHeader();
        feedList.getLoadMoreView().setNoDataMode();
    }

    @Override
    public HashMap<String, String> buildParams() {
        // Keeps the parent's parameters but overwrites request_path and sort, so each request goes
        // to the subscription list.
        HashMap<String, String> params = super.buildParams();
        params.put("request_path", "mp/subscribelist");
        params.put("sort", String.valueOf(sortType));
        return params;
    }

    @Override
    protected CommonLoadMoreView getLoadMoreView() {
        loadMoreView.setLoadMoreText(R.string.load_more_collect);
        loadMoreView.setNoDataText(R.string.temp_nomore_follow);
        return loadMoreView;
    }

    @Override
    public void onPreload() {
        // Only an empty list starts a load, with the list's own loading disabled, the loading view
        // shown and no observer.
        if (refresh().getSize() <= 0) {
            feedList.disableLoading();
            feedList.getLoadingView().showLoading();
            feedList.startLoad((Observer) null);
        }
    }

    @Override
    protected void onRequestFailed(FeedListBase.RequestType requestType, NetError error) {
        super.onRequestFailed(requestType, error);

        // A load-more failure keeps the cards already shown; any other failed request clears the
        // adapter and redraws.
        if (requestType != FeedListBase.RequestType.TYPE_LOAD_MORE) {
            feedList.getAdapter().clear();
            feedList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Replaces the parent's cache write with nothing.
     */
    @Override
    public void saveToCache() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request 257 / result 258: the subscription state of a card was changed
        if (requestCode == 257 && resultCode == 258) {
            // Missing extras default to 0, so a result without subscribe counts as unsubscribed
            // and removes the card.
            String oid = data.getStringExtra("oid");
            int state = data.getIntExtra("subscribe", 0);
            int noticeState = data.getIntExtra("notice", 0);
            updateSubscription(oid, state, noticeState);
        }
    }

    private void updateSubscription(String oid, int state, int noticeState) {
        // Only the first card with a matching oid changes; the break right after the removal stops
        // iteration over the modified list.
        for (FreshNewsCardInfo feedCard : refresh().getItems()) {
            if (TextUtils.equals(feedCard.getOid(), oid)) {
                // The notice state is set even when the card is removed next.
                feedCard.setPush_notice(noticeState);
                if (state == 0) {
                    refresh().getItems().remove(feedCard);
                }
                refresh().notifyDataSetChanged();
                break;
            }
        }
    }
}
