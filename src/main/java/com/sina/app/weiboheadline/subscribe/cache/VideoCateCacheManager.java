/*
 * Keeps the video channel list in an ordered in-memory map, filled lazily from the database, with
 * a built-in default list used when the database has none. requestCates fetches the server list
 * and compares its version to the one stored in settings. On a difference it replaces the map,
 * writes it to the database and posts a ContentState, and the version is stored through the
 * insert's callback. getVideoCates and getCate read the map, loading it first if it is empty,
 * while the single instance and the defaults are built in the static initializer.
 */
package com.sina.app.weiboheadline.subscribe.cache;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.dao.cache.VideoCateDao;
import com.sina.app.weiboheadline.event.ContentState;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.VideoCateDataRequest;
import com.sina.app.weiboheadline.response.VideoCateDataResult;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.EmptyLogger;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.model.VideoCate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoCateCacheManager {
    private static VideoCateCacheManager instance;

    //频道列表数据
    private Map<String, VideoCate> cates = new LinkedHashMap<>();

    //默认的下拉频道
    public static Map<String, VideoCate> defaultCates = new LinkedHashMap<>();


    static {
        // Static fields and blocks run in source order, so the defaults are filled before the
        // instance is created.
        initDefaultCates();
        instance = new VideoCateCacheManager();
    }

    private VideoCateCacheManager() {

    }


    public static VideoCateCacheManager getInstance() {
        return instance;
    }


    public List<VideoCate> getVideoCates() {
        // While the map is empty, each call reads the database again, until rows are found or the
        // defaults are copied in.
        if (cates.size() == 0) {
            List<VideoCate> results = VideoCateDao.getInstance().queryCates();
            if (results != null && results.size() > 0) {
                for (VideoCate cate : results) {
                    cates.put(cate.id, cate);
                }
            } else {
                // cates holds its own copy of defaultCates, so later changes to cates leave
                // defaultCates as it is.
                cates = new LinkedHashMap<>(defaultCates);
                EmptyLogger.log("videoChannel");
                LogPrinter.logError("videoChannel", "清空了视频版本号:" + SettingsUtils.getDebugVideoChannel());
                // After falling back to defaults, the stored video channel version is overwritten
                // with a fixed marker string.
                SettingsUtils.saveVideoChannel("errorValue");
            }
        }

        // Each call returns a new list, so changing it leaves the map alone, though the VideoCate
        // objects themselves are shared.
        return toList(cates);   //返回一个cate List
    }

    /**
     * 将map的值转成 list
     */
    <K, V> List<V> toList(Map<K, V> map) {
        List<V> results = new ArrayList<V>();
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, V> entry = it.next();
            results.add(entry.getValue());
        }
        return results;
    }


    static void initDefaultCates() {
        // Returns at once if the map is already filled, so repeated calls add nothing twice.
        if (defaultCates.size() > 0) return;
        List<VideoCate> channelCates = new ArrayList<>();
        //默认的频道
        addDefaultCate("2", "星现场", "30000167", channelCates);
        addDefaultCate("10011", "逗您为主", "30000167", channelCates);
        addDefaultCate("10008", "萌物", "30000167", channelCates);
        addDefaultCate("10009", "马甲线", "30000167", channelCates);
        addDefaultCate("10017", "看镜头", "30000167", channelCates);
        addDefaultCate("10012", "没事吃点", "30000167", channelCates);
        addDefaultCate("10018", "电影集锦", "30000167", channelCates);
        addDefaultCate("12", "时髦男女", "30000167", channelCates);
        addDefaultCate("10010", "她他", "30000167", channelCates);

        int size = channelCates.size();
        for (int i = 0; i < size; i++) {
            VideoCate cate = channelCates.get(i);
            defaultCates.put(cate.id, cate);
        }
    }


    static void addDefaultCate(String channelId, String channelName, String code, List<VideoCate> channelCates) {
        VideoCate cate = new VideoCate(channelId, channelName);
        cate.uicode = code;
        channelCates.add(cate);
    }


    public void updateCates(Map<String, VideoCate> dataCates, Runnable runnable) {
        // A null or empty map is ignored, so an empty response never clears the current list here.
        if (dataCates == null || dataCates.size() <= 0) return;
        cates.clear();
        cates.putAll(dataCates);
        // Persists the whole map and hands the callback to the DAO.
        saveCates(cates, runnable);
    }


    public Cate getCate(String cateId) {
        List<VideoCate> cates = getVideoCates();
        Cate cate = null;
        // Linear search by id over a fresh list, loading the map first if it is empty; returns
        // null when no id matches.
        for (Cate _cate : cates) {
            if (TextUtils.equals(_cate.id, cateId)) {
                cate = _cate;
                break;
            }
        }

        return cate;
    }


    /**
     * 加载在线的频道
     */
    public void requestCates() {
        new VideoCateDataRequest().enqueue("VideoCateCacheManager", new HttpSuccessListener() {
            @Override
            public void onSuccess(Object data) {
                VideoCateDataResult result = (VideoCateDataResult) data;
                handleResult(result);
            }

            public void handleResult(VideoCateDataResult result) {
                if (result != null && result.isSucess()) {
                    if (result.data != null && result.data.categories != null) {
                        String localVersion = SettingsUtils.getDebugVideoChannel();
                        //获取到的服务器上针对视频频道的版本号，这里是效验是否频道数据更新了
                        final String version = result.data.version;
                        // An equal version means the local data is current; TextUtils.equals also
                        // treats two nulls as equal.
                        if (TextUtils.equals(version, localVersion)) {
                            LogPrinter.logInfo("VideoCateCacheManager", "获取的订阅频道不用更新");
                        } else {
                            //  数据不相同，即需要更新本地数据
                            List<VideoCate> cates = result.data.categories;
                            Map<String, VideoCate> newCates = new LinkedHashMap<>();
                            for (VideoCate cate : cates) {
                                // Each channel's values are built before it is keyed by id; a
                                // repeated id keeps its first position but holds the later object.
                                cate.buildValues();
                                newCates.put(cate.id, cate);
                            }
                            // The new version is saved only in the callback given to the database
                            // insert, not directly here.
                            getInstance().updateCates(newCates, new Runnable() {
                                @Override
                                public void run() {
                                    SettingsUtils.saveVideoChannel(version);
                                }
                            });

                            // Posted after updateCates returns, independent of when the version
                            // callback runs.
                            EventBus.getDefault().post(new ContentState(true));//更新视频界面上的数据
                        }

                    }
                } else {
                    LogPrinter.logInfo("VideoCateCacheManager", "请求失败");
                }

            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                LogPrinter.logInfo("VideoCateCacheManager", "从服务器获取到的分类列表失败：" + error);
            }
        });

    }

    /**
     * 向数据库插入频道
     */
    void saveCates(Map<String, VideoCate> results, Runnable callback) {
        VideoCateDao.getInstance().insertCates(results, callback);
    }

}
