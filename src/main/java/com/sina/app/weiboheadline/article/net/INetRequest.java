/*
 * Declares the network calls behind the article page: each takes request parameters as a string
 * map, and returns a parsed model, a status code or a raw JSON reply.
 */
package com.sina.app.weiboheadline.article.net;

import com.sina.app.weiboheadline.ui.model.ArticleComment;
import com.sina.app.weiboheadline.ui.model.ArticleRelative;

import java.util.Map;

import org.json.JSONObject;

public interface INetRequest {

    public Object getArticle(Map<String, String> params);

    public int queryArticleLikeStatus(Map<String, String> params);

    public int deleteOwnComment(Map<String, String> params);

    public JSONObject followProfile(Map<String, String> params);

    public ArticleRelative getRarticle(Map<String, String> params);

    public ArticleComment getArticleComment(Map<String, String> params);

}
