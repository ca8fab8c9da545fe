/*
 * Declares the article screen's bottom bar: showing or hiding its View, like and context-menu
 * requests keyed by position and id, refreshing from an Article, and the options-menu create,
 * prepare and select cycle plus activity results passed down from the host.
 */
package com.sina.app.weiboheadline.article.interfaces;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sina.app.weiboheadline.ui.model.Article;

public interface IBottomBar {

	public void show();

	public void gone();

	public View getView();

	public void likeView(final int position, String id);

	public void showContextMenu(int position, String id);

	public void updateState(String action);

	public void init();

	public void notifyDataChanged(Article article);

	public void updateView(int index);

	public void prepareOptionMenu(Menu menu);

	public void handleOptionMenuSelected(MenuItem item);

	public void createOptionMenu(Menu menu);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

}
