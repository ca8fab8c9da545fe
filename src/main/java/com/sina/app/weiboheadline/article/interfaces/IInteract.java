/*
 * Article interaction contract: load state from an Intent, query like and collect status, and send
 * comment, like, forward, collect and follow-profile actions for an Article.
 */
package com.sina.app.weiboheadline.article.interfaces;

import android.content.Intent;

import com.sina.app.weiboheadline.ui.model.Article;

public interface IInteract {
	public void initDataFromIntent(Intent intent);

	public void queryLikeStatus(Article article);

	public void queryCollectStatus(Article article);

	public void doComment(Article article, String comment);

	public void doLike(Article article, boolean like);

	public void doForward(Article article);

	public void doCollect(Article article, boolean collect);

	public void doFollwoProfile(Article article);
}
