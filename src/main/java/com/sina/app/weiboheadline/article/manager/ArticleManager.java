/*
 * Entry point for loading an article from a request parameter map. It resolves the object id,
 * tries the cache-and-database layer, and falls back to the network through NetRequestController.
 * Server results that are Article objects are tagged with the request channel and stored, unless
 * they are flagged to show the source article. The return type is Object because the server call
 * may yield something other than an Article, which is passed through unchanged. Time elapsed since
 * the last card click is logged at each step under the article_loading_speed tag.
 */
package com.sina.app.weiboheadline.article.manager;

import android.text.TextUtils;

import com.sina.app.weiboheadline.article.net.NetRequestController;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.view.BaseCardView;

import java.util.Map;

public class ArticleManager {

    public static final String TAG = "article_manager";

    private static volatile ArticleManager mInstance = null;
    private ArticleCacheAndDBManager mArticleCacheAndDBManager;

    public static ArticleManager getInstance() {
        if (mInstance == null) {
            synchronized (ArticleManager.class) {
                if (mInstance == null) {
                    mInstance = new ArticleManager();
                }
            }
        }
        return mInstance;
    }

    private ArticleManager() {
        mArticleCacheAndDBManager = ArticleCacheAndDBManager.getInstance();
    }

    public Object getArticle(Map<String, String> params) {
        
        LogPrinter.logError("article_loading_speed","doInBackground: start_time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));
        Object obj = null;
        // The id comes from the "object_id" parameter, with stripTilde applied before the lookup.
        String id = SettingsUtils.stripTilde(params.get("object_id"));
        
        LogPrinter.logError("article_loading_speed","doInBackground: start_time1:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));
        Article article = mArticleCacheAndDBManager.getArticle(id);
        
        LogPrinter.logError("article_loading_speed","doInBackground: start_time2:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));
        // A stored article is used only if it exists, is not flagged to show the source article,
        // and has content; in every other case the article is fetched from the server.
        if (article == null || article.isShowSourceArticle() || article.getArticleContent() == null) {
            
            obj = getArticleFromServer(params);
            
            LogPrinter.logError("article_loading_speed","doInBackground: start_time3:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));
            if (obj instanceof Article) {
                
                article = (Article) obj;                            
                // The channel is set only when the request supplies a non-empty "channel" value.
                if (!TextUtils.isEmpty(params.get("channel"))) {
                    article.setChannle(params.get("channel"));
                    
                    LogPrinter.logError("article_loading_speed","doInBackground: start_time4:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));
                }
            }
            // If the server returned something other than an Article, article still holds the
            // stored copy or null, so that stored copy can be saved again here.
            if (article != null && !article.isShowSourceArticle()) {
                mArticleCacheAndDBManager.saveArticle(article);
                
                LogPrinter.logError("article_loading_speed","doInBackground: start_time5:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));
            }
        } else {
            // Before a stored article is returned, its favor, like, comment, points,
            // related-article and like-count fields are cleared. This is the same object the cache
            // holds, so the cached entry is cleared too.
            article.setIsFavor(0);
            article.setIsLiked(0);
            article.setComments(null);
            article.setPointsNum(null);
            article.setRarticles(null);
            article.setLikesNum(0);
            obj = article;
        }
        
        LogPrinter.logError("article_loading_speed","doInBackground: end_time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));
        
        return obj;
    }
    
    public Object getArticleFromServer(Map<String, String> params) {
        return NetRequestController.getInstance().getArticle(params);
    }
    
    public boolean updateArticle(Article article) {
        return mArticleCacheAndDBManager.updateArticle(article);
    }
    
    /**
     * A null article returns false without touching the cache or the DAO; otherwise the result
     * comes from the cache-and-DB layer.
     */
    public boolean deleteArticle(Article article, String id) {
        if (article == null) return false;
        return mArticleCacheAndDBManager.deleteArticle(article, id);
    }
}
