/*
 * Declares the data side of the article screen: setting itself up from the launching Intent,
 * loading the article (optionally from local cache), related articles and comments, deleting and
 * finishing, and read access to the loaded Article and its metadata such as type, channel, video
 * URL, media info and card location. Only the contract is declared, so load order and threading
 * are left to implementers.
 */
package com.sina.app.weiboheadline.article.interfaces;

import android.content.Intent;

import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleRelative;
import com.sina.app.weiboheadline.ui.model.EssayTab;
import com.sina.app.weiboheadline.video.model.MediaDataObject;

import java.util.ArrayList;

public interface IArticleData {
	/**
	 * 从Intent数据初始化文章数据
	 * 
	 * @param intent
	 */
	void initDataFromIntent(Intent intent);

	/**
	 * 加载文章
	 * 
	 * @param useCache 是否使用本地缓存
	 */
	void loadArticle(boolean useCache);

	void loadRarticle();

	void loadComment();

	void updateData(int what, Object object);

	void deleteArticle(Article e, String reason);

	void finish();

	Article getArticle();

	ArrayList<EssayTab> getDefaultArticleTabs();

	ArticleRelative getRarticle();

	String getType();

	String getPuicode();

	String getSubType();

	String getChannel();

	String getKind();

	String getOid();

	void setArtType(String type);
	String getArtType();

	String getArticleType();

	int getB_type();

	String getVideoUrl();

	int getFromType();

	/**
	 * The returned array's length and meaning are not fixed by this contract, so callers should
	 * not assume a size.
	 */
	int[] getCardLocation();

	String getVideoSize();

	MediaDataObject getMediaInfo();

	boolean isShowTitle();

	void setIsShowTitle(boolean b);

}
