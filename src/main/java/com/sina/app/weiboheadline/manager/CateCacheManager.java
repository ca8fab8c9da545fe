/*
 * Keeps the app's channel (category) lists in memory and reconciles them with the local database
 * and the server. getAllCateList loads the full list from DatabaseUtil on first use, and
 * getSubscribeCateList derives the selected subset from it, so both hold the same Cate objects.
 * filterChannel runs on each full-list read and after each replace; it expires "new" flags and
 * recomputes the static hasNewChannel badge flag. checkCatesData fetches server data
 * asynchronously, merges it, writes it through replaceAllCateList, and posts a
 * CateListChangedEvent on the EventBus when subscriptions or new channels change. Static tables
 * map category IDs to UI code strings and define the floating quick-access entries.
 */
package com.sina.app.weiboheadline.manager;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.event.CateListChangedEvent;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.CateDataRequest;
import com.sina.app.weiboheadline.response.CateDataResult;
import com.sina.app.weiboheadline.ui.model.Cate;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Description: 分类数据管理
 */
public class CateCacheManager {
    private static final String TAG = "CateCacheManager";
    /**
     * Fallback table from category ID to UI code string, used by lookupUiCodeFromCateID when no
     * loaded Cate carries its own uicode; IDs missing from the table yield null.
     */
    public static HashMap<Integer, String> CateUICode = new HashMap<>();
    static {
        CateUICode.put(0, "30000086");
        CateUICode.put(1, "30000087");
        CateUICode.put(2, "30000088");
        CateUICode.put(3, "30000089");
        CateUICode.put(102, "30000090");
        CateUICode.put(7, "30000091");
        CateUICode.put(5, "30000092");
        CateUICode.put(6, "30000093");
        CateUICode.put(4, "30000094");
        CateUICode.put(13, "30000095");
        CateUICode.put(10, "30000096");
        CateUICode.put(12, "30000097");
        CateUICode.put(8, "30000098");
        CateUICode.put(9, "30000099");
        CateUICode.put(11, "30000100");
        CateUICode.put(14, "10000287");
        CateUICode.put(10001, "30000101");

        CateUICode.put(10003, "30000114");
        CateUICode.put(10005, "30000115");
        CateUICode.put(10002, "30000116");

        CateUICode.put(10004, "30000117");

        CateUICode.put(999998, "30000105");
        CateUICode.put(999999, "30000025");
    }

    /**
     * Category 14 is answered from the login state alone. Any other ID first scans the full list
     * for a matching Cate with a non-empty uicode, then falls back to CateUICode. That scan loads
     * the list from the database if needed, which also runs filterChannel. Example: ID 2 whose
     * Cate has no uicode returns the table string for 2; an ID absent from both, such as 50,
     * returns null.
     */
    public static String lookupUiCodeFromCateID(int cateID) {
        String uicode = "";
        if (cateID == 14) {
            if (HeadlineApplication.isLogin) {
                uicode = "10000287";
            } else {
                uicode = "10000288";
            }
        } else {
            List<Cate> allCateList = CateCacheManager.getInstance().getAllCateList();
            if (allCateList != null) {
                for (int i = 0;i< allCateList.size();i++) {
                    Cate cate = allCateList.get(i);
                    if (cate.cate_id == cateID && !TextUtils.isEmpty(cate.uicode)) {
                        return cate.uicode;
                    }
                }
            }
            return CateUICode.get(cateID);
        }
        return uicode;
    }


