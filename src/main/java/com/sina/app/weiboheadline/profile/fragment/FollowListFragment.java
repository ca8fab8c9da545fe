/*
 * Shows one paged list of followed items, of type source or tag, and fetches pages from the
 * users/follows endpoint. The FeedListFollowItem drives loading: it takes parameters from this
 * fragment as its RequestParamProvider and then calls onRequest, which sends a JSON request under
 * TAG. Parsed items go back to the list with the same request type, and the response cursor is
 * kept for the next load-more. Loading starts from onPreload when the adapter is empty, from
 * onResume when visible, and from the retry views. Pending requests are cancelled on destroy and
 * on reset.
 */
package com.sina.app.weiboheadline.profile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.base.network.RequestUtils;
import com.sina.app.weiboheadline.base.network.SdkRequestUtils;
import com.sina.app.weiboheadline.profile.adapter.FollowItemAdapter;
import com.sina.app.weiboheadline.profile.model.FollowItem;
import com.sina.app.weiboheadline.profile.model.FollowListItem;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListFollowItem;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FollowListFragment extends BaseListFragment implements FeedListBase.RequestParamProvider {
    /**
     * Defaults to source when the arguments carry a null or empty type; it is sent as the type
     * parameter.
     */
    private String type = "source";

    private FeedListFollowItem listView;
    private FollowItemAdapter adapter;

    /**
     * Cursor for the next page, null until a response supplies one; a response without next leaves
     * the old value.
     */
    private String nextCursor;
    /**
     * Errors from both initial and load-more requests end up in listView.refresh().
     */
    HttpErrorListener errorListener = new HttpErrorListener() {
        @Override
        public void onError(NetError error) {
            listView.refresh();
        }
    };

    public static FollowListFragment newInstance(String type) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read in onAttach, which runs before onInnerCreateView, so type is set before the list
        // exists or any parameters are built.
        String type = getArguments().getString("type");
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followlist, container, false);
        listView = (FeedListFollowItem) view.findViewById(R.id.feed_list_follow);
        initListView();
        return view;
    }

    private void initListView() {
        adapter = new FollowItemAdapter(thisContext);
        // Pull-to-load is off and load-more is on; the list calls back into onRequest and the
        // parameter methods below.
        listView.setAdapter(adapter)
                .setLoadMoreView(getLoadMoreView())
                .setCanLoadMore(true)
                .setCanPullToLoad(false)
                .setPageStyle(PageStyle.FollowListFragment)
                .setRequestParamProvider(this);

        // The error and no-network views retry from the start; the no-data view does nothing.
        listView.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                listView.loadInitial();
            }

            @Override
            public void onNoNetViewClicked() {
                listView.loadInitial();
            }

            @Override
            public void onNoDataViewClicked() {

            }
        });
    }

    @Override
    public CommonLoadMoreView getLoadMoreView() {
        // loadMoreView is inherited; its texts are set here before it is given to the list.
        loadMoreView.setLoadMoreText(R.string.load_more_collect);
        loadMoreView.setNoDataText(R.string.temp_nomore_follow);
        return loadMoreView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request from onRequest still pending under TAG.
        HttpRequest.cancelPendingRequests(TAG);
    }

    @Override
    public void onPreload() {
        // Only an empty adapter triggers a load, so switching back to a filled page keeps its
        // items.
        if (adapter.getSize() <= 0) {
            listView.loadInitial();
        }
    }

    @Override
    public void onRequest(final FeedListBase.RequestType type,
                          HashMap<String, String> extParams) {
        // The listener captures type, so parsed items are reported as the same kind of request,
        // initial or load more.
        HttpSuccessListener listener = new HttpSuccessListener() {

            @Override
            public void onSuccess(Object response) {
                parseFollowList((JSONObject) response);
            }

            public void parseFollowList(JSONObject response) {
                try {
                    FollowListItem result = new Gson().fromJson(response.toString(), FollowListItem.class);
                    List<FollowItem> itemList = result.getItems();
                    if (itemList != null) {
                        // Items are shown before the page check: with a page size of 20, a page of
                        // 7 is shown and then switches the footer to no-data mode, while a full
                        // page of 20 keeps load-more on.
                        listView.onDataLoaded(type, itemList);
                        // a short page means there is nothing more to load
                        if (itemList.size() < 20) {
                            listView.setCanLoadMore(false);
                            listView.getLoadMoreView().setNoDataMode();
                            listView.getLoadMoreView().show();
                        }
                    }
                    if (result.getNext() != null) {
                        nextCursor = result.getNext().getCursor();
                    }
                } catch (Exception e) {
                    // a malformed response is ignored
                }
            }
        };

        // The shared public parameters and extParams are appended to the users/follows URL.
        String url = SdkRequestUtils.assembleParams(ServerUrlManager.getInstance().buildUrl("users/follows"),
                RequestUtils.getPublicParams(), extParams);

        HttpJSONRequest request = new HttpJSONRequest(0, url);
        request.enqueue(TAG, listener, errorListener);
    }

    @Override
    public void resetParams() {
        // Only cancels pending requests; nextCursor and type keep their values.
        HttpRequest.cancelPendingRequests(TAG);
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        HashMap<String, String> params = new HashMap<>();
        // The page size of 20 must match the threshold in parseFollowList that decides whether
        // more pages exist.
        params.put("page[size]", String.valueOf(20));
        params.put("type", type);
        return params;
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        // No load-new parameters, since pull-to-load is disabled.
        return null;
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page[size]", String.valueOf(20));
        // nextCursor is still null here if no response has supplied one yet.
        params.put("page[cursor]", nextCursor);
        params.put("type", type);
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the start each time the fragment resumes while visible, unlike onPreload,
        // which needs an empty adapter.
        if (isFragmentVisibleToUser()) {
            listView.loadInitial();
        }
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return false;
    }

    @Override
    protected int getListTopOffset() {
        return 0;
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected SwipeListView getListView() {
        return null;
    }
}
