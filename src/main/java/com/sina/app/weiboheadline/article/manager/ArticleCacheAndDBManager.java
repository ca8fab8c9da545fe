/*
 * Read-through layer combining the in-memory ArticleCache with the ArticleResponseDao store.
 * Lookups try the cache first and fall back to the DAO, copying any DAO hit into the cache.
 * Single-article saves and deletes touch both stores, while the list-based save and delete touch
 * only the cache.
 */
package com.sina.app.weiboheadline.article.manager;

import android.text.TextUtils;

import com.sina.app.weiboheadline.dao.cache.ArticleResponseDao;
import com.sina.app.weiboheadline.ui.model.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticleCacheAndDBManager {

    private static final int DATA_COUNT_THRESHOLD = 500;
    private static final int DATA_MIN_COUNT_THRESHOLD = 200;
    private static volatile ArticleCacheAndDBManager mInstance = null;
    private ArticleCache mArticleCache;
    
    private ArticleCacheAndDBManager() {
        mArticleCache = ArticleCache.getInstance();
    }

    public static ArticleCacheAndDBManager getInstance() {
        if (mInstance == null) {
            synchronized (ArticleCacheAndDBManager.class) {
                if (mInstance == null) {
                    mInstance = new ArticleCacheAndDBManager();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * if search in cache then return, otherwise if don't find in dao the return null
     */
    public Article getArticle(String id) {
        if (TextUtils.isEmpty(id)) return null;
        Article article= mArticleCache.get(id);
        if (article == null) {
            // On a cache miss, the DAO result, if any, is put into the cache so the next lookup
            // for this id is served from memory.
            article = ArticleResponseDao.getInstance().queryArticle(id);
            if (article != null) {
                mArticleCache.put(article);
            }
        }
        return article;
    }
    
    public List<Article> getArticles(List<String> ids) {
        List<Article> result = new ArrayList<Article>();
        if (ids != null && ids.isEmpty()) return result;
        return result;
    }

    public void loadArticlesInCache(List<String> ids) {
        List<Article> result = getArticles(ids);
        if (result == null || result.isEmpty()) return;
        mArticleCache.put(result);
    }

    public boolean saveArticle(Article article) {
        if (article == null) return false;
        // Writes go to the cache first, then to the DAO.
        mArticleCache.put(article);
        ArticleResponseDao.getInstance().saveArticle(article);
        return false;
    }

    public boolean saveaArticles(List<Article> articles) {
        if (articles == null || articles.isEmpty()) return false; 
        mArticleCache.put(articles);
        return false;
    }

    /**
     * The steps run in this order: put into the cache, remove the cache entry and the DAO row by
     * oid, then saveArticle puts the article back into the cache and writes it to the DAO. A null
     * article throws NullPointerException at getOid.
     */
    public boolean updateArticle(Article article) {
        mArticleCache.put(article);
        deleteArticle(article, article.getOid());
        return saveArticle(article);
    }

    public boolean deleteArticle(Article article, String deleteId) {
        if (article == null) return false;
        mArticleCache.remove(article);
        // The DAO row is deleted by deleteId, which need not equal the article's oid used for the
        // cache removal.
        ArticleResponseDao.getInstance().deleteByObjectId(deleteId);
        return false;
    }

    public boolean deleteArticles(List<String> deleteIds) {
        List<Article> articles = new ArrayList<Article>();
        for (int i = 0; i < deleteIds.size(); i++) {
            String id = deleteIds.get(i);
            if (TextUtils.isEmpty(id)) continue;
            Article news = new Article();
            news.setOid(id);
            articles.add(news);
        }
        mArticleCache.remove(articles);
        return false;
    }
}
