/*
 * Abstract base for category feed fragments that builds request parameters for the three load
 * kinds and sends them as a HeadlineFeedRequest. The list asks for start, new or more parameters,
 * then calls onRequest. onRequest wraps the subclass's success listener with the category id and
 * queues the request under the subclass's getState tag. resetParams cancels everything pending
 * under that tag. Subclasses supply the tag, both listeners and refresh, which onResume calls.
 */
package com.sina.app.weiboheadline.mainfeed.fragment;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.VideoPlayAction;
import com.sina.app.weiboheadline.log.action.VideoPlaybackAction;
import com.sina.app.weiboheadline.mainfeed.adapter.SmartViewCardAdapter;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.request.HeadlineFeedRequest;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListBase.RequestType;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseFeedFragment extends BaseListFragment
        implements FeedListBase.RequestParamProvider {

    protected int pageIndex;
    protected String cateId;//频道Id              查询频道的内容
    protected String defaultTag = "";
    protected Handler handler2 = new Handler();

    protected SmartViewCardAdapter adapter;
    protected String oids, vuid;
    /**
     * Identify parameters are sent only when this is true and oids is non-empty; vuid is added
     * only alongside them.
     */
    protected boolean identifyEnabled;

    @Override
    public void onAttach(Activity activity) {
        // TAG is set to the concrete subclass's simple name before the superclass attach runs.
        TAG = this.getClass().getSimpleName();
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        // refresh runs before the superclass's onResume.
        refresh();
        super.onResume();
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("load", "new");
        params.put("cate_id", String.valueOf(cateId));
        params.put("max_id", "0");
        params.put("min_id", "0");
        // The page size comes from per-category user settings.
        params.put("num", String.valueOf(SettingsUtils.getUserLoadCount(cateId)));
        if (identifyEnabled && !TextUtils.isEmpty(oids)) {
            params.put("identify", "1");
            params.put("oids", oids);
            if (!TextUtils.isEmpty(vuid)) {
                params.put("vuid", vuid);
            }
        }
        // guest_uid is added only when the guest user id is non-empty; the id is looked up twice.
        if (!TextUtils.isEmpty(WbSdkManager.getGuestUserId(thisContext))) {
            params.put("guest_uid", WbSdkManager.getGuestUserId(thisContext));
        }
        return params;
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        //记录统计
        ActionUtils.saveAction(new VideoPlayAction(mPageActionInfo.getUicode()).setVideo(cateId, this instanceof VideoFeedFragment));
        HashMap<String, String> params = new HashMap<>();
        params.put("load", "new");
        params.put("cate_id", String.valueOf(cateId));
        // Load-new and load-more send the adapter's current max and min ids, so paging is relative
        // to what is already shown.
        params.put("max_id", String.valueOf(adapter.maxId));
        params.put("min_id", String.valueOf(adapter.minId));
        params.put("num", String.valueOf(SettingsUtils.getUserLoadCount(cateId)));
        if (identifyEnabled && !TextUtils.isEmpty(oids)) {
            params.put("identify", "1");
            params.put("oids", oids);
            if (!TextUtils.isEmpty(vuid)) {
                params.put("vuid", vuid);
            }
        }
        if (!TextUtils.isEmpty(WbSdkManager.getGuestUserId(thisContext))) {
            params.put("guest_uid", WbSdkManager.getGuestUserId(thisContext));
        }
        return params;
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        CateCacheManager.getInstance().getSubscribedCate(cateId);
        // Each load-more records a playback action. Load-more never sends identify parameters.
        ActionUtils.saveAction(new VideoPlaybackAction(mPageActionInfo.getUicode()).setVideo(cateId, this instanceof VideoFeedFragment));
        HashMap<String, String> params = new HashMap<>();
        params.put("load", "more");
        params.put("cate_id", String.valueOf(cateId));
        params.put("max_id", String.valueOf(adapter.maxId));
        params.put("min_id", String.valueOf(adapter.minId));
        params.put("num", String.valueOf(SettingsUtils.getUserLoadCount(cateId)));
        if (!TextUtils.isEmpty(WbSdkManager.getGuestUserId(thisContext))) {
            params.put("guest_uid", WbSdkManager.getGuestUserId(thisContext));
        }
        return params;
    }

    @Override
    public void onRequest(final RequestType requestType, HashMap<String, String> params) {
        boolean isLogin = BaseConfig.isLoggedIn();
        HttpSuccessListener<JSONObject> successListener = createSuccessListener(requestType, isLogin);
        HttpErrorListener errorListener = createErrorListener(requestType, isLogin);
        HeadlineFeedRequest request = new HeadlineFeedRequest(params);
        // Wraps the success listener with cateId, so responses pass through HeadlineFeedRequest's
        // inner listener first.
        HeadlineFeedRequest.InnerSuccessListener innerSuccessListener = new HeadlineFeedRequest.InnerSuccessListener(cateId, successListener);
        request.enqueue(getState(), innerSuccessListener, errorListener);
    }

    @Override
    public void resetParams() {
        // Cancels all pending requests tagged with this fragment's getState value.
        HttpRequest.cancelPendingRequests(getState());
    }

    protected abstract String getState();

    public abstract void refresh();

    protected abstract HttpSuccessListener<JSONObject> createSuccessListener(
            RequestType requestType, boolean isLogin
    );

    protected abstract HttpErrorListener createErrorListener(RequestType requestType, boolean isLogin);

    public interface FeedStateHolder {
        int getPageIndex();

        void setPageIndex(int position);

        String getCateName();

        void setCateName(String cateName);

        String getUiCode2();

        void setUiCode(String uiCode);
    }

    /**
     * Callback reporting a refresh outcome (whether data arrived, a toast text and a type) and
     * changes in loading state.
     */
    public interface RefreshCallback {
        void onRefreshed(boolean hasData, String toastMessage, int type);
        void onLoadingChanged(boolean loading);
    }



}
