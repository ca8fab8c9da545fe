/*
 * Pairs a list view with a presenter for the hot ranking page. The presenter fetches pages, cached
 * data and one pushed card by id, and answers through the view's show methods. In return, the view
 * exposes its current cards through getState, which the presenter uses to decide whether the cache
 * is stale, and it reloads on refresh.
 */
package com.sina.app.weiboheadline.discovery.hotranking;

import com.sina.app.weiboheadline.Callback;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.ui.model.HotRankCardInfo;
import com.sina.app.weiboheadline.view.FeedListBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface HotRankContract {

    /**
     * The presenter hands itself to the view through onResult from its own constructor.
     */
    interface ViewContract extends Callback<PresenterContract> {

        void showData(FeedListBase.RequestType type, List<HotRankCardInfo> list);

        void showCachedData(List<HotRankCardInfo> list);

        /**
         * errorCode is -1 for a transport failure; otherwise it is the code parsed from an errors
         * response.
         */
        void showLoadError(FeedListBase.RequestType type, NetError error, int errorCode);

        void showPushError(NetError error, String errorMessage);

        void showPushCard(HotRankCardInfo card);

        ArrayList<HotRankCardInfo> getState();

        void refresh();

    }

    interface PresenterContract {

        void loadCache();

        void loadPage(FeedListBase.RequestType type, Map<String, String> params);

        void loadPushCard(String hotId);

        void cancelRequests();

        void clearStaleCache();

    }

}
