/*
 * Feed fragment for a followed-topics feed that pages with a server cursor instead of id ranges.
 * onRequest sends parameters only while the cursor lastRt is empty. Each successful response
 * stores the next cursor and turns every topic group into one group card. It may also prepend an
 * update card, then hands the list to feedListView.onDataLoaded. Error responses either finish the
 * load with an empty list or ask the list to refresh. EventBus follow events update the adapter's
 * followed flags.
 */
package com.sina.app.weiboheadline.mainfeed.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.event.StringTag;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.request.AttentionFeedRequest;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.topic.group.TopicGroup;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.ui.model.UpdateFreshNewsCardInfo;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.app.weiboheadline.view.FeedListBase.RequestType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionFeedFragment extends HeadlineFeedFragment {

    /**
     * Server paging cursor. When it is empty, the next request is built from parameters;
     * getStartLoadParams resets it.
     */
    private String lastRt = "";
    /**
     * Holds the last result of HeadlineAdapter.updateIdRange; the success handler decides when it
     * is recomputed.
     */
    private boolean hasFreshCards = false;
    /**
     * Set from the response's is_update field and read by fillPageIds.
     */
    private boolean hasUpdate=false;

    /**
     * Packs position, page id, category id, name and uicode into the arguments bundle under fixed
     * keys.
     */
    public static AttentionFeedFragment newInstance2(
            int index, int pageId, String cid, String label, String uicode) {
        AttentionFeedFragment f = new AttentionFeedFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        args.putInt("page_id", pageId);
        args.putString("cate_id", cid);
        args.putString("cate_name", label);
        args.putString("cate_uicode", uicode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        feedListView.setRefreshStartsLoad(true);
        // Registration runs on every view creation but unregistration only in onDestroy. The check
        // keeps a recreated view from registering the same fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPreload() {
        // Only an empty list shows the loading indicator, and further loading is disabled
        // meanwhile.
        if (adapter.getItems().size() <= 0) {
            feedListView.getLoadingView().showLoading();
            feedListView.disableLoading();
            showLoadingState();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Category "15" is marked read on every visibility change, whether the fragment becomes
        // visible or hidden.
        CateCacheManager.getInstance().markCateRead("15");
    }

    @Override
    public void onRequest(final RequestType requestType, HashMap<String, String> params) {
        boolean isLogin = BaseConfig.isLoggedIn();
        HttpSuccessListener<JSONObject> successListener = createSuccessListener(requestType, isLogin);
        HttpErrorListener errorListener = createErrorListener(requestType, isLogin);
        AttentionFeedRequest request;
        // Once a response has supplied a cursor, the request is built from lastRt alone and params
        // is ignored. For load-new and load-more, params is empty anyway.
        if (TextUtils.isEmpty(lastRt)) {
            request = new AttentionFeedRequest(params);
        } else {
            request = new AttentionFeedRequest(lastRt);
        }
        request.enqueue(getState(), successListener, errorListener);
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // Clears the cursor field so this start load is built from params. The local lastRt below
        // shadows the field, comes from the settings prefs, and is sent only for a logged-in user.
        lastRt = "";
        HashMap<String, String> params = new HashMap<>();
        String lastRt = SettingsUtils.getSettingsPrefs().lastRtPref.get();
        if (BaseConfig.isLoggedIn() && !TextUtils.isEmpty(lastRt)) {
            params.put("lastrt", lastRt);
        }
        return params;
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        HashMap<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
       return new HashMap<>();
    }


    @Override
    protected HttpSuccessListener<JSONObject> createSuccessListener(final RequestType requestType, boolean isLogin) {
        return new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) { handleResponse(response); }

            public void handleResponse(JSONObject response) {
                // Codes 20009 and 20101 deliver an empty list so the list finishes loading, with a
                // toast only for a start load. Any other error asks the list to refresh for this
                // request type.
                if (hasErrors(response)) {
                    int errCode = getErrorCode(response);
                    if (errCode == 20009 || errCode == 20101) {
                        if (requestType == RequestType.TYPE_START_LOAD) {
                            showToast(thisContext.getString(R.string.no_data_desc2));
                        }

                        feedListView.onDataLoaded(requestType, new ArrayList<SmartViewCardInfo>());
                    } else {
                        feedListView.refreshData(requestType);
                    }
                } else {
                    // The next cursor and the update flag are read from every successful response,
                    // before any load-state check.
                    lastRt = JsonParser.parseNextLink(response);
                    hasUpdate=(response.optInt("is_update")==1);
                    Map<String,TopicGroup> map= JsonParser.parseTopicFollowMap(response);
                    List<SmartViewCardInfo> data = new ArrayList<SmartViewCardInfo>();
                    List<PageCardInfo> oriCardInfos = new ArrayList<PageCardInfo>();
                    // Each topic group becomes one card of view type GROUP_CARD and group type
                    // GROUP_ATTENTION holding that group's cards. oriCardInfos collects all the
                    // raw cards.
                    if(map!=null&&map.size()>0){
                        for(String key:map.keySet()){
                            TopicGroup topicGroup = map.get(key);
                            if(topicGroup==null||topicGroup.cards==null)continue;
                            List<PageCardInfo> pageCardInfos = topicGroup.cards;
                            SmartViewCardInfo card = new SmartViewCardInfo();
                            card.id=topicGroup.id;
                            card.title=topicGroup.title;
                            card.followed=topicGroup.expanded;
                            for(PageCardInfo pageCardInfo:pageCardInfos){
                                card.addCardInfo(pageCardInfo);
                            }
                            card.smartViewType= AceModel.GROUP_CARD;
                            card.mGroupCardType= SmartViewCardInfo.GROUP_ATTENTION;
                            data.add(card);
                            oriCardInfos.addAll(topicGroup.cards);
                        }
                    }
                    HeadlineData feeds = new HeadlineData();
                    feeds.data =  oriCardInfos;
                    VideoCacheManager.getInstance().prefetchCards(data);
                    // For load states 1, 2 and 4 the load is finished with data. An attached,
                    // visible fragment shows the server's meta toast if there is one. Otherwise a
                    // success toast counting the topic groups is stored under cateId.
                    if (feedListView.loadState == 2 ||
                            feedListView.loadState == 4 ||
                            feedListView.loadState == 1) {
                        if (isAdded() && getUserVisibleHint()) {
                            String toast = getToastMessage(response);
                            if (!TextUtils.isEmpty(toast)) {
                                showToast(toast);
                            }
                        } else {
                            toastCountManager.put(cateId, thisContext.getString(R.string.toast_request_success, map.size()));
                        }

                        feedListView.finishLoadWithData(true);
                        // The update card is only considered when there is at least one group
                        // card.
                        if (data.size() > 0) {
                            fillPageIds(data);
                        }
                    }

                    // The id range is computed until it first reports true; after that it is
                    // recomputed only when loadState is 4.
                    if (!hasFreshCards) {
                        hasFreshCards = HeadlineAdapter.updateIdRange(data);
                    } else {
                        if (feedListView.loadState == 4) {
                            hasFreshCards = HeadlineAdapter.updateIdRange(data);
                        }
                    }

                    feedListView.onDataLoaded(requestType, data);
                }
            }
        };
    }

    private void fillPageIds(List<SmartViewCardInfo> smartViewCardInfos) {
        // Inserts the update card at index 0, ahead of every group card, when the last response
        // set is_update to 1.
        if (!hasUpdate||!hasUpdate)return;
        smartViewCardInfos.add(0, SmartViewCardInfo.getSmartViewCardInfo(new UpdateFreshNewsCardInfo()));
    }

    private boolean hasErrors(JSONObject response) {
        // Any response with an "errors" key counts as failed. The network-error view is shown only
        // when items are already listed and no network is connected.
        if (response.has("errors")) {
            if (adapter.getItems().size() > 0 && !NetworkUtils.isAnyNetworkConnected(getActivity())) {
                showNetworkError();
            }
            return true;
        }
        return false;
    }

    private int getErrorCode(JSONObject response) {
        // Returns the first error's code, so {"errors":[{"code":20009}]} gives 20009. The value
        // stays -1 when "errors" is not an array or is empty, and optInt gives 0 when the entry
        // has no code.
        int errCode = -1;
        try {
            JSONObject object = (JSONObject) response.getJSONArray("errors").get(0);
            errCode = object.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errCode;
    }

    private String getToastMessage(JSONObject response) {
        // Returns meta.toast, or an empty string when meta or its toast is absent, since optString
        // yields "" for a missing key.
        String toast = "";
        if (response.has("meta")) {
            try {
                toast = response.getJSONObject("meta").optString("toast");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return toast;
    }

    @Override
    public void onRefreshComplete() {
        // Restarts from a start load and scrolls to the top, passing the refresh info's observer.
        feedListView.startLoadAndScrollTop(true, getRefreshInfo().observer);
    }

    @SuppressWarnings("unused")
    public void onEvent(StringTag event) {
        if (event != null) {
            // Type 1 marks event.value as followed and type 2 as unfollowed; other types are
            // ignored.
            if (event.type == 1) {
                ((HeadlineAdapter) adapter).updateFollowed(event.value, true);
            } else if (event.type == 2) {
                ((HeadlineAdapter) adapter).updateFollowed(event.value, false);
            }
        }
    }

}
