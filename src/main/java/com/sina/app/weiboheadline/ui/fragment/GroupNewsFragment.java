/*
 * Fetches a list of grouped news items and turns each JSON entry into a GroupNewsData holding
 * SubGroupNewsData children. It sorts the groups, shows them in a GroupNewsAdapter and scrolls to
 * the group whose oid was requested. The oid field is set from the fragment arguments or from
 * handleIntent and read again by the success handler, so the scroll target survives a reload. The
 * loading view switches between loading, error, no-network and no-data states, and its retry
 * clicks call refreshData. A scroll listener records the visible range on each scroll and, when
 * scrolling stops, logs the object ids of the visible groups.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ActionAppendExtra;
import com.sina.app.weiboheadline.request.GroupNewsRequest;
import com.sina.app.weiboheadline.ui.adapter.GroupNewsAdapter;
import com.sina.app.weiboheadline.ui.model.GroupNewsData;
import com.sina.app.weiboheadline.ui.model.SubGroupNewsData;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNewsFragment extends PageFragment {

    View rootView;
    SwipeListView listView;
    GroupNewsAdapter adapter;
    LoadingInterface loadingView;
    /**
     * Scroll target passed to scrollToOid after each successful load; replaced in
     * onInnerCreateView and handleIntent.
     */
    String oid = "1042015:twali_14406492005750";
    private String logSource;
    /**
     * Set to the adapter's items on the first scroll event, then read when scrolling stops.
     */
    private ArrayList dataList;
    private ArrayListAdapter listAdapter;
    /**
     * Visible adapter positions from the latest onScrolled call, used as the range of groups to
     * log.
     */
    private int firstVisible, lastVisible;

    @Nullable
    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String oidTemp = getArguments().getString("oid", "");
        // A missing or empty oid argument falls back to a fixed default.
        oid = TextUtils.isEmpty(oidTemp) ? "1042015:twali" : oidTemp;
        rootView = inflater.inflate(R.layout.fragment_group_news, container, false);
        listView = (SwipeListView) rootView.findViewById(R.id.feed_list_group);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GroupNewsAdapter(getActivity());
        listView.setAdapter(adapter);
        View footerView = new View(getActivity());
        int padding = DisplayUtils.dpToPx(20.0F);
        // Adds a blank footer 20dp high below the last group; the values in
        // AbsListView.LayoutParams are pixels.
        footerView.setLayoutParams(new AbsListView.LayoutParams(100, padding));
        listView.addFooterView(footerView);

        loadingView = (LoadingInterface) rootView.findViewById(R.id.group_loading_view);
        loadingView.showPage(PageStyle.GroupNewsFragment);
        loadingView.setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onNoDataViewClicked() {

            }

            @Override
            public void onNoNetViewClicked() {
                refreshData();
            }

            @Override
            public void onErrorViewClicked() {
                refreshData();
            }
        });

        // Starts the first load as soon as the views exist; the scroll listener below does not
        // wait for the data.
        refreshData();
        listView.setOnScrollListener(new SwipeListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(SwipeListView view, int scrollState) {
                // When scrolling stops, log the object ids of the visible groups
                if (scrollState == 0 && !dataList.isEmpty()) {
                    StringBuilder buffer = new StringBuilder();
                    String key = "oid_list:";
                    buffer.append(key);
                    // Only the first element's type is checked, and ids are collected only when it
                    // is a GroupNewsData.
                    Object object = dataList.get(0);
                    if (object != null) {
                        if (object instanceof GroupNewsData) {
                            for (int index = firstVisible; index <= lastVisible; index++) {
                                // Positions at or beyond dataList.size() are skipped, so a
                                // lastVisible past the data adds nothing.
                                if (index < dataList.size()) {
                                    GroupNewsData data = (GroupNewsData) dataList.get(index);
                                    for (SubGroupNewsData subGroupNewsData : data.getSubGroupNewsDatas()) {
                                        buffer.append(subGroupNewsData.mObjectId + ",");
                                    }
                                }
                            }
                        }
                        String result = buffer.toString();
                        // Something was appended, so the trailing comma is dropped, turning
                        // "oid_list:a,b," into "oid_list:a,b" before the action is saved.
                        if (result.length() > key.length()) {
                            result = result.substring(0, result.length() - 1);
                            ActionAppendExtra oidAction = new ActionAppendExtra(logSource, result);
                            ActionUtils.saveAction(oidAction);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(SwipeListView view, int dx, int dy) {
                // The adapter and its items are taken on the first scroll only, and logSource is
                // set only when that adapter is a GroupNewsAdapter.
                if (listAdapter == null) {
                    listAdapter = listView.getAdapter();
                    if (listAdapter != null) {
                        ArrayListAdapter currentAdapter = listAdapter;
                        dataList = currentAdapter.getItems();
                        if (currentAdapter instanceof GroupNewsAdapter) {
                            logSource = "30000140";
                        }
                    }
                }

                firstVisible = view.getFirstVisiblePosition();
                lastVisible = view.getLastVisiblePosition();
            }
        });
        return rootView;
    }

    /**
     * Takes a new target oid and stores an empty string for a missing extra, but passes the raw
     * extra to scrollToOid. If no loaded group matches, the list reloads and the success handler
     * scrolls again to the stored oid.
     */
    public void handleIntent(Intent intent) {
        String oidTemp = intent.getStringExtra("oid");
        oid = oidTemp == null ? "" : oidTemp;
        if (!scrollToOid(oidTemp)) {
            refreshData();
        }
    }

    private void refreshData() {
        // Clears the old groups first, so a retry or reload shows no stale entries behind the
        // loading view.
        adapter.clear();
        adapter.notifyDataSetChanged();
        loadingView.showLoading();
        loadGroupNews();
    }

    public void loadGroupNews() {
        GroupNewsRequest request = new GroupNewsRequest();
        // TAG is the inherited request tag.
        request.enqueue(TAG, createSuccessListener(), createErrorListener());
    }

    private HttpSuccessListener<JSONObject> createSuccessListener() {
        return new HttpSuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                JSONArray jsonArray;
                try {
                    // A status other than 1, or a missing status or data field, shows the error
                    // view and nothing is parsed.
                    int state = response.getInt("status");
                    if (state != 1) {
                        loadingView.showError();
                        return;
                    }
                    jsonArray = response.getJSONArray("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingView.showError();
                    return;
                }

                ArrayList<GroupNewsData> groupNewsList = new ArrayList<GroupNewsData>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray articles = null;
                    String groupOid = "";
                    String title = "";
                    String imgUrl = "";
                    // Default for string-content items, but optInt below returns 0, not 1, when
                    // mode is absent.
                    int mode = 1;
                    boolean noLanding = false;

                    GroupNewsData data = new GroupNewsData();
                    String publish_time = "";
                    String schema = "";
                    long originTime = 0l;
                    try {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // The type of content sets the shape. A string makes one item that opens
                        // through its schema (noLanding), and an array gives the article list of
                        // its first element. Any other non-null value is read again as an array,
                        // and the entry is skipped when it is not one.
                        Object contentObject = item.opt("content");
                        if (contentObject != null) {
                            if (contentObject instanceof String) {
                                title = contentObject.toString();
                                imgUrl = item.getString("img_url");
                                mode = item.optInt("mode");
                                noLanding = true;
                                schema = item.getString("schema");
                            } else if (contentObject instanceof JSONArray) {
                                JSONArray jsonArrayOnlyArticle = ((JSONArray) contentObject).getJSONObject(0).
                                        getJSONArray("article");
                                groupOid = item.getString("oid");
                                articles = jsonArrayOnlyArticle;
                            } else {
                                JSONArray jsonArrayArticle = item.getJSONArray("content").
                                        getJSONObject(0).getJSONArray("article");
                                groupOid = item.getString("oid");
                                articles = jsonArrayArticle;
                            }
                        }
                        // An entry without a time field is skipped by the catch below; an entry
                        // without content is kept with no children.
                        publish_time = DateUtils.formatPublishTime(thisContext, item.getString("time"));
                        originTime = Long.parseLong(item.getString("time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // One bad entry skips only that group, not the whole response.
                        continue;
                    }


                    ArrayList<SubGroupNewsData> subGroupNewsDataList = new ArrayList<SubGroupNewsData>();
                    if (articles != null && noLanding == false) {
                        for (int j = 0; j < articles.length(); j++) {
                            JSONObject articleJsonObject = null;
                            SubGroupNewsData subGroupNewsData = null;
                            try {
                                articleJsonObject = articles.getJSONObject(j);
                                subGroupNewsData = new SubGroupNewsData();
                                // oid, isVideo, source, title and h5Url are required; if any one
                                // is missing, only this article is dropped.
                                subGroupNewsData.mObjectId = articleJsonObject.getString("oid");
                                subGroupNewsData.setIsLarge(articleJsonObject.optInt("is_large") == 1);
                                subGroupNewsData.setIsVideo(articleJsonObject.getInt("isVideo") == 1);
                                subGroupNewsData.original_url = articleJsonObject.getString("source");
                                subGroupNewsData.mCardTitle = articleJsonObject.getString("title");
                                subGroupNewsData.mCardArticleUrl = articleJsonObject.getString("h5Url");
                                subGroupNewsData.setNoLanding(noLanding);
                                subGroupNewsData.setMode(articleJsonObject.optInt("mode"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }

                            // Only an img object with a non-null url sets an image; an img array
                            // leaves none.
                            Object imgObj = articleJsonObject.opt("img");
                            if (imgObj != null) {
                                if (imgObj instanceof JSONObject) {
                                    JSONObject imgJsonObject = (JSONObject) imgObj;
                                    if (imgJsonObject != null && !imgJsonObject.isNull("url")) {
                                        subGroupNewsData.setImgUrl(imgJsonObject.optString("url"));
                                    }
                                } else if (imgObj instanceof JSONArray){

                                }
                            }
                            // Each child keeps a link to its parent group.
                            subGroupNewsData.setParentGroup(data);
                            subGroupNewsDataList.add(subGroupNewsData);
                        }
                    } else if (noLanding == true) {
                        SubGroupNewsData subGroupNewsData = new SubGroupNewsData();
                        subGroupNewsData.mCardTitle = title;
                        subGroupNewsData.setNoLanding(noLanding);
                        subGroupNewsData.setImgUrl(imgUrl);
                        subGroupNewsData.setMode(mode);
                        subGroupNewsData.setSchema(schema);
                        // Uses the large layout only when there is an image and a mode other than
                        // 1. For example, img_url set with mode 2 gives large, and a missing mode
                        // reads as 0 and also gives large.
                        if (TextUtils.isEmpty(imgUrl)) {
                            subGroupNewsData.setIsLarge(false);
                        } else if (mode == 1) {
                            subGroupNewsData.setIsLarge(false);
                        } else {
                            subGroupNewsData.setIsLarge(true);
                        }
                        subGroupNewsData.setIsVideo(false);
                        // groupOid is not read for string content, so this id stays empty.
                        subGroupNewsData.mObjectId = groupOid;
                        subGroupNewsData.setParentGroup(data);
                        subGroupNewsDataList.add(subGroupNewsData);
                    }

                    data.setOid(groupOid);
                    data.setPublish_time(publish_time);
                    data.setOrigin_time(originTime);
                    data.setSubGroupNewsDatas(subGroupNewsDataList);
                    groupNewsList.add(data);
                }

                if (groupNewsList.size() > 0) {
                    // Ordered by GroupNewsData's own compareTo.
                    Collections.sort(groupNewsList);
                    loadingView.hide();
                    adapter.setItems(groupNewsList);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the stored oid once the new items are in the adapter.
                    scrollToOid(oid);
                } else {
                    // When every entry was skipped or the data array was empty, the no-data view
                    // is shown.
                    loadingView.showNoData();
                }
            }
        };
    }

    /**
     * Finds the first group whose oid matches and scrolls to its index plus one; with three groups
     * and a match at index 1, the list goes to position 2. Without a match the loop ends at the
     * size and the list scrolls to that position, 3 in the same example. Returns whether a match
     * was found.
     */
    public boolean scrollToOid(String oid) {
        int index = 0;
        boolean isFound = false;
        for (index = 0; index < adapter.getItems().size(); index++) {
            GroupNewsData data = (GroupNewsData) adapter.getItems().get(index);
            if (data.getOid().equals(oid)) {
                listView.scrollToPosition(index + 1);
                isFound = true;
                break;
            }
        }

        if (index == adapter.getItems().size()) {
            listView.scrollToPosition(index);
        }
        return isFound;
    }

    private HttpErrorListener createErrorListener() {
        return new HttpErrorListener() {

            @Override
            public void onError(NetError error) {
                // Connectivity at the time of failure picks the error view or the no-network view;
                // both retry through refreshData.
                if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    loadingView.showError();
                } else {
                    loadingView.showNoNet();
                }

            }
        };
    }

}
