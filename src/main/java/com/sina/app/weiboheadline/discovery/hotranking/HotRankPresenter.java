/*
 * Serves HotRankFragment by fetching ranking pages and single pushed cards over HTTP, reading and
 * writing the cached ranking response, and forwarding each outcome to the view. A non-empty page
 * response is cached as raw JSON under key 30, and loadCache reads it back in an AsyncTask before
 * the view starts a network load. All requests share the tag HotRankingPresenter, so
 * cancelRequests drops page and push requests together. clearStaleCache drops the cache and
 * refreshes the view when any shown card matches an id in FeedCardCache.cardIds.
 */
package com.sina.app.weiboheadline.discovery.hotranking;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.dao.cache.HotRankCacheDao;
import com.sina.app.weiboheadline.discovery.hotranking.model.HotRankCacheModel;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.request.HotRankPushRequest;
import com.sina.app.weiboheadline.request.MainHotRankRequest;
import com.sina.app.weiboheadline.ui.model.HotRankCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.view.FeedListBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotRankPresenter implements HotRankContract.PresenterContract {

    /**
     * Held for the presenter's lifetime; every callback goes straight to it.
     */
    private HotRankContract.ViewContract view;

    public HotRankPresenter(@NonNull HotRankContract.ViewContract view) {
        this.view = view;
        // Called in the constructor, so the view already holds this presenter before the
        // constructor returns.
        this.view.onResult(this);
    }

    @Override
    public void loadPage(FeedListBase.RequestType type, Map<String, String> params) {
        HttpSuccessListener<JSONObject> successListener = successListener(type);
        HttpErrorListener errorListener = errorListener(type);
        MainHotRankRequest request = new MainHotRankRequest(params);
        request.enqueue("HotRankingPresenter", successListener, errorListener);
    }

    @Override
    public void loadCache() {
        CacheLoadTask task = new CacheLoadTask();
        task.execute();
    }

    @Override
    public void loadPushCard(String hotId) {
        HttpSuccessListener<JSONObject> successListener = pushSuccessListener(hotId);
        HttpErrorListener errorListener = pushErrorListener();
        HotRankPushRequest request = new HotRankPushRequest(hotId);
        request.enqueue("HotRankingPresenter", successListener, errorListener);
    }

    @Override
    public void cancelRequests() {
        HttpRequest.cancelPendingRequests("HotRankingPresenter");
    }

    @Override
    public void clearStaleCache() {
        // A missing or empty list means nothing shown can be stale, so the cache is left alone.
        ArrayList<HotRankCardInfo> list = view.getState();
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<String> cardIds = FeedCardCache.cardIds;
        boolean contains = false;
        // Stops at the first non-empty id that matches a page card of any shown card. For example,
        // ids ["", "x"] skip the empty entry, and the cache is cleared if a shown card holds page
        // card x.
        for (int i = 0; i < cardIds.size(); i++) {
            String oid = cardIds.get(i);
            LogPrinter.logInfo("HotRankingPresenter", "取到的要删除的oid:" + oid);
            if (!TextUtils.isEmpty(oid)) {
                for (SmartViewCardInfo info : list) {
                    if (info.getPageCardInfo(oid) != null) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    break;
                }
            }
        }
        if (contains) {
            clearCache();
            view.refresh();
        }
    }

    private HttpErrorListener errorListener(final FeedListBase.RequestType type) {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                // Transport failures carry -1 as their code.
                view.showLoadError(type, error, -1);
            }
        };
    }

    private HttpErrorListener pushErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                view.showPushError(error, "");
            }
        };
    }

    private HttpSuccessListener<JSONObject> successListener(final FeedListBase.RequestType type) {
        return new HttpSuccessListener() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((JSONObject) data);
            }

            public void handleSuccess(JSONObject data) {
                // A response with an errors key goes to showLoadError with a null NetError and the
                // first error's code; nothing is cached.
                if (data.has("errors")) {
                    int errorCode = parseErrorCode(data);
                    view.showLoadError(type, null, errorCode);
                } else {
                    List<HotRankCardInfo> hotRankCardInfos = JsonParser.parseHotRankList(data);
                    // Only a non-empty list is cached, so an empty answer never replaces a good
                    // cache; the view still receives the list, even when it is null or empty.
                    if (hotRankCardInfos != null && !hotRankCardInfos.isEmpty()) {
                        cacheResponse(data);
                    }
                    view.showData(type, hotRankCardInfos);
                }
            }
        };
    }

    private HttpSuccessListener<JSONObject> pushSuccessListener(final String id) {
        return new HttpSuccessListener() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((JSONObject) data);
            }

            public void handleSuccess(JSONObject data) {
                // The order matters: an errors key wins over a meta toast, which wins over parsing
                // cards.
                if (data.has("errors")) {
                    view.showPushError(new NetError(), "");
                } else if (data.optJSONObject("meta") != null && !isBlankToast(data.optJSONObject("meta").optString("toast"))) {
                    // 服务端返回了提示文案时直接弹出
                    view.showPushError(null, data.optJSONObject("meta").optString("toast"));
                } else {
                    // Picks the first parsed card whose id equals the requested one; with no
                    // match, the view gets null.
                    List<HotRankCardInfo> cards = JsonParser.parseHotRankSingle(data);
                    HotRankCardInfo matched = null;
                    if (cards != null) {
                        for (HotRankCardInfo card : cards) {
                            if (TextUtils.equals(id, card.id)) {
                                matched = card;
                                break;
                            }
                        }
                    }
                    view.showPushCard(matched);
                }
            }
        };
    }

    /**
     * Reads the cache off the main thread, then parses and delivers it in onPostExecute on the
     * main thread.
     */
    class CacheLoadTask extends AsyncTask<Void, Void, HotRankCacheModel> {

        @Override
        protected HotRankCacheModel doInBackground(Void... params) {
            return loadFromCache(params);
        }

        @Override
        protected void onPostExecute(HotRankCacheModel result) {
            deliverCache(result);
        }

        protected HotRankCacheModel loadFromCache(Void... params) {
            return HotRankCacheDao.getInstance().getHotRankCache(30);
        }

        protected void deliverCache(HotRankCacheModel result) {
            List<HotRankCardInfo> cardInfoList = null;
            if (result != null && result.getContent() != null) {
                // A parse failure leaves the list null, and showCachedData is still called, so the
                // view goes on to its network load.
                try {
                    JSONObject json = new JSONObject(result.getContent());
                    cardInfoList = JsonParser.parseHotRankList(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            view.showCachedData(cardInfoList);
        }
    }

    // cache dao operations

    private void cacheResponse(JSONObject json) {
        // Stores the whole response text with the current time under the same key 30 that
        // loadCache and clearCache use.
        HotRankCacheDao.getInstance().setHotRankCache(json.toString(), 30, System.currentTimeMillis());
    }

    private void clearCache() {
        HotRankCacheDao.getInstance().deleteHotRankCache(30);
    }

    private int parseErrorCode(JSONObject json) {
        // Returns the optInt code of the first errors element, which is 0 when that element lacks
        // a code. It returns -1 when the errors array is missing or empty; e.g. errors [{code:
        // 100}] gives 100.
        int errorCode = -1;
        try {
            JSONObject errorJson = (JSONObject) json.getJSONArray("errors").get(0);
            errorCode = errorJson.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    private boolean isBlankToast(String toast) {
        // Treats a missing toast, an empty one, or the text null in any case, such as NULL, as no
        // toast.
        return TextUtils.isEmpty(toast) || TextUtils.equals("null", toast.toLowerCase());
    }

}
