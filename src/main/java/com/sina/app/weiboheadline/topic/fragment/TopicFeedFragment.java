/*
 * Shows a topic's cards in a FeedListPageCardInfo set up with load-more and pull-to-load off, and
 * serves as that list's request provider. When the list asks for data, onRequest sends one
 * TopicRequest built from the stored ids. Parsed cards go to onDataLoaded; on error, refreshData
 * is called with the same request type. Tapping any loading-view error state calls loadInitial
 * again, and resetParams cancels requests queued under the fragment's tag.
 */
package com.sina.app.weiboheadline.topic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.request.TopicRequest;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.ui.adapter.PageCardAdapter;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListPageCardInfo;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Cards of a topic, loaded from articles/show by the topic's oid (args_oid) and the article the
 * topic was opened from (article_id). The first load starts when the host resumes. Each answer
 * hands the topic's share info to the host activity as event 1.
 */
public class TopicFeedFragment extends BaseListFragment implements FeedListBase.RequestParamProvider {

    /**
     * Read once from the arguments in onCreate; both stay null when no arguments were given.
     */
    private String oid;
    private String articleId;
    private FeedListPageCardInfo feedList;
    private PageCardAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            oid = args.getString("args_oid");
            articleId = args.getString("article_id");
        }
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_topic_feed, container, false);
        feedList = (FeedListPageCardInfo) root.findViewById(R.id.feed_list);
        // Built around the list's own view; onHostResume checks its size to decide whether to
        // load.
        adapter = new PageCardAdapter(feedList.getListView());
        // Load-more and pull-to-load are turned off, so every request comes from loadInitial.
        feedList.setAdapter(adapter)
                .setLoadMoreView(getLoadMoreView())
                .setCanLoadMore(false)
                .setCanPullToLoad(false)
                .setPageStyle(PageStyle.TopicFragment)
                .setRequestParamProvider(this)
                .setPageId("30000186");
        feedList.setAutoPlayOnScrollListener(this);
        // All three retry paths do the same thing: start the first load again.
        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                feedList.loadInitial();
            }

            @Override
            public void onNoDataViewClicked() {
                feedList.loadInitial();
            }

            @Override
            public void onNoNetViewClicked() {
                feedList.loadInitial();
            }
        });
        return root;
    }

    /**
     * Called from the host's onResume; loads the topic while nothing is shown yet.
     */
    public void onHostResume() {
        // feedList is null before the view exists, and adapter is set together with it. Once any
        // card is shown, a resume does not reload; an empty answer leaves size 0, so the next
        // resume tries again.
        if (feedList != null && adapter.getSize() == 0) {
            feedList.loadInitial();
        }
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // The params maps are empty because onRequest builds its request from the stored ids and
        // ignores params.
        return new HashMap<>();
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        return new HashMap<>();
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        return new HashMap<>();
    }

    @Override
    public void onRequest(final FeedListBase.RequestType requestType, HashMap<String, String> params) {
        // Every request type sends the same request, so a load-new and the first load fetch the
        // same data.
        TopicRequest request = new TopicRequest(articleId, oid);
        // This tag matches the one resetParams cancels.
        request.enqueue("TopicFeedFragment", new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                HeadlineData data = JsonParser.parseArticleData(response);
                // A failed parse or null data becomes an empty list, so onDataLoaded always
                // receives a non-null list.
                List<PageCardInfo> cards = (data != null && data.data != null)
                        ? data.data : new ArrayList<PageCardInfo>();
                feedList.onDataLoaded(requestType, cards);
                // Share info comes from the "data" object of the raw response. Missing keys give
                // empty strings through optString, and the fragment's oid is added.
                JSONObject topic = response.optJSONObject("data");
                // getActivity() is null after detach, and instanceof is false for null, so no
                // event is sent then.
                if (topic != null && getActivity() instanceof BaseActivity.ActivityEventListener) {
                    ForwardDialog.ForwardInfo forwardInfo = new ForwardDialog.ForwardInfo(
                            topic.optString("title"), topic.optString("description"),
                            topic.optString("image"), topic.optString("share_url"), oid);
                    ((BaseActivity.ActivityEventListener) getActivity()).onNotify(1, forwardInfo);
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                // On failure the list is told to refresh with the same request type that failed.
                feedList.refreshData(requestType);
            }
        });
    }

    @Override
    public void resetParams() {
        // Drops any request still queued under this fragment's tag, so its callbacks will not
        // reach the list.
        HttpRequest.cancelPendingRequests("TopicFeedFragment");
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    protected int getListTopOffset() {
        // No top or bottom offset: the list's own bounds are used as they are.
        return 0;
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected SwipeListView getListView() {
        // Null until onInnerCreateView has run.
        return feedList != null ? feedList.getListView() : null;
    }
}
