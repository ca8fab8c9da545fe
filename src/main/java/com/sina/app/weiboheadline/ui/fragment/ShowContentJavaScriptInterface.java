package com.sina.app.weiboheadline.ui.fragment;

import android.webkit.JavascriptInterface;

public class ShowContentJavaScriptInterface {

	final FragmentEssay owner;

	public ShowContentJavaScriptInterface(FragmentEssay fragment) {
		owner = fragment;
	}

	@JavascriptInterface
	public void getAxis(final int verticalOffset, final int horizontalOffset) {
		owner.thisContext.runOnUiThread(new AxisRunnable(this, verticalOffset, horizontalOffset));
	}

	@JavascriptInterface
	public void video(final int position) {
		owner.thisContext.runOnUiThread(new VideoClickRunnable(this));
	}

	@JavascriptInterface
	public void goProfile() {
		owner.thisContext.runOnUiThread(new GoProfileRunnable(this));
	}

	@JavascriptInterface
	public void profile() {
		owner.thisContext.runOnUiThread(new ProfileRunnable(this));

	}

	@JavascriptInterface
	public void follow() {
		owner.thisContext.runOnUiThread(new FollowRunnable(this));
	}

	@JavascriptInterface
	public void feedbackUrl() {
		owner.thisContext.runOnUiThread(new FeedbackRunnable(this));
	}

	@JavascriptInterface
	public void shareWb() {
		owner.activityCallback.shareToWeibo();
	}

	@JavascriptInterface
	public void shareQQ() {
		owner.activityCallback.shareToQQ();
	}

	@JavascriptInterface
	public void shareQZone() {
		owner.activityCallback.shareToQZone();
	}

	@JavascriptInterface
	public void shareWx() {
		owner.activityCallback.shareToWeixin();
	}

	@JavascriptInterface
	public void reload() {
		owner.thisContext.runOnUiThread(new ReloadRunnable(this));
	}

	@JavascriptInterface
	public void sharePyq() {
		owner.activityCallback.shareToMoments();
	}

	@JavascriptInterface
	public void shareWbImg(final int orientation) {
		owner.activityCallback.shareImageToWeibo(orientation);
	}

	@JavascriptInterface
	public void shareQQImg(final int orientation) {
		owner.activityCallback.shareImageToQQ(orientation);
	}

	@JavascriptInterface
	public void shareWxImg(final int orientation) {
		owner.activityCallback.shareImageToWeixin(orientation);
	}

	@JavascriptInterface
	public void sharePyqImg(final int orientation) {
		owner.activityCallback.shareImageToMoments(orientation);
	}

	@JavascriptInterface
	public void empty() {
		owner.activityCallback.onEmpty();
	}

	@JavascriptInterface
	public void like(final String position) {
		owner.thisContext.runOnUiThread(new LikeRunnable(this, position));
	}

	@JavascriptInterface
	public void comment(final String position) {
		owner.thisContext.runOnUiThread(new CommentRunnable(this, position));
	}

	@JavascriptInterface
	public void goToPost(final String position) {
		owner.thisContext.runOnUiThread(new GoToPostRunnable(this, position));
	}

	@JavascriptInterface
	public void loadMoreComment() {
		owner.thisContext.runOnUiThread(new LoadMoreCommentRunnable(this));
	}

	@JavascriptInterface
	public void downLoadNum(final int pos) {
		owner.thisContext.runOnUiThread(new DownloadNumRunnable(this, pos));
	}

	@JavascriptInterface
	public void loadImg(int orientation) {
		owner.thisContext.runOnUiThread(new LoadImgRunnable(this, orientation));
	}
}
