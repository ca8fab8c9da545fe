/*
 * A process-wide singleton caches the channel list as an id-keyed map in insertion order. The map
 * is loaded lazily from CateDao, and when the database has nothing it falls back to a copy of
 * built-in defaults. Subscribe, remove and city changes mark Cate flags, write the map back
 * through CateDao and, for subscriptions, upload the selection. fetchCates merges the server list
 * into a fresh map, replaces the cache when the version changed or ids repeated, stores the
 * version and posts a ContentState event. The stored version also feeds hasNewCates.
 */
package com.sina.app.weiboheadline.subscribe.cache;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.dao.cache.CateDao;
import com.sina.app.weiboheadline.event.ContentState;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.CateDataRequest;
import com.sina.app.weiboheadline.request.UploadCatesRequest;
import com.sina.app.weiboheadline.response.CateDataResult;
import com.sina.app.weiboheadline.selectcity.model.City;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CateCacheManager {

    /**
     * Fallback table consulted by getUicode when no cached channel carries its own uicode.
     */
    public static HashMap<String, String> uiCodeMap = new HashMap<String, String>();
    /**
     * Built-in channels in display order, used when nothing is stored; filled once by
     * initDefaultCates.
     */
    public static Map<String, Cate> defaultCates = new LinkedHashMap<String, Cate>(); // 默认频道
    private static CateCacheManager instance;

    static {
        uiCodeMap.put("0", "30000086");
        uiCodeMap.put("1", "30000087");
        uiCodeMap.put("2", "30000088");
        uiCodeMap.put("3", "30000089");
        uiCodeMap.put("102", "30000090");
        uiCodeMap.put("7", "30000091");
        uiCodeMap.put("5", "30000092");
        uiCodeMap.put("6", "30000093");
        uiCodeMap.put("4", "30000094");
        uiCodeMap.put("13", "30000095");
        uiCodeMap.put("10", "30000096");
        uiCodeMap.put("12", "30000097");
        uiCodeMap.put("8", "30000098");
        uiCodeMap.put("9", "30000099");
        uiCodeMap.put("11", "30000100");
        uiCodeMap.put("14", "10000287");
        uiCodeMap.put("10001", "30000101");
        uiCodeMap.put("10003", "30000114");
        uiCodeMap.put("10005", "30000115");
        uiCodeMap.put("10002", "30000116");
        uiCodeMap.put("10004", "30000117");
        uiCodeMap.put("999998", "30000105");
        uiCodeMap.put("999999", "30000025");
        uiCodeMap.put("999994", "30000085");
        uiCodeMap.put("999996", "30000137");
        uiCodeMap.put("999995", "30000186");


        // Runs after uiCodeMap is filled and before the instance is created, so the defaults exist
        // before any caller can reach the singleton.
        initDefaultCates();
        instance = new CateCacheManager();

    }

    /**
     * Cached channel map keyed by id; its insertion order is the order callers see, and an empty
     * map triggers a reload in getCates.
     */
    private Map<String, Cate> cates; // 已订阅的频道列表

    private CateCacheManager() {
        cates = new LinkedHashMap<String, Cate>();
    }

    /**
     * 通过cateId获取uicode
     *
     * @return 频道对应的uicode，没有时为null
     */
    public static String getUicode(String id) {
        // id must not be null. "14" returns a fixed value before any lookup, so a cached uicode
        // for that id is never used.
        if (id.equals("14")) {
            return "10000288";
        }
        // A cached channel with a non-empty uicode overrides the static table; getCates may load
        // from the database here.
        List<Cate> cates = CateCacheManager.getInstance().getCates();
        if (null != cates) {
            for (int i = 0; i < cates.size(); i++) {
                Cate mCate = cates.get(i);
                if (TextUtils.equals(mCate.id, id) && !TextUtils.isEmpty(mCate.uicode)) {
                    return mCate.uicode;
                }
            }
        }

        // Returns null for an id that neither the cache nor the table knows.
        return uiCodeMap.get(id);
    }

    public static CateCacheManager getInstance() {
        return instance;
    }

    /**
     * Loads only while the map is empty. Database rows without a name are skipped, and a later row
     * with the same id replaces an earlier one.
     */
    public List<Cate> getCates() {
        if (cates.size() == 0) {
            List<Cate> dcates = CateDao.getInstance().queryCates();
            if (dcates != null && dcates.size() > 0) {
                for (Cate cate : dcates) {
                    if (!TextUtils.isEmpty(cate.name)) {
                        cates.put(cate.id, cate);
                    }
                }
            }
            // Reached when the database gave no named rows. The map is new, but it holds the same
            // Cate objects as defaultCates, so flag changes made through it reach those objects
            // too.
            if (cates.size() == 0) {
                // cates holds its own copy of defaultCates, so later edits through this instance
                // leave the default map as it is.
                cates = new LinkedHashMap<String, Cate>(defaultCates);
            }
        }
        // Each call returns a new list, so adding to or removing from it does not change the
        // cache.
        return toList(cates);
    }

    <K, V> List<V> toList(Map<K, V> map) {
        List<V> list = new ArrayList<V>();
        Set<Map.Entry<K, V>> set = map.entrySet();
        for (Map.Entry<K, V> entry : set) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Reads only the in-memory map, so it returns false when nothing has been loaded yet. The user
     * prefs key is uid, or "" when there is none.
     */
    public boolean hasNewCates() {
        if (cates != null && cates.size() != 0) {
            // 获取频道列表的新数据，但是还没有点开的频道
            String uid = BaseConfig.uid;
            if (TextUtils.isEmpty(uid)) uid = "";
            boolean hasVisitedCate = SettingsUtils.getUserPrefs(uid).has_visit_tag_cate.get();
            // Both branches end in !hasVisitedCate; a differing version only adds the chance to
            // return true early. For example, with versions "v1" stored and "v2" current, one new
            // non-tag channel gives true even after the tag channel was visited.
            if (!TextUtils.equals(SettingsUtils.getUserPrefs(uid).visit_new_cate_version.get(), SettingsUtils.getSubscribedVersion())) {
                for (Map.Entry<String, Cate> entry : cates.entrySet()) {
                    if (!entry.getValue().isTagType()) {
                        if (entry.getValue().isNew()) {
                            return true;
                        }
                    }
                }
                if (hasVisitedCate) {
                    return false;
                } else return true;

            } else {
                if (hasVisitedCate) {
                    return false;
                } else return true;

            }
        }
        return false;
    }

    /**
     * Compares by id against getCates, which may load from the database first.
     */
    public boolean isCateAbsent(Cate cate) {
        List<Cate> cates = getCates(); // 本地的
        for (Cate cate1 : cates) {
            if (TextUtils.equals(cate1.id, cate.id)) {
                return false;
            }
        }
        return true;
    }

    // 保存已经收到频道的version
    public void saveCateVersion() {
        // Storing the current version as visited makes hasNewCates skip its scan of new non-tag
        // channels until the version changes again.
        String uid = BaseConfig.uid;
        if (TextUtils.isEmpty(uid)) uid = "";
        String version = SettingsUtils.getSubscribedVersion();
        SettingsUtils.getUserPrefs(uid).visit_new_cate_version.put(version).commit();
    }

    /**
     * Returns at once when defaults already exist, so repeat calls do not duplicate or reset
     * flags.
     */
    static void initDefaultCates() {
        if (defaultCates.size() > 0) {
            return;
        }
        List<Cate> cacheList = new ArrayList<Cate>();
        addDefaultCate("0", "推荐", cacheList);
        addDefaultCate("14", "动态", cacheList);
        addDefaultCate("1", "热点", cacheList);
        addDefaultCate("2", "娱乐", cacheList);
        addDefaultCate("3", "体育", cacheList);
        addDefaultCate("7", "时事", cacheList);
        addDefaultCate("5", "科技", cacheList);
        addDefaultCate("6", "财经", cacheList);
        addDefaultCate("4", "军事", cacheList);
        addDefaultCate("13", "旅游", cacheList);
        addDefaultCate("10", "汽车", cacheList);
        addDefaultCate("10015", "视频", cacheList);
        addDefaultCate("12", "时尚", cacheList);
        addDefaultCate("8", "教育", cacheList);
        addDefaultCate("9", "房产", cacheList);
        addDefaultCate("11", "健康", cacheList);
        addDefaultCate("10003", "神总结", cacheList);
        addDefaultCate("10005", "动漫", cacheList);
        addDefaultCate("10002", "家居", cacheList);
        addDefaultCate("10004", "育儿", cacheList);
        addDefaultCate("10001", "数码", cacheList);
        addDefaultCate("10006", "星座", cacheList);
        addDefaultCate("10008", "宠物", cacheList);
        addDefaultCate("10009", "健身", cacheList);
        addDefaultCate("10010", "情感", cacheList);
        addDefaultCate("10011", "搞笑", cacheList);
        addDefaultCate("10012", "美食", cacheList);
        addDefaultCate("10013", "历史", cacheList);
        addDefaultCate("10014", "游戏", cacheList);
        addDefaultCate("10018", "电影", cacheList);
        addDefaultCate("10019", "涨知识", cacheList);
        addDefaultCate("10016", "养生", cacheList);
        addDefaultCate("10017", "摄影", cacheList);
        addDefaultCate("10020", "科学", cacheList);

        // 前11个默认选中
        int size = cacheList.size();
        // Of the 34 defaults, the first 11 in insertion order are selected, ids 0, 14, 1, 2, 3, 7,
        // 5, 6, 4, 13 and 10; the rest are kept unselected.
        for (int i = 0; i < size; i++) {
            Cate cate = cacheList.get(i);
            if (i < 11)
                cate.setSelected(true);
            defaultCates.put(cate.id, cate);
        }
    }

    /**
     * Only builds a Cate and appends it to the list; the flags are set later by initDefaultCates.
     */
    static void addDefaultCate(String id, String name, List<Cate> cates) {
        Cate cate = new Cate(id, name);
        cates.add(cate);
    }

    /**
     * Null or empty input is ignored so the cache is never emptied here; otherwise the same map
     * object is refilled and persisted.
     */
    public void setCates(Map<String, Cate> cates) { // 保存已订阅的频道列表
        if (cates != null && cates.size() > 0) {
            this.cates.clear();
            this.cates.putAll(cates);
            saveCates(this.cates);
        }
    }

    /**
     * Every channel is first unselected, so the list is the full selection, not an addition to it.
     */
    public void setSelectedCates(List<Cate> selectedCates) {
        if (selectedCates != null && selectedCates.size() > 0) {
            // 把所有选中的状态清空
            for (Map.Entry<String, Cate> entry : cates.entrySet()) {
                entry.getValue().setSelected(false);
            }
            // 对比selectedCates，把选中的状态写进cates里面
            for (Cate selectedCate : selectedCates) {
                // Each selected id must already be a key in cates, because get returns null
                // otherwise.
                cates.get(selectedCate.id).setSelected(true);
            }
        }
        // Persists even when the list was null or empty and nothing changed.
        CateDao.getInstance().saveCates(cates);
    }

    /**
     * Searches only subscribed channels, so an existing but unsubscribed id gives null.
     */
    public Cate getSubscribedCate(String id) {
        List<Cate> cates = getSubscribedCates();
        for (Cate cate : cates) {
            if (TextUtils.equals(cate.id, id)) {
                return cate;
            }
        }
        return null;
    }

    /**
     * 默认频道里的这个频道，不是默认频道时为只有id的频道
     */
    public Cate getDefaultCate(String id) {
        // The fallback Cate is not added to defaultCates, so each call for an unknown id builds a
        // new one.
        Cate cate = defaultCates.get(id);
        return cate != null ? cate : new Cate(id, null);
    }

    /**
     * Linear search over a freshly built list; null when the id is absent.
     */
    public Cate getCate(String id) {
        List<Cate> cates = getCates();
        for (Cate cate : cates) {
            if (TextUtils.equals(cate.id, id)) {
                return cate;
            }
        }
        return null;
    }

    /**
     * The position counts subscribed channels only; an id that is absent or unsubscribed gives -1.
     */
    public int indexOfSubscribed(String cateId) {
        List<Cate> subscribedCates = getSubscribedCates();
        int i = 0;
        for (Cate cate : subscribedCates) {
            if (TextUtils.equals(cate.id, cateId)) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    /**
     * Keeps the cache order and filters on isSubscribed.
     */
    public List<Cate> getSubscribedCates() { // 已订阅的频道
        List<Cate> list = new ArrayList<Cate>();
        List<Cate> cates = getCates();
        for (Cate cate : cates) {
            if (cate.isSubscribed()) {
                list.add(cate);
            }
        }
        return list;
    }

    public List<Cate> getSubscribedCatesFor(int platform) { // 参数未使用
        return getAllSubscribedCates();
    }

    public List<Cate> getAllSubscribedCates() { // 这里其实就是订阅的内容
        return getSubscribedCates();
    }

    /**
     * Uploads the selection only when the local state changed, so repeat subscriptions send
     * nothing.
     */
    public boolean subscribeCate(String cateId) {
        boolean updated = subscribeCateLocal(cateId);
        if (updated) {
            uploadSelectedCates(); // 保存到服务器
        }
        return updated;
    }

    public boolean subscribeCateLocal(String cateId) {
        // Reads the map directly rather than through getCates, so before the first load every id
        // gives false.
        Cate cate = cates.get(cateId);
        if (cate == null) {
            return false;
        }
        if (cate.isSubscribed()) { // 已经选中了就不能重复保存了
            return false;
        }
        cate.setSelected(true);
        saveCates(cates);
        return true;
    }

    public void addCity(City city) {
        if (city == null) {
            return;
        }
        // A city that is already subscribed is left alone; otherwise a new Cate built from the
        // city replaces any entry with the same id.
        Cate cate = cates.get(city.city_id);
        if (cate != null && cate.isSubscribed()) {
            return;
        }
        cate = new Cate(city);
        cate.setSelected(true);
        // On a new key the city goes to the end of the order; on an existing key LinkedHashMap
        // keeps its old position.
        cates.put(cate.id, cate);
        CateDao.getInstance().saveCates(cates);
    }

    public void removeCate(Cate cate) {
        if (cate == null) {
            return;
        }
        Cate cateInner = cates.get(cate.id);
        if (cateInner == null) {
            return;
        }
        // City channels leave the map, while other channels stay listed and are only unselected.
        if (cateInner.isCityType()) { // 城市频道直接移除
            cates.remove(cate.id);
        } else {
            cateInner.setSelected(false);
        }
        saveCates(cates);
    }

    private void uploadSelectedCates() {
        UploadCatesRequest.sendRequest();
    }

    /**
     * Runs asynchronously; contentState is carried into the posted ContentState only when the
     * merge reports a change.
     */
    public void fetchCates(final String contentState) {
        new CateDataRequest().enqueue(new HttpSuccessListener<CateDataResult>() {
            @Override
            public void onSuccess(CateDataResult result) {
                handleCateResult(result);
            }

            public void handleCateResult(CateDataResult result) {
                // Nothing is cached or stored on a failed result or on missing data or categories.
                if (null == result || !result.isSucess()) {
                    // 记录错误日志
                    LogPrinter.logInfo("CateCacheManager", "请求频道列表失败");
                    return;
                }
                if (null == result.data || result.data.categories == null) {
                    return;
                }
                boolean updated = false;
                // A fresh map, so the cache is untouched unless the merge reports an update.
                LinkedHashMap<String, Cate> newCateIds = new LinkedHashMap<String, Cate>();
                updated = mergeCates(result, newCateIds);
                if (updated) {
                    // The version is saved only after the cache is replaced, so a failed or
                    // unchanged fetch leaves it as it was.
                    CateCacheManager.getInstance().setCates(newCateIds);
                    SettingsUtils.saveSubscribedVersion(result.data.version);
                    ContentState state = new ContentState();
                    state.text = contentState;
                    EventBus.getDefault().post(state);
                }
            }
        }, new HttpErrorListener() {

            @Override
            public void onError(NetError error) {
                LogPrinter.logInfo("CateCacheManager", "从服务器获取到的频道列表失败：" + error);
            }
        });
    }

    /**
     * Fills newCateIds from the server list in server order and returns whether the cache should
     * be replaced.
     */
    public boolean mergeCates(CateDataResult result, Map<String, Cate> newCateIds) {
        boolean updated;
        boolean firstTagCate = true;
        String lastVersion = SettingsUtils.getSubscribedVersion();
        // 服务器的版本号与本地保存的版本号是否相同
        boolean noTagCateChanged = TextUtils.equals(result.data.version, lastVersion);
        // 服务器返回的列表中是否有重复的id
        boolean tagCateOrderChanged = false;
        for (Cate cate : result.data.categories) {
            cate.buildValues();
            // 只处理第一个未订阅的tag频道
            if (firstTagCate && !cate.isSubscribed() && cate.isTagType()) {
                // Only the first unsubscribed tag channel gets its new flag: true if the local
                // list lacks it, or else copied from the local copy.
                if (isCateAbsent(cate)) {// 如果是新加的tag频道
                    cate.setNew(true);
                } else {
                    String tCateID = cate.id;
                    // getCate cannot give null here, because isCateAbsent has just found this id
                    // in the same list.
                    cate.setNew(getCate(tCateID).isNew()); // 读取本地的是否新的状态
                }
                firstTagCate = false;
            }
            // The first occurrence of an id wins, and any later duplicate sets
            // tagCateOrderChanged.
            if (newCateIds.get(cate.id) == null) {
                newCateIds.put(cate.id, cate);
            } else {
                tagCateOrderChanged = true;
            }
        }
        // For example, with stored and server version both "v1" and ids a, b, a, the map holds a
        // and b and the duplicate makes the result true. With no duplicate it is true only when
        // the versions differ.
        updated = !noTagCateChanged || tagCateOrderChanged;
        return updated;
    }

    public void markCateRead(String cateId) {
        // Writes to the database only when the flag actually changes from new to read.
        Cate cate = getCate(cateId);
        if (cate != null) {
            if (cate.isNew()) {
                // 同时保存到数据库
                cate.setNew(false);
                CateDao.getInstance().updateCate(cate);
            }
        }
    }

    /**
     * Writes the whole map to CateDao.
     */
    void saveCates(Map<String, Cate> cateMap) { // 保存到数据库
        CateDao.getInstance().saveCates(cateMap);
    }

    public void clearCateVersion() {
        // Clears the stored version and daily flags, so the next merge counts as changed whenever
        // the server version differs from the cleared value.
        SettingsUtils.saveSubscribedVersion("");
        SettingsUtils.clearDailyFlags();
    }
}
