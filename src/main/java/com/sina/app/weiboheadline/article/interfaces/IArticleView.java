/*
 * Declares the view side of the article screen: showing and loading comments, soft-keyboard
 * visibility, touch forwarding with a swipe veto, image loading, Activity callbacks passed through
 * (focus, back press, activity result, stop), title and tab handling, and per-comment actions such
 * as delete, like and follow.
 */
package com.sina.app.weiboheadline.article.interfaces;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.sina.app.weiboheadline.ui.model.CommentData;

import org.json.JSONObject;

public interface IArticleView {

	public void setCommentData(CommentData commentData);

	public void notifyDataChanged(int what);

	public void updateView(int index);

	public void showCommentView();

	public void loadComment();

	public void setInputMethodVisibility(boolean visibility);

	/**
	 * Receives the raw MotionEvent so the implementer can decide, gesture by gesture, whether the
	 * host's swipe handling must be blocked.
	 */
	public boolean shouldForbidSwipe(MotionEvent ev);

	public void dispatchTouchEvent(MotionEvent ev);

	public void tryLoadingImage();

	public void onWindowFocusChanged(boolean hasFocus);

	public void clearCommentViewStatus();

	public void backPress();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	public void init();

	public View getTitlebarLayout();

	public void locationTag(int location);

	public void fadeTab(String type, boolean isFade);

	public void onBackClick();

	public void deleteComment(int pos, String id);

	public void likeView(final int pos, final int status, String id);

	void feedback();

	public void followProfile(JSONObject obj);

	public void onStop();

	void trySettingH5Data();
}
