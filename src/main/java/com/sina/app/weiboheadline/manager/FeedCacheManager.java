/*
 * Caches feed cards in memory per channel: one SparseArray for pageId 2 and another for all other
 * pages. getFeedCache and addFeedCache share the rule that follow channel 14 maps to key 17 when
 * logged out. Reads and writes must therefore happen under the same login state to reach the same
 * entry. Two static lists track object IDs that are not collected or cannot be shared.
 */
package com.sina.app.weiboheadline.manager;

import android.util.SparseArray;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedCacheManager {

    /**
     * 存储没有被收藏的 oid list
     */
    public static final ArrayList<String> unCollectOidList = new ArrayList<String>();
    /**
     * 离线和错误不能分享的
     */
    public static final ArrayList<String> offlineAndWrongOidList = new ArrayList<String>();

    private static FeedCacheManager instance = new FeedCacheManager();


    public static FeedCacheManager getInstance() {
        return instance;
    }

    public SparseArray<List<PageCardInfo>> feedCache = new SparseArray<List<PageCardInfo>>();

    public SparseArray<List<PageCardInfo>> floatFeedCache = new SparseArray<List<PageCardInfo>>();

    public List<PageCardInfo> getFeedCache(int pageId,int feedCateId) {
        List<PageCardInfo> data = null;
        if(pageId == 2) {
            data = floatFeedCache.get(feedCateId);
        } else {
            // 未登录时关注频道使用单独的缓存
            if (feedCateId == 14 && !HeadlineApplication.isLogin) {
                // Logged-out follow feeds live under key 17 so they never mix with the logged-in
                // follow feed stored under 14.
                feedCateId = 17;
            }
            data = feedCache.get(feedCateId);
        }
        return data;
    }

    public void addFeedCache(int pageID, int feedCateId, List<PageCardInfo> feedList) {
        // Only the first 20 items are kept. subList returns a view, so later changes to the
        // caller's list show through the cached entry. A null list is stored as is.
        if(feedList != null && feedList.size() >20) {
            feedList = feedList.subList(0,20);
        }
        if(pageID == 2) {
            floatFeedCache.put(feedCateId, feedList);
        } else {
            if (feedCateId == 14 && !HeadlineApplication.isLogin) {
                feedCateId = 17;
            }
            feedCache.put(feedCateId, feedList);
        }
    }

    /**
     * Page 2 clears only the floating cache; any other ID clears the main cache for every channel.
     */
    public void clearCacheData(int pageID) {
        if(pageID == 2) {
            floatFeedCache.clear();
        } else {
            feedCache.clear();
        }

    }
}
