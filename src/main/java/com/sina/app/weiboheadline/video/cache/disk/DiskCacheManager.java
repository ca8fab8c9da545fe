/*
 * Tracks video disk cache entries in two ordered lists keyed by cache key, and deletes cache files
 * that no entry refers to. load rebuilds the lists from the index stored in internalCacheDir,
 * placing each entry by its state (0 to the first list, 1 to the second). save writes both lists
 * back there. setEntryState moves an entry to the end of the chosen list, so the front of each
 * list holds the entries loaded or moved longest ago, and trimming removes those first. trimAll
 * and reset change the lists under the write lock, then delete files in videoCacheDir whose key
 * neither list contains; lookups and save share the read lock.
 */
package com.sina.app.weiboheadline.video.cache.disk;

import android.text.TextUtils;

import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.video.cache.CacheFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DiskCacheManager {

    private static String TAG = DiskCacheManager.class.getName();

    protected String videoCacheDir = CacheFileUtils.getVideoCacheDir();
    protected String internalCacheDir = CacheFileUtils.getInternalCacheDir();
    /**
     * 200 MiB, or 209,715,200. It is compared with the summed GetCachedFileSize of the second
     * list.
     */
    protected int maxCacheSize = 200 * 1024 * 1024;
    /**
     * Entry limit for the second list only; the first list uses a fixed limit of 100.
     */
    protected int maxEntryCount = 50;

    /**
     * Guards both lists in load, save, setEntryState, contains, getEntry, reset and trimAll. The
     * helper methods these call take no lock of their own.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private Lock readLock = lock.readLock();
    private Lock writeLock = lock.writeLock();

    /**
     * 被引用过的缓存实体列表
     */
    private ArrayList<CacheEntry> firstList = new ArrayList<>();
    /**
     * 未被引用过的缓存实体列表
     */
    private ArrayList<CacheEntry> secondList = new ArrayList<>();

    public DiskCacheManager() {
    }

    public void load() {
        try {
            writeLock.lock();
            // Clearing first makes load replace the current lists rather than merge into them.
            clearLists();
            ArrayList tmpList = CacheFileUtils.loadCacheList(internalCacheDir);
            if (tmpList != null) {
                Iterator itr = tmpList.iterator();
                while (itr.hasNext()) {
                    CacheEntry item = (CacheEntry) itr.next();
                    // Entries whose state is neither 0 nor 1 are dropped. A null index leaves both
                    // lists empty.
                    if (item.getState() == 0) {
                        getFirstList().add(item);
                    } else if (item.getState() == 1) {
                        getSecondList().add(item);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    public void save() {

        try {
            readLock.lock();
            // First-list entries are written before second-list ones, and load keeps the order
            // within each list.
            ArrayList<CacheEntry> cachinglist = new ArrayList<>();
            cachinglist.addAll(firstList);
            cachinglist.addAll(secondList);
            CacheFileUtils.saveCacheList(internalCacheDir, cachinglist);
        } finally {
            readLock.unlock();
        }

    }

    /**
     * 清空firstList+secondList
     */
    public void clearLists() {

        // Takes no lock; load and reset call it while holding the write lock.
        if (firstList != null) {
            firstList.clear();
        }

        if (secondList != null) {
            secondList.clear();
        }
    }

    /**
     * 按listType移动到firstList(0)或secondList(1),写加锁
     *
     * @param entry
     */
    public void setEntryState(CacheEntry entry, int listType) {
        if (entry == null) {
            return;
        }
        try {
            writeLock.lock();
            int index = 0;
            // Any entry with the same key is removed from both lists (the first match in each),
            // then this entry is appended to the target list. An already stored key therefore
            // moves to the back, and a listType other than 0 or 1 changes nothing.
            if (listType == 0) {
                getFirstList();
                getSecondList();
                boolean found = false;
                for (index = 0; index < firstList.size(); index++) {
                    // Matches by key rather than identity, so a new object with an existing key
                    // replaces the stored one.
                    if (((CacheEntry) firstList.get(index)).GetCacheKey().equals(entry.GetCacheKey())) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    firstList.remove(index);
                }

                index = 0;
                found = false;

                for (index = 0; index < secondList.size(); index++) {
                    if (((CacheEntry) secondList.get(index)).GetCacheKey().equals(entry.GetCacheKey())) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    secondList.remove(index);
                }

                // The state is set to match the list so that save and load restore the entry to
                // the same list.
                entry.setState(0);
                firstList.add(entry);

            } else if (listType == 1) {
                getFirstList();
                getSecondList();

                boolean found = false;
                for (index = 0; index < firstList.size(); index++) {
                    if (((CacheEntry) firstList.get(index)).GetCacheKey().equals(entry.GetCacheKey())) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    firstList.remove(index);
                }

                index = 0;
                found = false;

                for (index = 0; index < secondList.size(); index++) {
                    if (((CacheEntry) secondList.get(index)).GetCacheKey().equals(entry.GetCacheKey())) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    secondList.remove(index);
                }

                entry.setState(1);
                secondList.add(entry);
            }

        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The field starts non-null and nothing here sets it to null, so this returns the live list.
     */
    public ArrayList<CacheEntry> getFirstList() {
        if (firstList == null) {
            firstList = new ArrayList<>();
        }

        return firstList;
    }


    public ArrayList<CacheEntry> getSecondList() {
        if (secondList == null) {
            secondList = new ArrayList<>();
        }
        return secondList;
    }

    /**
     * True for a null list or one of size zero.
     */
    public boolean isListEmpty(ArrayList<CacheEntry> list) {
        boolean ret = true;
        if (list == null || list.size() == 0) {

        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Searches the first list, then the second, under the read lock. Returns false when both are
     * empty or no key matches.
     */
    public boolean contains(String cachekey) {

        try {
            readLock.lock();
            if (isListEmpty(firstList) && isListEmpty(secondList)) {
                return false;
            }

            Iterator itr = firstList.iterator();
            while (itr.hasNext()) {
                CacheEntry item = (CacheEntry) itr.next();
                if (item.GetCacheKey().equals(cachekey)) {
                    return true;
                }
            }

            itr = secondList.iterator();
            while (itr.hasNext()) {
                CacheEntry item = (CacheEntry) itr.next();
                if (item.GetCacheKey().equals(cachekey)) {
                    return true;
                }
            }
        } finally {
            readLock.unlock();
        }

        return false;
    }

    /**
     * Returns the stored entry, preferring the first list when both lists hold the key, or null
     * when the key is absent.
     */
    public CacheEntry getEntry(String cachekey) {

        try {
            readLock.lock();
            CacheEntry entry = null;
            if (isListEmpty(firstList) && isListEmpty(secondList)) {
                return entry;
            }

            Iterator itr = firstList.iterator();
            while (itr.hasNext()) {
                entry = null;
                CacheEntry item = (CacheEntry) itr.next();
                if (item.GetCacheKey().equals(cachekey)) {
                    entry = item;
                    return entry;
                }
            }

            itr = secondList.iterator();
            while (itr.hasNext()) {
                entry = null;
                CacheEntry item = (CacheEntry) itr.next();
                if (item.GetCacheKey().equals(cachekey)) {
                    entry = item;
                    return entry;
                }
            }

            return entry;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Once size exceeds maxCount, removes entries from the front until two thirds of maxCount
     * remain, using integer division. For example, size 60 with maxCount 50 removes 60 - 33 = 27
     * entries, leaving 33.
     */
    public void trimToCount(ArrayList<CacheEntry> list, int maxCount) {
        if (list == null) {
            return;
        }

        if (list.size() > maxCount) {
            int diff = list.size() - maxCount * 2 / 3;
            for (int index = 0; index < diff; index++) {
                if (list.size() > 0) {
                    list.remove(0);
                } else {
                    break;
                }
            }
        }
    }

    public void trimToMaxSize(ArrayList<CacheEntry> list) {
        if (list == null) {
            return;
        }

        int cursize = getTotalSize(list);
        if (cursize > maxCacheSize) {
            // Aims to free cursize minus two thirds of the limit (139,810,133 for 200 MiB). Whole
            // entries are removed, so the freed amount can overshoot the target.
            int desSize = cursize - maxCacheSize * 2 / 3;
            int rmSize = 0;
            while (rmSize < desSize) {
                if (list.size() > 0) {
                    CacheEntry tmp = (CacheEntry) list.get(0);
                    // The size is read before removal. An entry of size zero frees nothing but is
                    // still removed.
                    rmSize += tmp.GetCachedFileSize();
                    list.remove(0);
                } else {
                    break;
                }
            }
        }

    }

    /**
     * Once the first list exceeds 100 entries, it is cut to 66.
     */
    public void trimFirstList() {
        trimToCount(firstList, 100);
    }

    /**
     * Size is trimmed before count, so the count check sees the already shortened list.
     */
    public void trimSecondList() {
        trimToMaxSize(secondList);
        trimToCount(secondList, maxEntryCount);
    }

    public void reset() {
        try {
            writeLock.lock();
            clearLists();
        } finally {
            writeLock.unlock();
        }
        // Runs after the lock is released. With both lists now empty, contains matches no key, so
        // every listed file goes to FileUtils.deleteFile.
        deleteUnreferencedFiles();
    }

    /**
     * Lists are trimmed before files are deleted, so the files of entries just dropped are no
     * longer matched by contains.
     */
    public void trimAll() {
        try {
            writeLock.lock();
            //删除第一列表到一定条目数
            trimFirstList();
            //删除第二列表空间占用小于一定大小并且保持条目数一定范围内
            trimSecondList();
        } finally {
            writeLock.unlock();
        }
        //删除没在列表中的缓存文件
        deleteUnreferencedFiles();
    }

    /**
     * Sums GetCachedFileSize into an int; a null list gives 0.
     */
    public int getTotalSize(ArrayList<CacheEntry> list) {
        int cursize = 0;
        if (list != null) {
            Iterator itr = list.iterator();
            while (itr.hasNext()) {
                CacheEntry item = (CacheEntry) itr.next();
                cursize += item.GetCachedFileSize();
            }
        }

        return cursize;
    }

    /**
     * 判断两个列表中是否contains一个CacheEntry cachekey,若没包含,则删除对应文件.
     */
    public void deleteUnreferencedFiles() {
        if (TextUtils.isEmpty(videoCacheDir)) {
            return;
        }

        File fdir = new File(videoCacheDir);
        if (fdir == null) {
            return;
        }

        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted.
        File[] files = fdir.listFiles();
        if (files != null) {
            for (File file : files) {
                String filename = file.getName();
                // The part of the name before the first dot is taken as the cache key, so
                // "abc.mp4" maps to "abc". A name without a dot is used whole.
                String[] items = filename.split("\\.");
                if (items != null && items.length > 0) {
                    String cachekey = items[0];
                    // Each call takes the read lock separately, so the lists may change between
                    // one file and the next.
                    if (!contains(cachekey)) {
                        FileUtils.deleteFile(file);
                    }
                }
            }

        }
    }
}
