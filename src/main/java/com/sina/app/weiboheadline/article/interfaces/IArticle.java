/*
 * Declares the contract the article screen's host offers: it hands out the separate bottom-bar,
 * view and data controllers along with the Android Context, Activity, FragmentManager and view
 * lookup, so one controller holding it can reach the others.
 */
package com.sina.app.weiboheadline.article.interfaces;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

public interface IArticle {

	/**
	 * Distinct int codes 0 to 5 for view states; as interface constants they are compile-time
	 * values copied into every class that uses them.
	 */
	int VIEW_STATE_LOAD_FINISH = 0;
	int VIEW_STATE_LOADING = 1;
	int VIEW_STATE_DATANULL = 2;
	int VIEW_STATE_DELETE = 3;
	int VIEW_STATE_SHOW_TITLE = 4;
	int VIEW_STATE_SHOW_TAB = 5;

	void notifyViewDataChanged(int what);

	void updateView(int index);

	IBottomBar getBottomBarController();

	IArticleView getArticleViewController();

	IArticleData getArticleDataController();

	FragmentManager getArticleFragmentManager();

	void finishWithAnimation();

	Context getAppContext();

	Activity getActivityContext();

	View customFindViewById(int id);

	void registerForContextMenuForBottomBar(View view);

}
