/*
 * Process-wide in-memory cache of articles keyed by their oid, holding at most 20 entries with
 * least-recently-used eviction. Articles with a null or empty oid are neither stored nor removed.
 * The list versions apply the single-item call to each element.
 */
package com.sina.app.weiboheadline.article.manager;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.sina.app.weiboheadline.ui.model.Article;

import java.util.List;

public class ArticleCache {

    /**
     * LruCache with the default sizeOf counts entries, so this means 20 articles; the 21st
     * distinct put evicts the least recently used one.
     */
    private static final int CACHE_MAX_SIZE = 20;
    private static volatile ArticleCache mInstance;
    private LruCache<String, Article> mCache;

    /**
     * Double-checked lazy creation; the volatile field makes the published instance visible to
     * other threads.
     */
    public static ArticleCache getInstance() {
        if (mInstance == null) {
            synchronized (Article.class) {
                if (mInstance == null) {
                    mInstance = new ArticleCache();
                }
            }
        }
        return mInstance;
    }

    private ArticleCache() {
        mCache = new LruCache<String, Article>(CACHE_MAX_SIZE);
    }

    /**
     * Returns false when the article or its oid is null or empty. A put with an existing oid
     * replaces the earlier article.
     */
    public boolean put(Article article) {
        if (article != null) {
            String key = article.getOid();
            if (!TextUtils.isEmpty(key)) {
                mCache.put(key, article);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true even when some elements are skipped; a null list throws NullPointerException.
     */
    public boolean put(List<Article> articles) {
        for (Article article : articles) {
            put(article);
        }
        return true;
    }

    /**
     * A hit marks the entry as most recently used; an empty key returns null without touching the
     * cache.
     */
    public Article get(String key) {
        return TextUtils.isEmpty(key) ? null : mCache.get(key);
    }

    public Article remove(Article article) {
        if (article != null) {
            String key = article.getOid();
            if (!TextUtils.isEmpty(key)) {
                return mCache.remove(key);
            }
        }
        return null;
    }

    public boolean remove(List<Article> articles) {
        for (Article article : articles) {
            remove(article);
        }
        return true;
    }

    public void clear() {
        mCache.evictAll();
    }
}
