/*
 * Schedules prefetches of the first 512 KiB of card videos. prefetch and prefetchCards post a 1001
 * message to handler, which parks the request in pendingTasks while paused or otherwise calls
 * startDownload. startDownload requires Wi-Fi, a nonzero prefetch mode setting and no existing
 * cache entry; it then registers the task under its key and runs it on a single-thread executor.
 * Each CacheDownloadTask may re-sign an expired URL and downloads through CacheStream; on
 * completion it drops its pending entry and records the result in the disk cache. getInstance has
 * to run before startDownload or the pending-map methods, because it creates the static lock and
 * executor they use.
 */
package com.sina.app.weiboheadline.video.cache;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.permission.PermissionGroup;
import com.sina.app.weiboheadline.permission.PermissionManager;
import com.sina.app.weiboheadline.ui.model.CardVideoInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.cache.disk.CacheEntry;
import com.sina.app.weiboheadline.video.interaction.VideoBroadcastActions;
import com.sina.app.weiboheadline.video.interaction.VideoCacheUtils;
import com.sina.common.bootstrap.AppGlobals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class VideoCacheManager {

    private static String TAG = VideoCacheManager.class.getName();

    private static volatile VideoCacheManager instance;

    private DealVideoCacheReceiver receiver;

    private boolean paused = false;
    /**
     * Holds both tasks parked while paused, which never ran, and tasks started by startDownload.
     * Entries are keyed by the colon-stripped cache key, one task per key, and a later parked
     * request replaces an earlier one.
     */
    private HashMap<String, CacheDownloadTask> pendingTasks =  new HashMap<String, VideoCacheManager.CacheDownloadTask>();

    /**
     * lock for pending task
     */
    private static ReadWriteLock rwLock;
    private static Lock readLock;

    private static ExecutorService executor;

    /**
     * Keyed by buildCacheKey(url), so every URL that yields the same key shares one value; unknown
     * keys read as 0.
     */
    private HashMap<String, Integer> progressMap = new HashMap<String, Integer>();

    public void setProgress(String url, int progress) {
        String key = VideoCacheUtils.buildCacheKey(url);
        progressMap.put(key, progress);
    }

    public int getProgress(String url) {
        String key = VideoCacheUtils.buildCacheKey(url);
        if (progressMap.containsKey(key)) {
            return progressMap.get(key);
        }
        return 0;
    }

    public void clearProgress() {
        progressMap.clear();
    }

    /**
     * The lock and executor are static and are created only here, once, inside the synchronized
     * block.
     */
    public static VideoCacheManager getInstance() {
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (rwLock == null) {
                    rwLock = new ReentrantReadWriteLock();
                    readLock = rwLock.readLock();
                }

                if (executor == null) {
                    // One worker thread, so downloads run one at a time in submission order.
                    executor = Executors.newSingleThreadExecutor();
                }
                if (instance == null) {
                    instance = new VideoCacheManager();
                }
            }
        }
        return instance;
    }

    public void prefetch(CardVideoInfo videoInfo) {
        if (!TextUtils.isEmpty(videoInfo.getVideoUrl())) {
            sendPrefetchMessage(videoInfo);
        }
    }

    /**
     * Storage permission is checked once for the whole list; prefetch itself does no permission
     * check.
     */
    public void prefetchCards(List<SmartViewCardInfo> list) {
        if (PermissionManager.getInstance().hasPermission(PermissionGroup.Storage)) {
            for (SmartViewCardInfo info : list) {
                List<PageCardInfo> tmpPageCardInfoList =  info.getPageCardInfoList();
                for (PageCardInfo tmpPageCard : tmpPageCardInfoList) {
                    if (null != tmpPageCard.mCardVideoInfo) {
                        this.prefetch(tmpPageCard.mCardVideoInfo);
                    }
                }
            }
        }
    }

    private void sendPrefetchMessage(CardVideoInfo info) {
        String url = info.getVideoUrl();
        String key = VideoCacheUtils.buildCacheKey(url);
        Message msg = new Message();
        msg.what = 1001;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Colons are stripped from the key that names the task and the cache file, so it matches
        // buildCacheKey(url) only when that key has no colon.
        bundle.putString("key", key.replaceAll(":", ""));
        bundle.putBoolean("isAd", false);
        bundle.putLong("expires", info.getExpires());
        // 524288 bytes, the same as CacheStream's default buffer.
        bundle.putInt("prefetch_size", 512 * 1024);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1001: // prefetch video
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String url = bundle.getString("url");
                        String key = bundle.getString("key");
                        boolean isAd = bundle.getBoolean("isAd");
                        int prefetchSize = bundle.getInt("prefetch_size");
                        long expires = bundle.getLong("expires");
                        // While paused, the request goes straight into pendingTasks, bypassing
                        // addPending and the Wi-Fi and setting checks; those run when
                        // setPaused(false) replays it.
                        if (paused){
                            CacheDownloadTask task = new CacheDownloadTask(url, key, isAd, prefetchSize, expires);
                            pendingTasks.put(key, task);
                        } else {
                            startDownload(url, key, isAd, prefetchSize, expires);
                        }
                    }
                    break;
                // Unpauses the singleton, which replays the parked requests.
                case 10001:
                    VideoCacheManager.getInstance().setPaused(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void startDownload(String url,String key, boolean isAd, int prefetchSize, long expires) {
        if (!TextUtils.isEmpty(url)) {
            int prefetchMode = SettingsUtils.getSettingsPrefs().videoPrefetchMode.getValue().intValue();
            if (NetworkUtils.isWifiConnected(AppGlobals.getContext())
                    && prefetchMode != 0
                    && !MediaCacheManagerModelManager.getCacheForAd(isAd).contains(key)) {
                CacheDownloadTask task = new CacheDownloadTask(url, key, isAd, prefetchSize, expires);
                // addPending refuses a key that already has a task, so a video posted twice is
                // downloaded only once while the first task is pending.
                if (addPending(key, task)) {
                    // The five values are boxed into the params array in this order.
                    // downloadInBackground casts them back by position, so the order and types
                    // must stay in step.
                    task.executeOnExecutor(executor, url, key, isAd, prefetchSize, expires);
                }
            }
        }
    }

    class CacheDownloadTask extends AsyncTask {
        /**
         * Filled on the worker thread in downloadInBackground and read in finishDownload on the
         * main thread.
         */
        CacheEntry cacheInfo = new CacheEntry();
        CacheStream cacheStream = new CacheStream();

        String url;
        String key;
        String fileName;
        long expires;
        boolean isAd;
        int prefetchSize;

        public CacheDownloadTask(String url, String key, boolean isAd, int prefetchSize, long expires) {
            // Computed here and again in downloadInBackground, where the free-space check may give
            // a different answer.
            this.fileName = CacheFileUtils.getCacheFilePath(key);
            this.url = url;
            this.key = key;
            this.expires = expires;
            this.isAd = isAd;
            this.prefetchSize = prefetchSize;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishDownload((Boolean) result);
        }

        @SuppressWarnings("unused")
        protected Boolean downloadInBackground(Object... params) {
            // Any other argument count yields false, which finishDownload treats as a failed
            // download.
            if (params != null && params.length == 5) {
                this.url = (String) params[0];
                this.key = (String) params[1];
                this.isAd = (Boolean) params[2];
                this.prefetchSize = (Integer) params[3];
                this.expires = (Long) params[4];

                if (prefetchSize > 0) {
                    cacheStream.setBufferSize(prefetchSize);
                }

                fileName = CacheFileUtils.getCacheFilePath(key);

                cacheInfo.SetUrlName(url);
                cacheInfo.SetCacheKey(key);
                cacheInfo.SetCacheFileName(fileName);
                // Both sizes are 0 here because the stream has not run yet; finishDownload fills
                // in the real values.
                cacheInfo.SetCachedFileSize(cacheStream.getCachedSize());
                cacheInfo.SetCachedDuration(0);
                cacheInfo.SetWholeFileSize(cacheStream.getWholeSize());
                // The expiry doubles as the signing timestamp, which refreshSignedUrl compares
                // with the current time in seconds.
                cacheInfo.setTimestamp(expires);
                cacheInfo.setState(0);

                refreshSignedUrl(cacheInfo);

                // Uses the URL and file name as refreshSignedUrl may have changed them, while
                // this.key keeps the original key used for the pending entry.
                return cacheStream.download(cacheInfo.GetUrlName(), cacheInfo.GetCacheFileName(), new CacheStream.CacheCallback() {
                });
            }
            return false;
        }

        protected void finishDownload(Boolean result) {
            super.onPostExecute(result);
            // Runs on success and failure alike, using the original key, so the same key can be
            // prefetched again.
            removePending(this.key);
            if (result) {
                this.cacheInfo.SetCachedFileSize(this.cacheStream.getCachedSize());
                this.cacheInfo.SetCachedDuration(0);
                this.cacheInfo.SetWholeFileSize(this.cacheStream.getWholeSize());
                // On success the entry, with sizes taken from the finished stream, is stored in
                // the cache matching isAd with state 0.
                MediaCacheManagerModelManager.getCacheForAd(isAd).setEntryState(this.cacheInfo, 0);
            }
        }

        public CacheStream getCacheStream() {
            return this.cacheStream;
        }

        /**
         * Re-signs only when the current time in seconds is past the entry's timestamp; for
         * example, expires 0 always re-signs. On a sign_url response with status 1, the entry
         * takes the returned URL, or keeps the old one if data has none. Its key and file path are
         * then rebuilt from that URL. A failed request or a response without data leaves the entry
         * unchanged.
         */
        private void refreshSignedUrl(CacheEntry info) {
            try {
                long now = System.currentTimeMillis() / 1000;
                if (now > info.getTimestamp()) {
                	Map<String, String> params = buildSignParams(info.GetUrlName());
                	HttpJSONRequest request = new HttpJSONRequest(0, "articles/sign_url", params);
                	JSONObject jObject = request.execute(TAG);
                    if (jObject.optInt("status", -1) == 1) {
                        JSONObject dataObject = jObject.optJSONObject("data");
                        String newUrl = dataObject.optString("url", info.GetUrlName());
                        String newKey = VideoCacheUtils.buildCacheKey(newUrl);

                        info.SetUrlName(newUrl);
                        info.SetCacheKey(newKey);
                        info.SetCacheFileName(CacheFileUtils.getCacheFilePath(newKey));
                        info.SetCachedFileSize(this.cacheStream.getCachedSize());
                        info.SetCachedDuration(0);
                        info.SetWholeFileSize(this.cacheStream.getWholeSize());
                        info.setTimestamp(now);
                        info.setState(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private Map<String, String> buildSignParams(String url) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("url", url);
            return params;
        }
    }

    /**
     * Does nothing when the state is unchanged. Resuming copies and empties pendingTasks before
     * replaying, so addPending inside startDownload finds those keys free, and each replay builds
     * a fresh task that goes through the Wi-Fi and setting checks again. Pausing calls
     * cancel(true) on every entry but leaves the entries in the map.
     */
    public void setPaused(boolean paused){
        if (isPaused() != paused) {
            this.paused = paused;
            if (!paused) {
                HashMap<String, CacheDownloadTask> tmpTasks = new HashMap<String, VideoCacheManager.CacheDownloadTask>();
                tmpTasks.putAll(this.pendingTasks);
                this.pendingTasks.clear();
                Set<Map.Entry<String, CacheDownloadTask>> pendings = tmpTasks.entrySet();
                for (Map.Entry<String, CacheDownloadTask> entry : pendings) {
                    CacheDownloadTask task = entry.getValue();
                    startDownload(task.url, task.key, task.isAd, task.prefetchSize, task.expires);
                }
                tmpTasks.clear();
            } else {
                Set<Map.Entry<String, CacheDownloadTask>> pendings = pendingTasks.entrySet();
                for (Map.Entry<String, CacheDownloadTask> entry : pendings) {
                    CacheDownloadTask task = entry.getValue();
                    task.cancel(true);
                }
            }
        }
    }

    public boolean isPaused(){
        return paused;
    }

    /**
     * Sent to the whole app; DealVideoCacheReceiver, when registered, saves and trims the caches
     * on it.
     */
    public void sendStopBroadcast() {
        Intent mIntent = new Intent();
        mIntent.setAction(VideoBroadcastActions.ACTION_BACK_TO_BACKGROUND);
        AppGlobals.getContext().sendBroadcast(mIntent);
    }

    /**
     * Handled by DealVideoCacheReceiver, which loads the common cache only on the first one it
     * receives.
     */
    public void sendStartBroadcast() {
        Intent mIntent = new Intent();
        mIntent.setAction(VideoBroadcastActions.ACTION_BACK_TO_FORGROUND);
        AppGlobals.getContext().sendBroadcast(mIntent);
    }

    /**
     * Clearing the field lets register create a new receiver, whose one-time load flag starts
     * unset.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    public void register(Context context) {
        // A second call while registered does nothing.
        if (receiver == null) {
            receiver = new DealVideoCacheReceiver();
            IntentFilter f = new IntentFilter();
            f.addAction(VideoBroadcastActions.ACTION_BACK_TO_FORGROUND);
            f.addAction(VideoBroadcastActions.ACTION_BACK_TO_BACKGROUND);
            context.registerReceiver(receiver, f);
        }
    }

    /**
     * Returns true only when no task was stored for the key, in which case the given task is
     * stored.
     */
    public boolean addPending(String key, CacheDownloadTask task) {
        boolean added = false;
        try {
            readLock.lock();

            if (pendingTasks == null) {
                pendingTasks = new HashMap<String, VideoCacheManager.CacheDownloadTask>();
            }

            if (pendingTasks.get(key) == null) {
                pendingTasks.put(key, task);
                added = true;
            }
        } finally {
            readLock.unlock();
        }

        return added;
    }

    public void removePending(String key) {
        try {
            readLock.lock();
            if (pendingTasks != null) {
                pendingTasks.remove(key);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Sets the stream's flag rather than cancelling the AsyncTask. download leaves its copy loop
     * and returns false, and onPostExecute still runs finishDownload to drop the pending entry.
     */
    public void cancelTask(String key) {
        try {
            readLock.lock();

            if (pendingTasks != null) {
                CacheDownloadTask task = pendingTasks.get(key);
                if (task != null) {
                    CacheStream stream = task.getCacheStream();
                    stream.setCancelled(true);
                }
            }
        } finally {
            readLock.unlock();
        }
    }
}
