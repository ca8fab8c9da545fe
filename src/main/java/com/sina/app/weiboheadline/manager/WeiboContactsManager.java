/*
 * Holds contact state in memory: an LRU cache of at most ten recent contacts keyed by uid, the
 * friends list parsed from settings, and the id of the user those friends belong to. cacheContact
 * writes each contact to both the cache and WeiboContactDao. loadRecentContacts refills the cache
 * from the database through a callback, and getRecentContacts reads it back newest first.
 * SettingsManager sets the current user id and then the friends, and checkCurrentUser drops the
 * friends once BaseConfig.uid no longer matches that id.
 */
package com.sina.app.weiboheadline.manager;

import android.text.TextUtils;
import android.util.LruCache;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.dao.cache.BaseDao;
import com.sina.app.weiboheadline.dao.cache.WeiboContactDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.WeiboContact;

import java.util.ArrayList;
import java.util.List;

public class WeiboContactsManager {

    private static WeiboContactsManager instance = new WeiboContactsManager();

    public static WeiboContactsManager getInstance() {
        return instance;
    }
    /**
     * Capacity 10 counts entries, since LruCache's default sizeOf is 1. An eleventh distinct uid
     * evicts the least recently used entry, and putting an existing uid replaces it and makes it
     * the most recent.
     */
    private LruCache<String, WeiboContact> contactCache = new LruCache<>(10);
    private WeiboFriends weiboFriends;

    private WeiboContactsManager() {
    }

    public void cacheContact(WeiboContact weiboContact) {

        // LruCache.put throws NullPointerException for a null key or value, so a contact without a
        // uid fails here before reaching the database.
        contactCache.put(weiboContact.uid, weiboContact);
        WeiboContactDao.getInstance().insertContact(weiboContact);
        LogPrinter.logInfo("WeiboContactsManager", "当前Lru缓存中集合：" + contactCache.snapshot().toString());
    }

    private String currentUserId;


    public String getCurrentUserId() {
        return currentUserId;
    }


    /**
     * snapshot() lists entries from least to most recently accessed, and the loop reverses that
     * order: after caching A, B, then C the result is [C, B, A]. The returned list is new, so
     * changing it does not touch the cache.
     */
    public List<WeiboContact> getRecentContacts() {
        List<WeiboContact> snapshot =  new ArrayList<>(contactCache.snapshot().values());
        List<WeiboContact> recent = new ArrayList<>();
        for (int i = snapshot.size() - 1; i >=0; i--) {
            recent.add(snapshot.get(i));
        }
        return recent;
    }
    /**
     * Asks the database for up to 10 contacts. The cache is cleared and refilled only when the
     * callback gets a non-null list, so a null result keeps the current entries.
     */
    public void loadRecentContacts() {
        WeiboContactDao.getInstance().queryRecentContacts(10, new BaseDao.ResultCallback() {
            @Override
            public void notify(Object list) {
                handleContacts((List<WeiboContact>) list);
            }

            public void handleContacts(List<WeiboContact> list) {
                if (list != null) {
                    LogPrinter.logInfo("WeiboContactsManager", "从数据库读出，onFinish最近联系人：" + list);
                    contactCache.evictAll();
                    // Inserting from the end makes list.get(0) the last put and thus the most
                    // recent entry. For [X, Y, Z] the cache order becomes Z, Y, X, and
                    // getRecentContacts returns [X, Y, Z], matching the list.
                    for (int i = list.size() - 1; i >=0; i--) {
                        WeiboContact c = list.get(i);
                        contactCache.put(c.uid, c);
                    }
                }
            }

        });
    }

    public WeiboFriends getFriends() {
        return weiboFriends;
    }

    /**
     * Called from SettingsManager.parseSettings after each fully parsed response.
     */
    public void setFriends(WeiboFriends weiboFriends) {
        this.weiboFriends = weiboFriends;
    }

    /**
     * Parsed from JSON by field name, so the field names are the JSON keys.
     */
    public static class WeiboFriends {
        public List<WeiboContact> a;
        public List<WeiboContact> b;
        public List<WeiboContact> c;
        public List<WeiboContact> d;
        public List<WeiboContact> e;
        public List<WeiboContact> f;
        public List<WeiboContact> g;
        public List<WeiboContact> h;
        public List<WeiboContact> i;
        public List<WeiboContact> j;
        public List<WeiboContact> k;
        public List<WeiboContact> l;
        public List<WeiboContact> m;
        public List<WeiboContact> n;
        public List<WeiboContact> o;
        public List<WeiboContact> p;
        public List<WeiboContact> q;
        public List<WeiboContact> r;
        public List<WeiboContact> s;
        public List<WeiboContact> t;
        public List<WeiboContact> u;
        public List<WeiboContact> v;
        public List<WeiboContact> w;
        public List<WeiboContact> x;
        public List<WeiboContact> y;
        public List<WeiboContact> z;
        public List<WeiboContact> A;
        @Override
        public String toString() {
            return "WeiboFriends{" +
                    "A=" + a +
                    ", B=" + b +
                    ", C=" + c +
                    ", D=" + d +
                    ", E=" + e +
                    ", F=" + f +
                    ", G=" + g +
                    ", H=" + h +
                    ", I=" + i +
                    ", J=" + j +
                    ", K=" + k +
                    ", L=" + l +
                    ", M=" + m +
                    ", N=" + n +
                    ", O=" + o +
                    ", P=" + p +
                    ", Q=" + q +
                    ", R=" + r +
                    ", S=" + s +
                    ", T=" + t +
                    ", U=" + u +
                    ", V=" + v +
                    ", W=" + w +
                    ", X=" + x +
                    ", Y=" + y +
                    ", Z=" + z +
                    ", specilize=" + A +
                    '}';
        }
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    //判断当前用户是否是A，如果不是，friends要清空
    public boolean checkCurrentUser() {
        // TextUtils.equals treats two nulls as equal, so with no id set and a null BaseConfig.uid
        // the friends are kept. Only the friends are cleared on a mismatch; the recent-contacts
        // cache is left as is.
        if (TextUtils.equals(getCurrentUserId(), BaseConfig.uid)) {
            return true;
        } else {
            this.weiboFriends = null;
        }
        return false;
    }


}
