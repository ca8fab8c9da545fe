/*
 * Persists and locates prefetched video cache data. loadCacheList and saveCacheList round-trip a
 * list of CacheEntry objects through a JSON file whose root holds a "video_cache" array. They use
 * readFile and writeFile for the raw text, and both must use the same seven field names.
 * getVideoCacheDir and getCacheFilePath build the external file path for a cache key. toCacheInfo
 * copies a player cache record into a CacheEntry, and isCached asks the common disk cache whether
 * a URL's entry is complete.
 */
package com.sina.app.weiboheadline.video.cache;

import android.text.TextUtils;

import com.sina.app.weiboheadline.permission.PermissionGroup;
import com.sina.app.weiboheadline.permission.PermissionManager;
import com.sina.app.weiboheadline.utils.CloseUtils;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.video.cache.disk.CacheEntry;
import com.sina.app.weiboheadline.video.interaction.VideoCacheUtils;
import com.sina.common.bootstrap.AppGlobals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.cache.WeiboMediaCacheInfo;

public class CacheFileUtils {

    /**
     * Returns null rather than an empty list in several cases: the name is empty, the file is
     * missing or empty, the array is empty, or any entry lacks a field or has the wrong type. A
     * JSONException on a single entry discards the whole list.
     */
    public static ArrayList<CacheEntry> loadCacheList(String fileName) {
        ArrayList<CacheEntry> cacheList = null;
        if (!TextUtils.isEmpty(fileName)) {
            String cacheString = readFile(fileName);
            if (!TextUtils.isEmpty(cacheString)) {
                try {
                    JSONObject jsonObject = new JSONObject(cacheString);
                    JSONArray jsonArray = jsonObject.getJSONArray("video_cache");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // only published once every entry has been parsed
                        ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            CacheEntry info = new CacheEntry();
                            info.SetUrlName(jsonObject.getString("url"));
                            info.SetCacheKey(jsonObject.getString("key"));
                            info.SetCacheFileName(jsonObject.getString("cache_file_name"));
                            info.SetCachedFileSize(jsonObject.getInt("cache_size"));
                            info.SetCachedDuration(jsonObject.getInt("cached_duration"));
                            info.SetWholeFileSize(jsonObject.getInt("video_size"));
                            info.setState(jsonObject.getInt("cache_type"));

                            entries.add(info);
                        }
                        cacheList = entries;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return cacheList;
    }

    /**
     * With a null list the file is still overwritten, with "{}". loadCacheList then reads that
     * back as null because the "video_cache" array is missing, and the same happens if building
     * any entry throws.
     */
    public static void saveCacheList(String fileName, ArrayList<CacheEntry> cacheList) {
        if (!TextUtils.isEmpty(fileName)) {
            JSONObject jObject = new JSONObject();
            if (cacheList != null) {
                try {
                    JSONArray jArray = new JSONArray();
                    for (int i = 0; i < cacheList.size(); i++) {
                        JSONObject o = new JSONObject();
                        o.put("url", cacheList.get(i).GetUrlName());
                        o.put("key", cacheList.get(i).GetCacheKey());
                        o.put("cache_file_name", cacheList.get(i).GetCacheFileName());
                        o.put("cache_size", cacheList.get(i).GetCachedFileSize());
                        o.put("cached_duration", cacheList.get(i).GetCachedDuration());
                        o.put("video_size", cacheList.get(i).GetWholeFileSize());
                        o.put("cache_type", cacheList.get(i).getState());
                        jArray.put(o);
                    }
                    jObject.put("video_cache", jArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            writeFile(fileName, jObject.toString());
        }
    }

    /**
     * For key "abc" this gives the cache directory followed by "abc.mp4", since the directory
     * already ends in a slash. It is null when getVideoCacheDir reports too little free space, and
     * each call checks space and creates the directory again.
     */
    public static String getCacheFilePath(String key) {
        return TextUtils.isEmpty(getVideoCacheDir())?null:getVideoCacheDir() +key+".mp4";
    }

    public static void writeFile(String fileName, String content) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fos);
        }
    }

    /**
     * Returns "" rather than null when the file can't be opened or read, which loadCacheList
     * treats as no data.
     */
    public static String readFile(String name) {
        String str = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(name);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            str = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fin);
        }
        return str;
    }

    /**
     * Copies six fields and leaves the state at whatever a new CacheEntry holds; null input gives
     * null.
     */
    public static CacheEntry toCacheInfo(WeiboMediaCacheInfo info) {
        CacheEntry cacheInfo = null;

        if (info != null) {
            cacheInfo = new CacheEntry();
            cacheInfo.SetCachedDuration(info.GetCachedDuration());
            cacheInfo.SetCachedFileSize(info.GetCachedFileSize());
            cacheInfo.SetCacheFileName(info.GetCacheFileName());
            cacheInfo.SetCacheKey(info.GetCacheKey());
            cacheInfo.SetUrlName(info.GetUrlName());
            cacheInfo.SetWholeFileSize(info.GetWholeFileSize());
        }

        return cacheInfo;
    }

    /**
     * The directory sits under external storage and is created on each call. The returned path
     * ends with '/' so a file name can be appended directly. Returns null when VideoCacheUtils
     * reports too little free space.
     */
    public static String getVideoCacheDir(){
        if (VideoCacheUtils.hasEnoughFreeSpace()) {
            String dir = VideoCacheUtils.getExternalStoragePath() + "/examplecorp/weiboheadline/.weibo_video/";
            FileUtils.makeDirs(dir);
            return dir;
        }
        return null;
    }

    /**
     * Unlike getVideoCacheDir, the result has no trailing separator and is not gated on free
     * space, and it uses createDir rather than makeDirs.
     */
    public static String getInternalCacheDir() {
        String absolutePath = AppGlobals.getContext().getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(absolutePath)) {
            String dir = absolutePath + File.separator + "video_cache";
            FileUtils.createDir(dir);
            return dir;
        }
        return null;
    }

    /**
     * False without storage permission or when the common (non-ad) cache has no entry for the
     * URL's key; otherwise the result is whether that entry is complete.
     */
    public static boolean isCached(String url) {
        if (PermissionManager.getInstance().hasPermission(PermissionGroup.Storage)) {
            String key = VideoCacheUtils.buildCacheKey(url);
            CacheEntry cacheEntry = MediaCacheManagerModelManager.getCacheForAd(false).getEntry(key);
            if (cacheEntry != null) {
                return cacheEntry.isComplete();
            }
        }
        return false;
    }
}