    /**
     * Five fixed entries for the floating quick-access panel, filled once by the static block
     * below; the "更多" entry uses ID 0.
     */
    public static ArrayList<Cate> quickAccessCateList = new ArrayList<Cate>();
    /**
     * Recomputed by every filterChannel call, so it reflects only the last collection filtered;
     * true when some channel is still new and the user has not dismissed the new-channel badge.
     */
    public static boolean hasNewChannel = false;
    static {
        Cate entertainmentCate = new Cate(
                2,
                "娱乐",
                R.drawable.float_quick_access_entertainment_selecter,
                0,
                "");

        Cate financeCate = new Cate(
                6,
                "财经",
                R.drawable.float_quick_access_finance_selecter,
                0,
                "");

        Cate sportCate = new Cate(
                3,
                "体育",
                R.drawable.float_quick_access_sports_selecter,
                0,
                "");

        Cate technologyCate = new Cate(
                5,
                "科技",
                R.drawable.float_quick_access_technology_selecter,
                0,
                "");

        Cate moreCate = new Cate(
                0,
                "更多",
                R.drawable.float_quick_access_more_selecter,
                0,
                "");


        quickAccessCateList.add(entertainmentCate);
        quickAccessCateList.add(financeCate);
        quickAccessCateList.add(sportCate);
        quickAccessCateList.add(technologyCate);
        quickAccessCateList.add(moreCate);
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static CateCacheManager instance = new CateCacheManager();

    /**
     * Built lazily from the selected entries of the full list, or swapped wholesale by
     * replaceSubscribeCateList.
     */
    public List<Cate> mSubscribeCateList = null;
    /**
     * Fixed two-entry list returned when the floating variant of getSubscribeCateList is
     * requested.
     */
    public List<Cate> mFloatCateList = null;
    /**
     * Null until the first getAllCateList or replaceAllCateList; afterwards it holds the sorted
     * full list last written to the database.
     */
    public List<Cate> mAllCateList = null;

    private CateCacheManager() {
    }

    public static CateCacheManager getInstance() {
        return instance;
    }

    /**
     *
     * 获取所有分类数据，包括选中的和未选中的
     */
    public List<Cate> getAllCateList() {
        // The database is queried only once; later calls reuse the cached list.
        if (mAllCateList == null) {
            mAllCateList = DatabaseUtil.getInstance().queryAllCate();
        }
        // Runs on every call, so merely reading the list can clear isNew flags and change
        // hasNewChannel.
        filterChannel(mAllCateList);
        return mAllCateList;
    }

    /**
     * A new flag is cleared once the channel is subscribed or its created_at (in seconds) is more
     * than 30 days (2,592,000 s) old. For example, created_at 2,600,000 s before now clears the
     * flag, while 86,400 s before now keeps it. A null collection leaves hasNewChannel untouched.
     */
    public static void filterChannel(Collection<Cate> list) {
        if (list != null) {
            // Reset first so the flag reports only channels found in this collection.
            hasNewChannel = false;
            for (Cate cate : list) {
                if (cate.isNew) {
                    if (cate.isSelected || ((System.currentTimeMillis()/1000 - cate.created_at) > 60 * 60 * 24 * 30)) {
                        cate.isNew = false;
                    }
                }

                // A channel still new after the expiry check raises the badge only if the badge
                // has not been ignored in preferences.
                if(cate.isNew && !SharedPreferencesUtil.hasIgnoredNewChannelBadge()) {
                    hasNewChannel = true;
                }
            }
        }
    }

    // 默认的订阅分类
    public static ArrayList<Cate> getDefaultCateList() {
        // The title and ID arrays are paired by index and must stay the same length. The first 11
        // pairs (推荐 through 汽车, IDs 0, 14, 1, 2, 3, 7, 5, 6, 4, 13, 10) start selected; the last
        // five start unselected.
        ArrayList<Cate> cateList = new ArrayList<Cate>();
        String[] mTypeTitles = new String[] { "推荐", "动态", "要闻", "娱乐", "体育", "时事", "科技", "财经", "军事", "旅游", "汽车",
                "时尚", "教育", "房产", "健康", "数码" };
        int[] cate_id = new int[] { 0, 14, 1, 2, 3, 7, 5, 6, 4, 13, 10, 12, 8, 9, 11,10001 };

        for (int i = 0; i < cate_id.length; i++) {
            Cate cate = new Cate();
            cate.cate_id = cate_id[i];
            cate.cate_name = mTypeTitles[i];
            if (i < 11)
                cate.isSelected = true;
            cateList.add(cate);
        }
        return cateList;
    }

    /**
     * Sorts ascending by order, reducing the difference to -1, 0 or 1; as an inner class it needs
     * a CateCacheManager instance to be constructed.
     */
    public class UnselectedSectionComparator implements Comparator<Cate> {
        public int compare(Cate left, Cate right) {
            int result = left.order - right.order;
            return result > 0 ? 1 : (result == 0 ? 0 : -1);
        }
    }

    /**
     * 替换数据库中所有分类数据
     */
    public void replaceAllCateList(Collection<Cate> cates) {
        // Null or empty input is ignored, leaving the cached list and the database unchanged.
        if (cates != null && cates.size() > 0) {
            int index = 0;
            for (Cate cate : cates) {
                // New unselected channels get their position as order; all others get 1024 plus
                // position. After sorting, the new unselected ones come first and the rest keep
                // their incoming order. Example: [A selected, B new unselected, C selected] gives
                // 1024, 1, 1026 and sorts to B, A, C. The split holds while there are fewer than
                // 1024 entries.
                if(cate.isNew &&!cate.isSelected) {
                    cate.order = index;
                }else {
                    cate.order = 1024 + index;
                }
                index ++;
            }
            // A fresh list keeps the caller's collection from being reordered by the sort.
            this.mAllCateList = new ArrayList<Cate>();
            mAllCateList.addAll(cates);
            UnselectedSectionComparator comparator = new UnselectedSectionComparator();
            Collections.sort(mAllCateList, comparator);
            DatabaseUtil.getInstance().insertCate(mAllCateList);
            // Filters the incoming collection, which holds the same Cate objects as mAllCateList,
            // after they have been written to the database.
            filterChannel(cates);
        }
    }

    /**
     * 替换内存中的订阅数据
     */
    public void replaceSubscribeCateList(List<Cate> list) {
        // Null or empty lists are ignored, so an empty input cannot wipe the current
        // subscriptions.
        if (list != null && list.size() > 0) {
            mSubscribeCateList = list;
        }
    }


    /**
     * 获取订阅分类数据
     */
    public List<Cate> getSubscribeCateList() {
        return getSubscribeCateList(false);
    }

    /**
     * The floating variant always returns the two fixed entries (推荐 ID 0, 关注 ID 14). The normal
     * variant is built once from the selected entries of getAllCateList and kept until
     * replaceSubscribeCateList swaps it.
     */
    public List<Cate> getSubscribeCateList(boolean isFloat) {
        if (isFloat) {
            if (mFloatCateList == null) {
                mFloatCateList = new ArrayList<Cate>();
                Cate cate = new Cate(0, "推荐", -1, -1, null);
                Cate cate2 = new Cate(14, "关注", -1, -1, null);
                mFloatCateList.add(cate);
                mFloatCateList.add(cate2);
            }
            return mFloatCateList;
        } else {
            if (mSubscribeCateList == null) {
                mSubscribeCateList = new ArrayList<Cate>();
                List<Cate> cateList = getAllCateList();
                for (Cate cate : cateList) {
                    if (cate.isSelected) {
                        mSubscribeCateList.add(cate);
                    }
                }
            }
            return mSubscribeCateList;
        }
    }

    /**
     * Does nothing unless both lists are already loaded, or if the ID is already subscribed.
     * Otherwise the matching Cate in the full list is marked selected and appended to the
     * subscription list. The full list is then written to the database, even when no Cate matched.
     */
    public void autoSubscribeCate(int cate_id) {
        if (mSubscribeCateList != null && mAllCateList != null) {
            for (Cate cate : mSubscribeCateList) {
                if (cate_id == cate.cate_id) {
                    return;
                }
            }

            for (Cate cate : mAllCateList) {
                if (cate.cate_id == cate_id) {
                    cate.isSelected = true;
                    mSubscribeCateList.add(cate);
                    break;
                }
            }
            DatabaseUtil.getInstance().insertCate(mAllCateList);
        }
    }

    /**
     * 与服务器同步分类，包括两个过程：
     * 1. 从服务器端请求分类数据
     * 2. 与本地分类数据进行比对，更新本地数据
     */
    public void checkCatesData() {
        // The request runs asynchronously through Volley and results are handled only in the
        // listeners below, so the cache is not yet updated when this method returns.
        CateDataRequest request = new CateDataRequest(
                new Response.Listener<CateDataResult>() {
                    @Override
                    public void onResponse(CateDataResult response) {
                        // Every subscribed entry is marked selected so that state survives the
                        // merge with all categories.
                        if (response != null && response.subscribed != null) {
                            for (int i = 0; i < response.subscribed.size(); i++) {
                                response.subscribed.get(i).isSelected = true;
                            }
                            long preSubscribeTime = SharedPreferencesUtil.getSubscribedUdtime();
                            long preAllCateTime = SharedPreferencesUtil.getAllCateUdtime();
                            long preNewCateTime = SharedPreferencesUtil.getNewCateUdtime();

                            // Nothing changes unless at least one of the three server timestamps
                            // is newer than the value stored in preferences.
                            if (response.subscribed_udtime > preSubscribeTime
                                    || response.all_categories_udtime > preAllCateTime
                                    || response.new_categories_udtime > preNewCateTime) {
                                // Subscribed entries go in first, then all categories. The
                                // LinkedHashSet keeps that insertion order, and replaceAllCateList
                                // turns it into order values.
                                LinkedHashSet<Cate> allData = new LinkedHashSet<Cate>();
                                allData.addAll(response.subscribed);
                                allData.addAll(response.all_categories);
                                // A newer, non-empty new-category list marks the matching merged
                                // entries as new and copies the server's created_at, so
                                // filterChannel can expire them later.
                                if (response.new_categories_udtime > preNewCateTime && response.new_categories != null
                                        && response.new_categories.size() > 0) {
                                    for (Cate cate : allData) {
                                        for (int i = 0; i < response.new_categories.size(); i++) {
                                            if (response.new_categories.get(i).cate_id == cate.cate_id) {
                                                cate.isNew = true;
                                                cate.created_at = response.new_categories.get(i).created_at;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // Otherwise, channels still new locally (after
                                    // getAllCateList's filtering) pass their flag and creation
                                    // time to the merged data, so a refresh does not drop the
                                    // badge.
                                    List<Cate> allLocalCates = getAllCateList();
                                    List<Cate> oldNewCates = new ArrayList<Cate>();
                                    for(Cate cate : allLocalCates) {
                                        if(cate.isNew) {
                                            oldNewCates.add(cate);
                                        }
                                    }

                                    for (Cate cate : allData) {
                                        for (Cate newCate : oldNewCates) {
                                            if (newCate.cate_id == cate.cate_id) {
                                                cate.isNew = true;
                                                cate.created_at = newCate.created_at;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // The timestamps are stored before the replace, so the next check
                                // compares against this response.
                                SharedPreferencesUtil.setNewCateUdtime(response.new_categories_udtime);
                                SharedPreferencesUtil.setAllCateUdtime(response.all_categories_udtime);
                                SharedPreferencesUtil.setSubscribedUdtime(response.subscribed_udtime);
                                CateCacheManager.getInstance().replaceAllCateList(allData);

                                // 如果订阅信息有改变，则通知更新
                                if (response.subscribed_udtime > preSubscribeTime
                                        && !checkEqual(getSubscribeCateList(), response.subscribed)) {
                                    // Reached only when the subscription timestamp advanced and
                                    // the ID sequence really differs from the current list; the
                                    // swap happens before the event so listeners read the new
                                    // list.
                                    CateCacheManager.this.replaceSubscribeCateList(response.subscribed);

                                    CateListChangedEvent event = new CateListChangedEvent();
                                    EventBus.getDefault().post(event);
                                } else if (response.new_categories_udtime > preNewCateTime) {
                                    // A change in new channels alone still posts an event so the
                                    // UI can refresh its badge.
                                    CateListChangedEvent event = new CateListChangedEvent();
                                    EventBus.getDefault().post(event);
                                }
                            }
                        } else {
                            LogPrinter.i(TAG, "获取的订阅为空");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the cached lists and stored timestamps stay as
                        // they were, so the next call redoes the full comparison.
                        LogPrinter.i(TAG, "从服务器获取到的分类列表失败：" + error);
                    }
                }
        );

        request.addToRequestQueue();
    }

    /**
     * Compares only cate_id, position by position; null lists or different sizes count as unequal.
     * Example: IDs [0, 14, 1] against [0, 1, 14] return false.
     */
    public boolean checkEqual(List<Cate> list1, List<Cate> list2) {
        if(list1 != null && list2 != null && list1.size() == list2.size()) {
            for(int i=0; i<list1.size(); i++) {
                if(list1.get(i).cate_id != list2.get(i).cate_id) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
