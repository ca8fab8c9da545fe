/*
 * Fetches pinned cards for each channel from the widgets/stick endpoint, keeps them in a static
 * map keyed by channel id with an expiry in epoch seconds, and prepends them to a feed adapter.
 * startUpdate and refreshOnLaunch must be called on the main thread; each creates a
 * FeedTopUpdateTask that runs on one single-thread executor, so fetches and parses happen one at a
 * time. In the background the task refetches only when the expiry has passed, then reads the
 * channel's list, and onPostExecute inserts that list at the top of the adapter.
 */
package com.sina.app.weiboheadline.manager;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.mainfeed.adapter.SmartViewCardAdapter;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedTopManager {

    private static FeedTopManager instance = new FeedTopManager();
    /**
     * Written on the executor thread and read from the main thread through getTopDataByCateId.
     */
    private static Map<String, List<SmartViewCardInfo>> cache = new ConcurrentHashMap<>();
    /**
     * Epoch seconds; it starts at 0, so isExpired is true until a response carrying meta has been
     * parsed.
     */
    private static long expireTime;
    /**
     * One worker thread, so tasks run one after another in submission order and never clear or
     * fill the map at the same time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();


    private FeedTopManager() {

    }

    /**
     * Returns parseData's result; a null response or any thrown exception gives false and leaves
     * the map untouched.
     */
    private static boolean requestDataFromNetSync() {
        LogPrinter.logInfo("feedtop_manager", "requestDataFromNetSync()|开始");
        try {
            // The response is returned by this call directly, so it blocks; it is only reached
            // from doInBackground on the executor thread.
            JSONObject jsonObject = new HttpJSONRequest(0, "widgets/stick").execute();
            if (jsonObject != null) {
                return parseData(jsonObject);
            }
        } catch (Exception e) {

        }
        LogPrinter.logInfo("feedtop_manager", "requestDataFromNetSync()|结束");
        return false;

    }

    /**
     * Only status 1 is accepted; any other status returns false before the map is touched. Once
     * accepted, the map is cleared even if no channel follows, so a response with empty data
     * empties it. Example: channel A's only card throws (result false, A not stored), then channel
     * B stores 2 cards (result true again).
     */
    private static boolean parseData(JSONObject jsonObject) {
        // 单张卡片解析失败不中断，后续频道成功存入后结果重新置为成功
        boolean result = true;
        if (jsonObject != null && jsonObject.optInt("status", -1) == 1) {
            cleanExpiredData();
            JSONArray jsonData = jsonObject.optJSONArray("data");
            if (null != jsonData && jsonData.length() > 0) {
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject item = jsonData.optJSONObject(i);// 每个频道内置顶数据
                    if (null == item) {
                        continue;
                    }
                    String channelId = item.optString("channel_id");
                    JSONArray itemData = item.optJSONArray("data");
                    // Channels without an id or without cards are skipped and do not change the
                    // result.
                    if (!TextUtils.isEmpty(channelId) && null != itemData && itemData.length() > 0) {
                        List<SmartViewCardInfo> cards = new ArrayList<>();
                        for (int j = 0; j < itemData.length(); j++) {
                            try {
                                SmartViewCardInfo meta = SmartViewCardInfo.initFromJson(itemData.optJSONObject(j), channelId, 0);
                                // Every stored card gets hot type 6; only a card holding exactly
                                // one page card also gets mark type 6 and the feed_top string as
                                // its tag.
                                meta.mHotType = 6;
                                if (meta.getPageCardInfoList().size() == 1) {
                                    meta.getFirstInfo().mMarks.setType(6);
                                    String feed = HeadlineApplication.getInstance().getResources().getString(R.string.feed_top);
                                    meta.getFirstInfo().mMarks.setTag(feed);
                                }
                                cards.add(meta);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogPrinter.logInfo("feedtop_manager", e.getMessage());
                                result = false;
                            }
                        }
                        if (cards.size() > 0) {
                            cache.put(channelId, cards);
                            LogPrinter.logInfo("feedtop_manager", "parseData()|存入map " + " channelId:" + channelId + "items:size():" + cards.size());
                            result = true;
                        }
                    }
                }
            }
            JSONObject meta = jsonObject.optJSONObject("meta");
            if (meta != null) {
                // expire is a duration in seconds added to now: at 1000 s with expire 600,
                // isExpired turns true once the clock passes 1600. A missing expire sets the
                // expiry to now; without meta the old expiry stays.
                long expire = System.currentTimeMillis() / 1000 + meta.optInt("expire", 0);
                expireTime = expire;
            }
        } else {
            return false;
        }
        return result;
    }


    private static void cleanExpiredData() {
        LogPrinter.logInfo("feedtop_manager", "cleanExpireData()|clear map");
        cache.clear();
    }

    public static boolean isExpired() {
        // Strictly greater, so at exactly expireTime the data still counts as fresh.
        return System.currentTimeMillis() / 1000 > expireTime;
    }

    /**
     * Returns the stored list object itself, or null for an unknown channel; the two branches
     * differ only in what they log.
     */
    public static List<SmartViewCardInfo> getTopDataByCateId(String cateid) {
        List<SmartViewCardInfo> items = cache.get(cateid);
        if (items != null && items.size() != 0) {
            LogPrinter.logInfo("feedtop_manager", "getTopDataByCateId(String cateId)|cateId:" + cateid + "|缓存未过期:从map中直接取数据|size():" + items.size());

        } else {
            LogPrinter.logInfo("feedtop_manager", "getTopDataByCateId(String cateId)|cateId:" + cateid + "|缓存未过期:从map中直接取数据|size():" + 0);
        }
        return items;
    }

    /**
     * Both checks run before any work: a null adapter throws IllegalArgumentException and a call
     * off the main thread throws IllegalStateException.
     */
    public static void startUpdate(SmartViewCardAdapter header, String cateid) {
        if (header == null)
            throw new IllegalArgumentException("mHeadeAdapter can not be null!");
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("please call this method in mainthread!");
        LogPrinter.logInfo("feedtop_manager", "开启更新Task" + ",cateid:" + cateid);
        FeedTopUpdateTask task = new FeedTopUpdateTask(header);
        task.executeOnExecutor(executor, cateid);

    }

    public static void refreshOnLaunch() {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("please call this method in mainthread!");
        if (isExpired()) {
            LogPrinter.logInfo("feedtop_manager", "大退启动开启更新Task,仅请求数据");
            // No adapter is set and doInBackground returns null on this path, so the task only
            // refills the map and onPostExecute changes nothing.
            FeedTopUpdateTask task = new FeedTopUpdateTask(true);
            task.executeOnExecutor(executor);
        } else {
            LogPrinter.logInfo("feedtop_manager", "大退启动置顶数据未过期,返回");
        }
    }

    /**
     * Built with an adapter, it loads one channel's cards (cateid in params[0]) and shows them;
     * built with true, it only refreshes the map.
     */
    private static class FeedTopUpdateTask extends AsyncTask<String, Void, List<SmartViewCardInfo>> {

        private SmartViewCardAdapter mSmartViewCardAdapter;
        private boolean mJustRequestData;

        public FeedTopUpdateTask(SmartViewCardAdapter header) {
            mSmartViewCardAdapter = header;
            if (mSmartViewCardAdapter == null)
                throw new IllegalArgumentException("mSmartViewCardAdapter can not be null!");
        }

        public FeedTopUpdateTask(boolean justRequestData) {
            mJustRequestData = justRequestData;
        }

        @Override
        protected List<SmartViewCardInfo> doInBackground(String... params) {
            List<SmartViewCardInfo> list = null;
            if (mJustRequestData) {
                if (requestDataFromNetSync()) {
                    LogPrinter.logInfo("feedtop_manager", "doInBackground():成功mJustRequestData");
                } else {
                    LogPrinter.logInfo("feedtop_manager", "doInBackground():失败mJustRequestData");

                }
            } else {
                String cateid = params[0];
                if (isExpired()) {
                    if (requestDataFromNetSync()) {
                        LogPrinter.logInfo("feedtop_manager", "doInBackground():成功");
                    } else {
                        LogPrinter.logInfo("feedtop_manager", "doInBackground():失败");
                    }
                    // Read whether or not the fetch succeeded, so after a failed request it
                    // returns whatever the map still holds.
                    list = cache.get(cateid);
                } else {
                    LogPrinter.logInfo("feedtop_manager", "doInBackground中判断缓存未过期,cateid:" + params[0]);
                    list = getTopDataByCateId(cateid);
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<SmartViewCardInfo> result) {
            applyTopData(result);
        }

        /**
         * Null or empty results leave the adapter untouched.
         */
        protected void applyTopData(List<SmartViewCardInfo> result) {
            if (result != null && result.size() > 0) {
                prependToAdapter(mSmartViewCardAdapter, result);
            }
        }
    }

    private static void prependToAdapter(SmartViewCardAdapter smartViewCardAdapter, List<SmartViewCardInfo> result) {
        // Index 0 puts the pinned cards above the existing items, in the order the server sent
        // them.
        smartViewCardAdapter.getItems().addAll(0, result);
        smartViewCardAdapter.notifyDataSetChanged();
    }

}
