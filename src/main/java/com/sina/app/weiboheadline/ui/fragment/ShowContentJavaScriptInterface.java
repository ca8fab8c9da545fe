/*
 * Bridge object that the article page calls under the name showContent. WebView runs these methods
 * on a background thread, so methods that touch views or start screens post a Runnable through
 * runOnUiThread; the share methods and empty call the activity directly. Each Runnable reads its
 * state from the owning FragmentEssay, and position arguments are string or int indices into its
 * comments, relatedArticles and images lists.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.ArticleFeedbackActivity;
import com.sina.app.weiboheadline.ui.activity.EssayActivity;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.Rarticle;

public class ShowContentJavaScriptInterface {

	/**
	 * Fragment whose state every runnable reads and changes.
	 */
	final FragmentEssay owner;

	public ShowContentJavaScriptInterface(FragmentEssay fragment) {
		owner = fragment;
	}

	/**
	 * The page passes the vertical offset first and the horizontal one second, both in dp.
	 */
	@JavascriptInterface
	public void getAxis(final int verticalOffset, final int horizontalOffset) {
		owner.thisContext.runOnUiThread(new AxisRunnable(this, verticalOffset, horizontalOffset));
	}

	/**
	 * Toggles the fragment's single native player, whatever position is sent.
	 */
	@JavascriptInterface
	public void video(final int position) {
		owner.thisContext.runOnUiThread(new VideoClickRunnable(this));
	}

	@JavascriptInterface
	public void goProfile() {
		owner.thisContext.runOnUiThread(new GoProfileRunnable(this));
	}

	/**
	 * Behaves exactly like goProfile.
	 */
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

	/**
	 * Article-level shares pass 0 as the last argument, where the image variants pass the page's
	 * orientation value.
	 */
	@JavascriptInterface
	public void shareWb() {
		((EssayActivity) owner.thisContext).shareWithLog("share:weibo", 1, 0);
	}

	@JavascriptInterface
	public void shareQQ() {
		((EssayActivity) owner.thisContext).shareToQq(2, 0);
	}

	@JavascriptInterface
	public void shareQZone() {
		((EssayActivity) owner.thisContext).shareToQzone(2);
	}

	@JavascriptInterface
	public void shareWx() {
		((EssayActivity) owner.thisContext).shareToSocial(3, "share:weixin", 0);
	}

	@JavascriptInterface
	public void reload() {
		owner.thisContext.runOnUiThread(new ReloadRunnable(this));
	}

	@JavascriptInterface
	public void sharePyq() {
		((EssayActivity) owner.thisContext).shareToSocial(4, "share:pengyouquan", 0);
	}

	@JavascriptInterface
	public void shareWbImg(final int orientation) {
		((EssayActivity) owner.thisContext).shareWithLog("share:weibo", 1, orientation);
	}

	@JavascriptInterface
	public void shareQQImg(final int orientation) {
		((EssayActivity) owner.thisContext).shareToQq(1, orientation);
	}

	@JavascriptInterface
	public void shareWxImg(final int orientation) {
		((EssayActivity) owner.thisContext).shareToSocial(3, "share:weixin", orientation);
	}

	@JavascriptInterface
	public void sharePyqImg(final int orientation) {
		((EssayActivity) owner.thisContext).shareToSocial(4, "share:pengyouquan", orientation);
	}

	/**
	 * Called straight from the bridge thread, unlike the methods that post runnables; the host
	 * gets onLoadEmpty without a UI-thread hop.
	 */
	@JavascriptInterface
	public void empty() {
		owner.activityCallback.onLoadEmpty();
	}

	/**
	 * position is the comment index as a string; it is parsed on the UI thread.
	 */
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

	/**
	 * pos is the number of leading images the page wants loaded.
	 */
	@JavascriptInterface
	public void downLoadNum(final int pos) {
		owner.thisContext.runOnUiThread(new DownloadNumRunnable(this, pos));
	}

	/**
	 * orientation here is the index of the image to fetch.
	 */
	@JavascriptInterface
	public void loadImg(int orientation) {
		owner.thisContext.runOnUiThread(new LoadImgRunnable(this, orientation));
	}

	/**
	 * 页面报告视频区域的位置（dp）：把播放层移到那里并显示
	 */
	static class AxisRunnable implements Runnable {
		private final FragmentEssay fragment;
		private final int verticalOffset;
		private final int horizontalOffset;

		AxisRunnable(ShowContentJavaScriptInterface js, int verticalOffset, int horizontalOffset) {
			this.fragment = js.owner;
			this.verticalOffset = verticalOffset;
			this.horizontalOffset = horizontalOffset;
		}

		/**
		 * Offsets are stored even when there is no video, so restorePortrait can use them later.
		 * The layer gets the inline 16:9 size at the dp offsets scaled by density; for example,
		 * horizontal 12 dp at density 3 puts it 36 px from the left.
		 */
		@Override
		public void run() {
			fragment.videoX = horizontalOffset;
			fragment.videoY = verticalOffset;
			if (fragment.videoLayer != null && fragment.video != null) {
				int videoWidth = BaseConfig.screenWidth - (int) (BaseConfig.density * 24);
				int videoHeight = videoWidth * 9 / 16;
				fragment.videoLayer.setLayoutParams(new AbsoluteLayout.LayoutParams(videoWidth, videoHeight,
						(int) (fragment.videoX * BaseConfig.density), (int) (fragment.videoY * BaseConfig.density)));
				fragment.videoLayer.setVisibility(View.VISIBLE);
			}
		}
	}

	static class VideoClickRunnable implements Runnable {
		private final FragmentEssay fragment;

		VideoClickRunnable(ShowContentJavaScriptInterface js) {
			this.fragment = js.owner;
		}

		@Override
		public void run() {
			fragment.toggleVideo();
		}
	}

	/**
	 * 点作者头像或名字：打开作者页
	 */
	static class GoProfileRunnable implements Runnable {
		private final FragmentEssay fragment;

		GoProfileRunnable(ShowContentJavaScriptInterface js) {
			this.fragment = js.owner;
		}

		/**
		 * Does nothing during full-screen video, since openAccountGather checks fullScreen.
		 */
		@Override
		public void run() {
			fragment.openAccountGather();
		}
	}

	/**
	 * Same behaviour as GoProfileRunnable, under another bridge name.
	 */
	static class ProfileRunnable extends GoProfileRunnable {

		ProfileRunnable(ShowContentJavaScriptInterface js) {
			super(js);
		}
	}

	/**
	 * 关注作者：未登录先登录（结果 256 回来再查关注状态），已登录到作者页关注
	 */
	static class FollowRunnable implements Runnable {
		private final FragmentEssay fragment;

		FollowRunnable(ShowContentJavaScriptInterface js) {
			this.fragment = js.owner;
		}

		@Override
		public void run() {
			// Logged-in users follow from the account screen, whose result for request 257 updates
			// the page's button.
			if (HeadlineApplication.isLogin) {
				fragment.openAccountGather();
			} else {
				ActivityLoginDelegate.startForResult(fragment.thisContext, 256);
			}
		}
	}

	/**
	 * 举报文章：未登录先登录（结果 258 回来再打开举报页）
	 */
	static class FeedbackRunnable implements Runnable {
		private final FragmentEssay fragment;

		FeedbackRunnable(ShowContentJavaScriptInterface js) {
			this.fragment = js.owner;
		}

		@Override
		public void run() {
			if (HeadlineApplication.isLogin) {
				Intent i = new Intent(fragment.thisContext, ArticleFeedbackActivity.class);
				i.putExtra("mid", fragment.article.getMid());
				i.putExtra("oid", fragment.article.getOid());
				fragment.startActivity(i);
			} else {
				// Set before login starts, so the handler for request 258 knows to open feedback
				// afterward.
				fragment.pendingFeedback = true;
				ActivityLoginDelegate.startForResult(fragment.thisContext, 258);
			}
		}
	}

	static class ReloadRunnable implements Runnable {
		private final FragmentEssay fragment;

		ReloadRunnable(ShowContentJavaScriptInterface js) {
			this.fragment = js.owner;
		}

		@Override
		public void run() {
			// Same sequence as the loading view's retry, spinner first, then the host refetches;
			// activityCallback must be set.
			fragment.loadingView.showLoading();
			fragment.activityCallback.reloadArticleData();
		}
	}

	/**
	 * 赞或取消赞页面上第 position 条评论
	 */
	static class LikeRunnable implements Runnable {
		private final FragmentEssay fragment;
		private final String position;

		LikeRunnable(ShowContentJavaScriptInterface js, String position) {
			this.fragment = js.owner;
			this.position = position;
		}

		@Override
		public void run() {
			// The page position indexes fragment.comments directly. A liked comment sends an
			// unlike, otherwise a like is sent, and the index is passed along in both cases.
			int index = Integer.parseInt(position);
			Comment comment = fragment.comments.get(index);
			EssayActivity activity = (EssayActivity) fragment.thisContext;
			if (comment.getIsLiked() != 0) {
				activity.sendUnlikeRequest("", String.valueOf(comment.getW_id()), comment.getOid(),
						String.valueOf(comment.getMid()), index);
			} else {
				activity.sendLikeRequest("", String.valueOf(comment.getW_id()), comment.getOid(),
						String.valueOf(comment.getMid()), index);
			}
		}
	}

	/**
	 * 点页面上第 position 条评论：弹出回复、复制、删除菜单
	 */
	static class CommentRunnable implements Runnable {
		private final FragmentEssay fragment;
		private final String position;

		CommentRunnable(ShowContentJavaScriptInterface js, String position) {
			this.fragment = js.owner;
			this.position = position;
		}

		@Override
		public void run() {
			// The menu's reply and delete actions later read this static through replyToComment
			// and deleteCurrentComment.
			FragmentEssay.replyTarget = fragment.comments.get(Integer.parseInt(position));
			((EssayActivity) fragment.thisContext).openCopyMenu();
		}
	}

	/**
	 * 点第 position 篇相关文章：在旧正文页打开它
	 */
	static class GoToPostRunnable implements Runnable {
		private final FragmentEssay fragment;
		private final String position;

		GoToPostRunnable(ShowContentJavaScriptInterface js, String position) {
			this.fragment = js.owner;
			this.position = position;
		}

		@Override
		public void run() {
			// position indexes relatedArticles; the related article opens in a new essay screen
			// with its own oid, mid and b_type.
			Rarticle related = fragment.relatedArticles.get(Integer.parseInt(position));
			Intent intent = new Intent(fragment.thisContext, EssayActivity.class);
			intent.putExtra("oid", related.getOid());
			intent.putExtra("mid", related.getMid());
			intent.putExtra("b_type", related.getB_type());
			fragment.startActivity(intent);
		}
	}

	static class LoadMoreCommentRunnable implements Runnable {
		private final FragmentEssay fragment;

		LoadMoreCommentRunnable(ShowContentJavaScriptInterface js) {
			this.fragment = js.owner;
		}

		@Override
		public void run() {
			// Opens the discussion screen tagged list:more; when offline, openDiscuss only shows a
			// toast.
			fragment.openDiscuss("list:more");
		}
	}

	/**
	 * 页面要显示前 num 张图：无图模式以外依次下载
	 */
	static class DownloadNumRunnable implements Runnable {
		private final FragmentEssay fragment;
		private final int num;

		DownloadNumRunnable(ShowContentJavaScriptInterface js, int num) {
			this.fragment = js.owner;
			this.num = num;
		}

		@Override
		public void run() {
			// Uses the snapshot taken in initWebView, not the live setting.
			if (fragment.noPicMode) {
				return;
			}
			// Stops at whichever is smaller, num or the number of images built. Example: num 5
			// with 3 images loads indices 0 to 2, each passed as its own index.
			for (int i = 0; i < num && i < fragment.images.size(); i++) {
				fragment.loadImage(i, fragment.images.get(i).getDes_url(), i);
			}
		}
	}

	/**
	 * 点页面上第 orientation 张图（无图模式下）：下载这一张
	 */
	static class LoadImgRunnable implements Runnable {
		private final FragmentEssay fragment;
		private final int index;

		LoadImgRunnable(ShowContentJavaScriptInterface js, int index) {
			this.fragment = js.owner;
			this.index = index;
		}

		@Override
		public void run() {
			// Indices outside the images list are ignored.
			if (index >= 0 && index < fragment.images.size()) {
				ArticleImage image = fragment.images.get(index);
				fragment.loadImage(index, image.getDes_url(), index);
			}
		}
	}
}
