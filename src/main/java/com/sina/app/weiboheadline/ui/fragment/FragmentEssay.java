/*
 * Shows one article in a WebView. A template HTML page is read from the bundled asset, a
 * downloaded resource folder or, in debug builds, the network. Its placeholders are then filled
 * with HTML that the build methods generate from the Article model. Related articles and comments
 * are left out of the first load: once the page finishes, EssayWebViewClient calls fillArticle,
 * which pushes them in through fn JavaScript calls. The page calls back through
 * ShowContentJavaScriptInterface, whose runnables read shared state here such as comments, images,
 * relatedArticles and the static replyTarget. A native video layer sits inside the WebView at
 * offsets the page reports.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.log.action.SourceAggregateVisitAction;
import com.sina.app.weiboheadline.log.action.VideoFullscreenAction;
import com.sina.app.weiboheadline.manager.FollowManager;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.manager.ArticleDownloadManager;
import com.sina.app.weiboheadline.ui.activity.AccountGatherActivity;
import com.sina.app.weiboheadline.ui.activity.ArticleFeedbackActivity;
import com.sina.app.weiboheadline.ui.activity.CommentActivity;
import com.sina.app.weiboheadline.ui.activity.DiscussActivity;
import com.sina.app.weiboheadline.ui.activity.EssayActivity;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleAccountInfo;
import com.sina.app.weiboheadline.ui.model.ArticleContent;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.AuthorInfo;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.CommentCounts;
import com.sina.app.weiboheadline.ui.model.WeiboUser;
import com.sina.app.weiboheadline.ui.model.Rarticle;
import com.sina.app.weiboheadline.ui.model.Video;
import com.sina.app.weiboheadline.ui.webview.jsbridge.JsBridgeHolder;
import com.sina.app.weiboheadline.utils.CommentTextUtils;
import com.sina.app.weiboheadline.utils.DisplayOptionsUtil;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.Constants;
import com.sina.app.weiboheadline.video.interaction.SystemSettingUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlaybackListener;
import com.sina.app.weiboheadline.log.action.VideoPlayAction2;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.mediaplayer.MediaController;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.video.widget.FlVideoParentView;
import com.sina.app.weiboheadline.view.ArticleWebListener;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;
import com.sina.app.weiboheadline.view.ObservableWebView;
import com.sina.app.weiboheadline.wxapi.WXEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a host activity that implements OnArticleListener, and thisContext is cast to
 * EssayActivity for sharing, menus and full-screen chrome, so the host must be that activity for
 * those paths.
 */
public class FragmentEssay extends BaseFragment implements VideoPlaybackListener, ArticleWebListener {

	private static final String TAG = "FragmentEssay";

	/**
	 * Inflated in onCreateView; showErrorPage reruns initViews against it when getView() is null,
	 * so it must already be inflated by then.
	 */
	public View rootView;

	/**
	 * Covers the WebView until renderArticle or showErrorPage hides it; PageLoadingListener and
	 * ReloadRunnable bring its spinner back on retry.
	 */
	LoadingInterface loadingView;

	/**
	 * Left and top of the video area in dp as reported by the page through getAxis; multiplied by
	 * BaseConfig.density whenever the video layer is positioned inline.
	 */
	int videoX;
	int videoY;

	// the webview to show content
	ObservableWebView webView;

	/**
	 * Holds the WebView created in code; onDestroy empties it before destroying the WebView.
	 */
	private FrameLayout webContainer;

	ImageView videoIcon, videoCover, videoThumb;

	/**
	 * The host activity, cast in onAttach; receives scroll, reload and empty-page notifications.
	 */
	public OnArticleListener activityCallback;

	/**
	 * Passed by deleteCurrentComment as pIndex and handed on to onCommentDeleted.
	 */
	public int pageIndex;

	Article article;
	/**
	 * Font-size setting read in renderArticle before {content} is built, because buildContentHtml
	 * reads it too; 16, 20 and 22 pick the small, big and super classes, any other value keeps the
	 * template default.
	 */
	private int fontSizeMode;
	/**
	 * Snapshot of the no-picture setting taken in initWebView and used by DownloadNumRunnable; the
	 * HTML builders read the live setting each time instead.
	 */
	boolean noPicMode;

	// the toolbar bottom
	private View toolbarView;
	/**
	 * Shared byte buffer for reading the template and the error pages; each reader resets it
	 * before copying into it.
	 */
	ByteArrayOutputStream outputBuffer;
	/**
	 * Set once in initWebView; when false, the template share switch and the image share buttons
	 * get the disable class.
	 */
	private boolean weixinInstalled;
	private boolean qqInstalled;

	/**
	 * Last video paragraph met by buildContentHtml; while null, AxisRunnable keeps the video layer
	 * hidden.
	 */
	public Video video = null;

	/**
	 * URLs of content images plus the video poster, in the order the sections were built.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();

	/**
	 * Content images in page order; an image's position in this list is the index that loadImg and
	 * downLoadNum pass back from the page.
	 */
	ArrayList<ArticleImage> images = new ArrayList<ArticleImage>();

	/**
	 * internal state vars
	 */
	// whether the user is following the account
	public boolean following = false;
	/**
	 * Author shown in the profile block; replaced by buildProfileHtml and passed on to the account
	 * screen and the follow query.
	 */
	public WeiboUser userInfo = new WeiboUser();
	/**
	 * Comments currently listed; LikeRunnable and CommentRunnable index it with the position the
	 * page sends, a posted comment is inserted at 0 and a deleted one removed.
	 */
	ArrayList<Comment> comments = new ArrayList<Comment>();
	private boolean hasComments = false; // 首屏是否有评论
	private boolean unusedFlag = false;

	/**
	 * Fragments built during rendering and pushed into the page by fillArticle; relatedHtml is
	 * cleared once appended.
	 */
	String relatedHtml = "";
	String commentHtml = "";

	/**
	 * Set when feedback is requested while logged out; the login result for request 258 then opens
	 * the feedback screen and clears it.
	 */
	public boolean pendingFeedback = false;

	/**
	 * comments
	 */
	public static Comment replyTarget;
	// 长按评论的菜单里是否有广告一项
	public static boolean showAdItem;
	/**
	 * Inflated in initVideoLayer and added as a child of the WebView with absolute coordinates, so
	 * it scrolls with the page content.
	 */
	FrameLayout videoLayer;
	View videoHolder;

	/**
	 * Related list as received; GoToPostRunnable indexes it with the position the page sends.
	 */
	ArrayList<Rarticle> relatedArticles;
	/**
	 * Static comment read when the comment screen returns OK for request 259; it becomes the first
	 * entry of comments.
	 */
	public static Comment newComment;
	/**
	 * True when the list came from hot comments, false when it fell back to common comments; picks
	 * the heading passed along with a newly posted comment.
	 */
	boolean hotComments = true;
	/**
	 * Draft text returned by the comment screen and sent back as reusedComment on the next
	 * openComment; cleared after a successful post.
	 */
	private String unsentComment = "";
	public static boolean unusedFlag3 = false;

	/**
	 * Views are built first, then the WebView is configured, because initWebView uses the WebView
	 * that initViews creates. The activity is locked to portrait until full-screen video releases
	 * it.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_essay, container, false);

		initViews();
		initWebView();
		thisContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The WebView is created with the application context and added in code rather than from the
	 * layout. initVideoLayer must run after webView exists, since it adds the layer to it; the
	 * layer stays GONE until the page reports the video position.
	 */
	void initViews() {
		toolbarView = rootView.findViewById(R.id.layout_toolbar_bottom);
		webContainer = (FrameLayout) rootView.findViewById(R.id.customSwipeScrollView);
		webView = new ObservableWebView(thisContext.getApplicationContext());
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		webContainer.addView(webView, lps);
		// Every scroll change is forwarded to the host as up, down or idle.
		webView.setOnScrollChangedCallback(new WebScrollCallback(this));

		initVideoLayer();
		videoLayer.setVisibility(View.GONE);
		loadingView = (LoadingInterface) rootView.findViewById(R.id.loading_interface);
		loadingView.showPage(PageStyle.FragmentArticle);
		loadingView.setLoadingListener(new PageLoadingListener(this));
	}

	/**
	 * Enables JavaScript and registers js under the name showContent, which the page calls as a
	 * global object, plus the page-load client and the video click listener.
	 */
	public void initWebView() {
		outputBuffer = new ByteArrayOutputStream();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new EssayWebViewClient(this));
		webView.addJavascriptInterface(js, "showContent");
		webView.setVideoClickListener(this);
		this.noPicMode = SharedPreferencesUtil.getSetting().no_pic.getVal();
		if (!(WXEntryActivity.getWXInstance(thisContext).isWXAppInstalled())) {
			weixinInstalled = false;
		} else {
			weixinInstalled = true;
		}
		if (!(AppInfoUtils.isAppInstalled(thisContext, "com.tencent.mobileqq"))) {
			qqInstalled = false;
		} else {
			qqInstalled = true;
		}

	}

	/**
	 * With no article, only the offline case shows an error page; with a network nothing changes
	 * and the loading view stays up. Debug builds check local resources on a background thread
	 * through TemplateLoadTask, while other builds check on this thread and load at once.
	 */
	public void loadContent() {
		if (null == article) {
			if (!NetworkUtils.isNetworkAvailable(thisContext)) {
				showErrorPage(0);
			}
		} else {
			if (AppState.isDebug) {
				new TemplateLoadTask(this).execute("");
			} else {
				checkLocalResources();
				// needDownload is passed as fromAsset: true makes loadHtmlTemplate read the
				// bundled article.html instead of the downloaded template.
				loadHtmlTemplate(needDownload);
			}

		}

	}

	/**
	 * Only stores the article; loadContent must be called afterward to render it.
	 */
	public void setArticle(Article article) {
		this.article = article;
	}

	@Override
	public void onVideoStart() {
	}

	@Override
	public void onVideoToggle() {
		toggleVideo();

	}

	@Override
	public void toggleVideo() {
		// First tap: the container is still GONE, so it is shown and playback of the video URL
		// starts inside it. Later taps go to the player's controller instead.
		if (View.GONE == videoContainer.getVisibility()) {
			videoContainer.setVisibility(View.VISIBLE);
			MediaDataObject info = new MediaDataObject(video.getVideoUrl(), 0L, article.getCategory(), false);
			VideoPlayManager.getInstance().play(info, videoContainer, null, false,
					new VideoPlayAction2(article.getOid(), "10000289"));
		} else {
			// 播放器是容器的第 0 个子 View；点它的控制条即暂停或继续
			View videoPlayer = videoContainer.getChildAt(0);
			if (videoPlayer instanceof FlVideoParentView && ((FlVideoParentView) videoPlayer).mediaController != null) {
				((FlVideoParentView) videoPlayer).mediaController.togglePlayPause();
			}
		}
	}

	public void loadHtmlTemplate(boolean fromAsset) {
		try {
			boolean debug = AppState.isDebug;
			InputStream in;
			// In debug the template comes over the network; fromAsset still decides the base URL
			// below.
			if (debug) {
				URL url = new URL("http://203.0.113.60/template/v2/default.html");
				in = url.openStream();
			} else {
				if (fromAsset) {
					in = new BufferedInputStream(thisContext.getAssets().open("article.html"));
				} else {
					in = new FileInputStream(ArticleDownloadManager.getArticleDir() + File.separator + htmlFileName);
				}
			}
			// The buffer is shared with showErrorPage, so it is cleared before reuse.
			outputBuffer.reset();
			BufferedOutputStream out = new BufferedOutputStream(outputBuffer);
			CommonUtils.copyWithoutOutputClosing(in, out);
			String html = new String(outputBuffer.toByteArray(), "UTF-8");
			out.close();
			if (fromAsset) {
				renderArticle(article, html, null);
			} else {
				String basePath = "file://" + ArticleDownloadManager.getArticleDir() + File.separator;
				renderArticle(article, html, basePath);
			}

		} catch (Exception e) {
			e.printStackTrace();
			showErrorPage(2);
		}
	}

	/**
	 * Starts true; checkLocalResources sets it false only after the folder checks pass and an
	 * .html file is found, which then selects the downloaded template.
	 */
	public boolean needDownload = true;
	/**
	 * Name of the first .html file found in the article directory; loadHtmlTemplate opens it when
	 * fromAsset is false.
	 */
	public String htmlFileName = "";

	/**
	 * Validates the downloaded resource folder: js must be a directory holding article.js and
	 * zepto.js, css one holding article.css and base.css, and img one with more than 25 entries.
	 * Any failed check sets needDownload and returns at once. A subfolder that is absent is not
	 * checked at all. After the checks, the first .html file found clears needDownload; with none,
	 * the flag keeps its earlier value.
	 */
	public void checkLocalResources() {
		File resDir = ArticleDownloadManager.getDownloadDir();
		if (resDir.exists()) {
			File subDir = ArticleDownloadManager.getArticleDir();
			if (!subDir.exists()) {
				needDownload = true;
			} else {
				if (subDir.isDirectory()) {
					File[] subFileArray = subDir.listFiles();
					for (File file : subFileArray) {
						if (file.getName().equals("js")) {
							if (!file.isDirectory()) {
								needDownload = true;
								return;
							} else {
								File[] catalog = file.listFiles();
								ArrayList<String> files = new ArrayList<String>();
								if (catalog.length > 0) {
									for (int j = 0; j < catalog.length; j++) {
										files.add(catalog[j].getName());
									}
								}
								if ((!files.contains("article.js")) || (!files.contains("zepto.js"))) {
									needDownload = true;
									return;
								}
							}
						}
						if (file.getName().equals("css")) {
							if (!file.isDirectory()) {
								needDownload = true;
								return;
							} else {
								File[] catalog = file.listFiles();
								ArrayList<String> files = new ArrayList<String>();
								if (catalog.length > 0) {
									for (int j = 0; j < catalog.length; j++) {
										files.add(catalog[j].getName());
									}
								}
								if ((!files.contains("article.css")) || (!files.contains("base.css"))) {
									needDownload = true;
									return;
								}
							}
						}
						if (file.getName().equals("img")) {
							if (!file.isDirectory()) {
								needDownload = true;
								return;
							} else {
								File[] catalog = file.listFiles();
								ArrayList<String> files = new ArrayList<String>();
								if (catalog.length > 0) {
									for (int j = 0; j < catalog.length; j++) {
										files.add(catalog[j].getName());
									}
								}
								// Example: an img folder with exactly 25 files fails, one with 26
								// passes.
								if (files.size() <= 25) {
									needDownload = true;
									return;
								}
							}
						}
					}
					// Reached only when every js, css and img folder present passed its check.
					for (File file : subFileArray) {
						if (file.getName().endsWith(".html")) {
							this.htmlFileName = file.getName();
							this.needDownload = false;
							break;
						}
					}

				} else {
					needDownload = true;
				}
			}
		} else {
			needDownload = true;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement OnArticleListener throws ClassCastException here. The
		// fragment is also registered as the static bridge target.
		activityCallback = (OnArticleListener) activity;
		JsBridgeHolder.fragment = this;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the static reference only if no other fragment has replaced it since.
		if (JsBridgeHolder.fragment == this) {
			JsBridgeHolder.fragment = null;
		}
	}

	/**
	 * Fills the template's placeholders by plain string replacement, loads the result with
	 * basePath as the base URL and hides the loading view. The null check uses the parameter, but
	 * the content, profile and list decisions read this.article. Related and comment HTML are only
	 * prepared here; fillArticle pushes them in after the page loads. Any exception shows error
	 * page 2.
	 */
	public void renderArticle(Article article, String html, String basePath) {
		String pageHtml = "";
		if (article == null) {
			if (!NetworkUtils.isNetworkAvailable(thisContext)) {
				loadingView.showNoNet();
			}
		} else {
			try {
				fontSizeMode = SettingsUtils.getFontSize(thisContext);
				// Every later replace works on the string produced by this one.
				if (this.article.getContent() != null) {
					pageHtml = html.replace("{content}", buildContentHtml(this.article.getContent()));
				}

				// Example: fontSizeMode 20 turns class tt-title into tt-title big.
				switch (fontSizeMode) {
				case 16: {
					pageHtml = pageHtml.replace("tt-title", "tt-title small");
					break;
				}
				case 20: {
					pageHtml = pageHtml.replace("tt-title", "tt-title big");
					break;
				}
				case 22: {
					pageHtml = pageHtml.replace("tt-title", "tt-title super");
					break;
				}
				default:
					break;
				}

				if (!weixinInstalled) {
					pageHtml = pageHtml.replace("{shareWeixinSwitch}", "disable");
				} else {
					pageHtml = pageHtml.replace("{shareWeixinSwitch}", "");
				}

				if (!qqInstalled) {
					pageHtml = pageHtml.replace("{shareQQSwitch}", "disable");
				} else {
					pageHtml = pageHtml.replace("{shareQQSwitch}", "");
				}

				// %picMode% is true when pictures are shown, the inverse of the no_pic setting.
				if (SharedPreferencesUtil.getSetting().no_pic.getVal()) {
					pageHtml = pageHtml.replace("%picMode%", String.valueOf(false));
				} else {
					pageHtml = pageHtml.replace("%picMode%", String.valueOf(true));
				}

				if (this.article.getAuthor_info() != null) {
					pageHtml = pageHtml.replace("{profile}", buildProfileHtml(this.article.getAuthor_info()));
				} else {
					pageHtml = pageHtml.replace("{profile}", "");
				}

				// Only a bare body tag is matched; a body tag with attributes is left as it is.
				pageHtml = pageHtml.replace("<body>", "<body device='android'>");

				// Title and source are HTML-escaped; when empty, their placeholders stay in the
				// page.
				if (!TextUtils.isEmpty(article.getTitle())) {
					pageHtml = pageHtml.replace("{title}", htmlText(article.getTitle()));
				}
				if (!TextUtils.isEmpty(article.getSource())) {
					pageHtml = pageHtml.replace("{source}", htmlText(article.getSource()));
				}
				pageHtml = pageHtml.replace("{time}", CommonUtils.parserDataFromUnixTimeType(String.valueOf(article.getTime())));
				// {longweibo} is left in place when the feed type is empty.
				if (!TextUtils.isEmpty(article.getFeedtype())) {
					if ("longweibo".equals(this.article.getFeedtype())) {
						pageHtml = pageHtml.replace("{longweibo}", "<span class=\"type\">长微博</span>");
					} else {
						pageHtml = pageHtml.replace("{longweibo}", "");
					}
				}

				if (article.getRarticles() != null && article.getRarticles().getRarticles() != null && article.getRarticles().getRarticles().size() > 0) {
					relatedArticles = article.getRarticles().getRarticles();
					relatedHtml = buildRelatedHtml(relatedArticles);
				}

				// Hot comments take priority; common comments are used only when there are no hot
				// ones, and buildCommentHtml renders at most the first five.
				if (article.getComments() != null && article.getComments().getComments() != null && article.getComments().getComments().size() > 0) {
					comments = article.getComments().getComments();
					hotComments = true;
					hasComments = true;
					commentHtml = buildCommentHtml(article.getComments().getComments(), false);
				} else if (article.getCommon_comments() != null && article.getCommon_comments().size() > 0) {
					hotComments = false;
					comments = article.getCommon_comments();
					hasComments = true;
					commentHtml = buildCommentHtml(article.getCommon_comments(), false);
				} else {
					hasComments = false;
				}

				// The loading view is hidden right after the load call, not when the page
				// finishes.
				webView.loadDataWithBaseURL(basePath, pageHtml, null, "UTF-8", null);
				loadingView.setVisibility(View.GONE);
			} catch (Exception e) {
				showErrorPage(2);
			}
		}
	}

	public void checkVideoState() {
		if (null != video) {
		}
	}

	/**
	 * The WebView is detached from its container before it is destroyed, and the field is nulled;
	 * callbacks that may arrive later check webView for null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		webContainer.removeAllViews();
		webView.destroyDrawingCache();
		webView.destroy();
		webView = null;
	}

	/**
	 * Skipped in landscape. The query uses userInfo's uid, and FollowStatusCallback then updates
	 * following and the page's follow button.
	 */
	public void checkFollowStatus(final String uid) {
		if (thisContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			FollowManager.getInstance().queryFollowState(userInfo.getUid(), false, new FollowStatusCallback(this, uid));
		}

	}

	/**
	 * Type 0 loads the network error page, 2 the data error page, 1 a third asset page. When the
	 * fragment has no view yet, the views and WebView are built first so there is something to
	 * load into. Read failures are only logged, and whatever HTML was read, possibly empty, is
	 * still loaded and the loading view hidden.
	 */
	public void showErrorPage(int type) {
		if (getView() == null) {
			initViews();
			initWebView();
		}

		BufferedInputStream in = null;
		String errorHtml = "";

		try {
			if (0 == type) {
				// network err
				in = new BufferedInputStream(thisContext.getAssets().open("error.html"));
			} else if (2 == type) {
				// data err
				in = new BufferedInputStream(thisContext.getAssets().open("error1.html"));
			} else if (1 == type) {
				in = new BufferedInputStream(thisContext.getAssets().open("error2.html"));
			}

			outputBuffer.reset();
			BufferedOutputStream out = new BufferedOutputStream(outputBuffer);
			CommonUtils.copyWithoutOutputClosing(in, out);
			errorHtml = new String(outputBuffer.toByteArray(), "UTF-8");
			out.close();
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
		}

		webView.loadDataWithBaseURL(null, errorHtml, null, "UTF-8", null);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * The image loader fetches and caches the image; on completion ContentImageLoadListener hands
	 * the cached file path to the page. Callers pass the image's index as orientation.
	 */
	public void loadImage(final int position, String url, final int orientation) {
		Logger.debug(TAG, "加载正文页图片");
		ImageLoader.getInstance().loadImage(url, new ImageSize(9999, 9999), DisplayOptionsUtil.getArticleOptions(),
				new ContentImageLoadListener(this, orientation, position));
	}

	/**
	 * Calls the page's fn.imgHandleForApp with the file URL and that index; skipped once the
	 * WebView has been destroyed.
	 */
	private void callImgHandle(int orientation, String path) {
		if (!TextUtils.isEmpty(path)) {
			if (webView != null) {
				webView.loadUrl("javascript:fn.imgHandleForApp('" + path + "'," + orientation + ")");
			}
		}
	}

	/**
	 * Escapes HTML special characters for values placed in markup or attributes; null passes
	 * through as null.
	 */
	private static String htmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Reserves a 16:9 block in the page where the native video layer will sit. Width is the screen
	 * minus 24 dp of margin, and the height is converted back to CSS px by dividing by density.
	 * Example: 1080 px at density 3 gives 1008 px, 1008*9/16 = 567, and 567/3 = 189 px tall.
	 */
	public String buildVideoHtml() {
		StringBuilder videoHtml = new StringBuilder();
		int screenWidth = BaseConfig.screenWidth - (int) (24.0F * BaseConfig.density);
		int videoHeight = (int) (screenWidth * 9 / 16 / BaseConfig.density);
		videoHtml.append("<section class=\"img-assemble content-video\" data-action=\"video\" style=\"height:")
				.append(videoHeight).append("px;\"></section>");
		return videoHtml.toString();
	}

	/**
	 * Builds one image section and records the image in images and imageUrls, so section order and
	 * list order match. The img src is left empty; the page fills it once loadImage delivers a
	 * cached file. Share buttons are marked disable when the matching install flag is false.
	 */
	public String buildImageHtml(ArticleContent item) {
		ArticleImage todisImg = item.getParagraphPic().getWm700Img();
		ArticleImage origImg = null;

		if ("1".equals(todisImg.getGif())) {
			// 如果是gif图，就使用缩略图的原图来显示。
			origImg = item.getParagraphPic().getThumbnailImg();
			if (origImg != null) {
				todisImg.setThumbnailUrl(origImg.getDes_url());
			}
		}

		this.images.add(todisImg);
		this.imageUrls.add(todisImg.getDes_url());
		StringBuilder imgHtml = new StringBuilder();
		imgHtml.append("<section class=\"");
		// In no-picture mode the section gets class nd instead of pic, the share layer is hidden
		// and a tap icon with a hidden loading marker is added.
		if (SharedPreferencesUtil.getSetting().no_pic.getVal()) {
			imgHtml.append("nd");
		} else {
			imgHtml.append("pic");
		}
		imgHtml.append(" img-assemble content-image");
		if ("1".equals(todisImg.getGif())) {
			imgHtml.append(" gif");
		}
		imgHtml.append("\">").append("<a href=\"javascript:;\" class=\"tt-img ct-img-region\" data-width=\"");
		// For a GIF with a thumbnail image, the data size comes from the thumbnail, matching the
		// URL set above.
		if ("1".equals(todisImg.getGif()) && origImg != null) {
			imgHtml.append(origImg.getWidth()).append("\" data-height=\"").append(origImg.getHeight()).append("\" ");
		} else {
			imgHtml.append(todisImg.getWidth()).append("\" data-height=\"").append(todisImg.getHeight()).append("\" ");
		}
		imgHtml.append("style=\"width:");
		// Fixed placeholder height of two thirds of the content width in CSS px. Example: 1080 px
		// at density 3 gives (360 - 24) * 2 / 3 = 224 px.
		int imgeHeight = ((int) (BaseConfig.screenWidth / BaseConfig.density) - 24) * 2 / 3;
		imgHtml.append("100%").append("; height:").append(imgeHeight).append("px; \">");

		imgHtml.append("<img class=\"img ");
		if ("1".equals(todisImg.getGif())) {
			imgHtml.append("gf");
		}
		imgHtml.append("\" src=\"");
		imgHtml.append("\"  width=\"\" height=\"\">");
		imgHtml.append("<div class=\"share-bttn-layer ");
		if (SharedPreferencesUtil.getSetting().no_pic.getVal()) {
			imgHtml.append("hide");
		}
		imgHtml.append("\">").append("<div class=\"share-bttn-wrap\">").append("<i class=\"share-bttn-icon\"></i>");
		imgHtml.append("</div>").append("</div>").append("<div class=\"shareLayer hide\">");
		imgHtml.append("<span class=\"weibo i-s-l\" data-action=\"shareWbImg\"></span>");

		if (weixinInstalled) {
			imgHtml.append("<span class=\"weixin i-s-l\"").append("data-action=\"shareWxImg\"></span>");
			imgHtml.append("<span class=\"pyq i-s-l\"").append("data-action=\"sharePyqImg\"></span>");
		} else {
			imgHtml.append("<span class=\"weixin i-s-l disable \"").append("data-action=\"shareWxImg\"></span>");
			imgHtml.append("<span class=\"pyq i-s-l disable \"").append("data-action=\"sharePyqImg\"></span>");
		}

		if (qqInstalled) {
			imgHtml.append("<span class=\"qq i-s-l\"").append("data-action=\"shareQQImg\"></span>");
		} else {
			imgHtml.append("<span class=\"qq i-s-l disable \"").append("data-action=\"shareQQImg\"></span>");
		}

		imgHtml.append("<div class=\"bttn-cancel\"><i class=\"cancel-icon\"></i></div>").append("</div>");

		if (SharedPreferencesUtil.getSetting().no_pic.getVal()) {
			imgHtml.append("<i class=\"icon\"></i>").append("<i class=\"loading-gif hide\"></i>");
			if ("1".equals(todisImg.getGif())) {
				imgHtml.append("<i class=\"l-icons\"></i>");
			}
		} else {
			if ("1".equals(todisImg.getGif())) {
				imgHtml.append("<i class=\"l-icons show\"></i>");
			} else {
				imgHtml.append("<i class=\"icon\" ></i>");
			}
		}
		imgHtml.append("</a></section>");
		return imgHtml.toString();
	}

	/**
	 * Turns each paragraph into at most one section, checked in this order: an image when a 700
	 * image exists, else non-empty text, else a video. Text is inserted as is, unlike titles, so
	 * markup inside a paragraph is kept. A paragraph with none of these adds nothing. When there
	 * are several videos, the last one seen becomes video, and each poster URL joins imageUrls.
	 */
	public String buildContentHtml(ArrayList<ArticleContent> paragraphList) {
		StringBuilder contentHtml = new StringBuilder();
		if ((paragraphList != null) && (paragraphList.size() > 0)) {
			ArticleContent item;
			for (int i = 0; i < paragraphList.size(); i++) {
				item = paragraphList.get(i);

				if (item.getParagraphPic() != null && item.getParagraphPic().getWm700Img() != null) {
					contentHtml.append(buildImageHtml(item));
				} else if (!TextUtils.isEmpty(item.getParagraphText())) {
					contentHtml.append("<section class=\"content-text ");

					switch (fontSizeMode) {
					case 16: {
						contentHtml.append("small");
						break;
					}
					case 20: {
						contentHtml.append("big");
						break;
					}
					case 22: {
						contentHtml.append("super");
						break;
					}
					default:
						break;
					}

					contentHtml.append("\">" + item.getParagraphText() + "</section>");
				} else if (item.getVideo() != null) {
					// 视频
					video = item.getVideo();

					if (!TextUtils.isEmpty(video.getImage())) {
						imageUrls.add(video.getImage());
					}

					ArticleImage videoImg = new ArticleImage();
					videoImg.setDes_url(video.getImage());
					videoImg.setHeight(video.getImg_height());
					videoImg.setWidth(video.getImg_width());

					contentHtml.append(buildVideoHtml());
				}

			}
		}
		return contentHtml.toString();
	}

	/**
	 * Renders at most the first five comments; for example, 8 comments give 5 list items. When
	 * isNewComment is set, the surrounding ul is left out so a single item can be appended into
	 * the existing list. Each item reads its user and counts, so onActivityResult gives a new
	 * comment zero counts before building it.
	 */
	public String buildCommentHtml(ArrayList<Comment> list, boolean isNewComment) {
		StringBuilder commentHtml = new StringBuilder();
		if (!isNewComment) {
			commentHtml.append("<ul class=\"cmt-ls\">");
		}

		int count = (list.size() <= 5) ? list.size() : 5;
		Comment item;
		for (int i = 0; i < count; i++) {
			item = list.get(i);
			long time = item.getCreated_at();
			commentHtml.append("<li class=\"cmt-lst\" data-type=\"hot\">")
					.append("<a href=\"javascript:;\" class=\"cmt-cl\">").append("<h4 class=\"user-nickname");
			// Verified users of type 0 get orange_v on the name. The portrait then gets orange_v,
			// other verified users blue_v, and unverified users of type 200 or 220 club.
			if (item.getUser().isVerified() && item.getUser().getVerified_type() == 0) {
				commentHtml.append(" orange_v");
			}

			commentHtml.append("\">").append(htmlText(item.getUser().getScreen_name()))
					.append("</h4><p class=\"user-content\">").append(CommentTextUtils.format(item.getText())).append("</p>");
			commentHtml.append("<div class=\"cmt-detail\"><time class=\"r-time\">")
					.append(DateUtils.formatRelativeTime(CommonUtils.getCurrentTime(), time)).append("</time>");

			commentHtml.append("<p class=\"z-region\"><span class=\"zambia-ic\">");
			commentHtml.append("<i class=\"zm-ic ");
			if (item.getIsLiked() != 0) {
				commentHtml.append("praised");
			}
			commentHtml.append("\"></i></span>");

			commentHtml.append("<span class=\"zambia\">");
			// A like count of zero leaves the span empty instead of showing 0.
			if (item.getCounts().getAttitudes_count() != 0) {
				commentHtml.append(item.getCounts().getAttitudes_count());
			}

			commentHtml.append("</span>").append("<span class=\"cmt-icon\"></span></p>");
			commentHtml.append("</div>");

			if (item.getUser().isVerified()) {
				if (item.getUser().getVerified_type() == 0) {
					commentHtml.append("<div class=\"user-portrait orange_v\">");
				} else {
					commentHtml.append("<div class=\"user-portrait blue_v\">");
				}
			} else {
				if (200 == item.getUser().getVerified_type() || 220 == item.getUser().getVerified_type()) {
					commentHtml.append("<div class=\"user-portrait club\">");
				} else {
					commentHtml.append("<div class=\"user-portrait \">");
				}
			}

			commentHtml.append("<span class=\"portrait-wrap\">");

			if (!TextUtils.isEmpty(item.getUser().getProfile_image_url())) {
				commentHtml.append(
						"<img src=\"" + htmlText(item.getUser().getProfile_image_url()) + "\" alt=\"\" width=\"100%\" height=\"100%\" class=\"portrait\">");
			}

			commentHtml.append("</span></div></a></li>");
		}

		if (!isNewComment) {
			commentHtml.append("</ul>");
		}
		return commentHtml.toString();
	}

	/**
	 * Entries without a title are skipped. With pictures on, three or more images give a
	 * three-image row using the first three, one or two images give a single-image layout using
	 * the first, and none gives text only. No-picture mode always uses text only. Feed type videos
	 * adds a video class to image wrappers, and GIFs add a gif class.
	 */
	public String buildRelatedHtml(ArrayList<Rarticle> list) {
		StringBuilder relatedHtml = new StringBuilder();

		relatedHtml.append("<ul class=\"cm-wrap\">");
		Rarticle item;
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);
			if (!TextUtils.isEmpty(item.getTitle())) {
				ArrayList<ArticleImage> images = item.getImageList();
				if (!SharedPreferencesUtil.getSetting().no_pic.getVal()) {
					// load with image
					if ((images != null) && (images.size() >= 3)) {
						// html for 3 images
						relatedHtml.append("<li class=\"cm-list m-img\">").append(
								"<a href=\"javascript:;\" class=\"cm-link clk\">");
						relatedHtml.append("<div class=\"cm-cn\"><p class=\"cn-content\">").append(htmlText(item.getTitle()))
								.append("</p>");
						relatedHtml.append("<div class=\"m-img-wrap\">");

						ArticleImage img;
						for (int j = 0; j < 3; j++) {
							img = images.get(j);
							relatedHtml.append("<span class=\"cl-img-wrap");
							if ("1".equals(img.getGif())) {
								relatedHtml.append(" gif");
							}
							if ("videos".equals(item.getFeedtype())) {
								relatedHtml.append(" video");
							}
							relatedHtml.append("\">").append("<img ").append(" src=\"").append(htmlText(img.getDes_url()))
									.append("\"").append(" alt=\"\" class=\"\"></span>");
						}

						relatedHtml.append("</div></div></a>").append("<p class=\"cn-source\"><span class=\"source\">")
								.append(htmlText(item.getSource())).append("</span>");

						relatedHtml.append("<span class=\"comment-nums\">");
						String commentNum = item.getCommentsCount();

						// The count shows only when it parses as a number above zero; a
						// non-numeric value makes parseInt throw.
						if (!TextUtils.isEmpty(commentNum) && Integer.parseInt(commentNum) > 0) {
							relatedHtml.append(item.getCommentsCount());
						}
						relatedHtml.append("</span>");

						relatedHtml.append("</p></li>");
					} else if ((images != null) && (images.size() > 0) && (images.size() < 3)) {
						// 1 or 2 image
						relatedHtml.append("<li class=\"cm-list s-img\">").append(
								"<a href=\"javascript:;\" class=\"cm-link clk\">");

						relatedHtml.append("<div class=\"cl-img-wrap");
						if ("1".equals(images.get(0).getGif())) {
							relatedHtml.append(" gif");
						}
						if ("videos".equals(item.getFeedtype())) {
							relatedHtml.append(" video");
						}
						relatedHtml.append("\">").append("<img ").append(" src=\"")
								.append(htmlText(images.get(0).getDes_url())).append("\"").append("alt=\"\" class=\"\"></div>");

						relatedHtml.append("<div class=\"cm-cn\"><p class=\"cn-content\">").append(htmlText(item.getTitle()))
								.append("</p>").append("<p class=\"cn-source\"><span class=\"source\">")
								.append(htmlText(item.getSource())).append("</span>");

						relatedHtml.append("<span class=\"comment-nums\">");
						String commentNum = item.getCommentsCount();
						if (!TextUtils.isEmpty(commentNum) && Integer.parseInt(commentNum) > 0) {
							relatedHtml.append(item.getCommentsCount());
						}
						relatedHtml.append("</span>");

						relatedHtml.append("</p></div></a></li>");
					} else if ((images == null) || (images.size() == 0)) {
						// no image
						relatedHtml.append("<li class=\"cm-list\">").append(
								"<a href=\"javascript:;\" class=\"cm-link clk\">");

						relatedHtml.append("<div class=\"cm-cn\"><p class=\"cn-content\">").append(htmlText(item.getTitle()))
								.append("</p>").append("<p class=\"cn-source\"><span class=\"source\">")
								.append(htmlText(item.getSource())).append("</span>");

						relatedHtml.append("<span class=\"comment-nums\">");
						String commentNum = item.getCommentsCount();
						if (!TextUtils.isEmpty(commentNum) && Integer.parseInt(commentNum) > 0) {
							relatedHtml.append(item.getCommentsCount());
						}
						relatedHtml.append("</span>");

						relatedHtml.append("</p></div></a></li>");
					}
				} else {

					// load without image
					relatedHtml.append("<li class=\"cm-list\">").append("<a href=\"javascript:;\" class=\"cm-link clk\">");
					relatedHtml.append("<div class=\"cm-cn\"><p class=\"cn-content\">").append(htmlText(item.getTitle())).append("</p>")
							.append("<p class=\"cn-source\"><span class=\"source\">").append(htmlText(item.getSource())).append("</span>");

					relatedHtml.append("<span class=\"comment-nums\">");
					String commentNum = item.getCommentsCount();
					if (!TextUtils.isEmpty(commentNum) && Integer.parseInt(commentNum) > 0) {
						relatedHtml.append(item.getCommentsCount());
					}
					relatedHtml.append("</span>");

					relatedHtml.append("</p></div></a></li>");
				}
			}

		}

		relatedHtml.append("</ul>");
		return relatedHtml.toString();
	}

	/**
	 * Besides returning the HTML, sets following and userInfo, which openAccountGather and
	 * checkFollowStatus read later. Verified type 0 gets an orange badge, types 1 to 4 and 7 a
	 * blue one, 200 and 220 a club badge, and any other type none. The follow button's class
	 * mirrors following.
	 */
	public String buildProfileHtml(AuthorInfo profile) {
		StringBuilder profileHtml = new StringBuilder();
		this.following = profile.isFollowed();

		this.userInfo = profile.getUserInfo();

		profileHtml.append("<div class=\"profile layout-box\" node-type=\"userProfile\" data-action=\"goProfile\">");

		profileHtml.append("<div class=\"face\">").append("<img src=\"").append(htmlText(this.userInfo.getAvatar_large()))
				.append("\" alt=\"").append("\"/>");
		switch (this.userInfo.getVerified_type()) {
		case 0:
			profileHtml.append("<i class=\"icon orange_v\"></i>");
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 7:
			profileHtml.append("<i class=\"icon blue_v\"></i>");
			break;
		case 200:
		case 220:
			profileHtml.append("<i class=\"icon club\"></i>");
			break;

		default:

			break;
		}
		profileHtml.append("</div>");

		profileHtml.append("<div class=\"content\">").append(htmlText(this.userInfo.getScreen_name())).append("</div>");

		profileHtml.append("<div class=\"box-plus\">");
		if (following) {
			profileHtml.append("<a href=\"javascript:;\" class=\"btn followed\"").append(" data-action=\"follow\"").append("></a>");
		} else {
			profileHtml.append("<a href=\"javascript:;\" class=\"btn follow\"").append(" data-action=\"follow\"").append("></a>");
		}
		profileHtml.append("</div></div>");

		return profileHtml.toString();
	}

	/**
	 * Request codes: 259 comment screen, 257 account screen, 258 login before feedback, 256 login
	 * before follow; 5 is passed on to the EssayActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 259) {
			if (resultCode == Activity.RESULT_OK) {
				// add the new comment to the top of the list
				if (newComment != null) {
					// Added at index 0 of comments, then given zero counts below, because
					// buildCommentHtml reads them.
					comments.add(0, newComment);

					ToastUtils.showSuccess(thisContext, getString(R.string.text_comment_success));
					unsentComment = "";

					ArrayList<Comment> cmts = new ArrayList<Comment>();
					cmts.add(newComment);
					CommentCounts counts = new CommentCounts();
					counts.setAttitudes_count(0);
					newComment.setCounts(counts);
					String commentListHtml = buildCommentHtml(cmts, true);
					// The heading passed along matches the list already shown: hot comments or
					// latest comments.
					if (hotComments) {
						webView.loadUrl("javascript:fn.appendCommentListForApp('" + commentListHtml + "','热门评论')");
					} else {
						webView.loadUrl("javascript:fn.appendCommentListForApp('" + commentListHtml + "','最新评论')");
					}
				}

			} else if (1001 == resultCode) {
				// Result 1001 means the post failed; the toast tells being offline apart from
				// other failures.
				if (!NetworkUtils.isNetworkAvailable(thisContext)) {
					ToastUtils.showNotice(thisContext, getString(R.string.no_network));
				} else {
					ToastUtils.showFailure(thisContext, getString(R.string.text_comment_fail));
				}
			}

			// Any draft handed back is kept for the next openComment, whatever the result.
			if (data != null) {
				String toBeReused = data.getStringExtra("unSendComment");
				if (toBeReused != null)
					unsentComment = toBeReused;
			}

		} else if (requestCode == 257) {
			if (resultCode == Activity.RESULT_OK) {
				// The account screen reports the new follow state in the following extra, and the
				// page's button is set to match.
				following = data.getBooleanExtra("following", false);
				if (following) {
					webView.loadUrl("javascript:fn.changeFollowForApp(1)");
				} else {
					webView.loadUrl("javascript:fn.changeFollowForApp(0)");
				}
			}
		} else if (requestCode == 258) {
			if (resultCode == Activity.RESULT_OK) {
				// Opens feedback only when the login was started by FeedbackRunnable.
				if (pendingFeedback) {
					Intent i = new Intent(thisContext, ArticleFeedbackActivity.class);
					i.putExtra("mid", article.getMid());
					i.putExtra("oid", article.getOid());
					startActivity(i);
					pendingFeedback = false;
				}
			}
		} else if (requestCode == 256) {
			if (resultCode == Activity.RESULT_OK) {
				// After a login the follow state is fetched again; a failed or cancelled login
				// resets the button to not following.
				checkFollowStatus(userInfo.getUid());
			} else if (resultCode == Activity.RESULT_FIRST_USER) {
				webView.loadUrl("javascript:fn.changeFollowForApp(0)");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				webView.loadUrl("javascript:fn.changeFollowForApp(0)");
			}
		} else if (requestCode == 5) {
			((EssayActivity) thisContext).onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Ignored while fullScreen is set. Logs the visit and opens the account screen with the author
	 * and the current follow state; the result comes back as request 257.
	 */
	public void openAccountGather() {
		if (!fullScreen) {
			ActionUtils.saveAction(new SourceAggregateVisitAction("10000289", article.getOid()));
			Intent intent = new Intent(thisContext, AccountGatherActivity.class);
			ArticleAccountInfo info = new ArticleAccountInfo();
			info.fromOid = article.getOid();
			info.following = following;
			info.user = userInfo;
			intent.putExtra("account_info", info);
			intent.putExtra("mid", article.getMid());
			intent.putExtra("oid", article.getOid());
			intent.putExtra("category", article.getCategory());

			startActivityForResult(intent, 257);
			thisContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}

	}

	/**
	 * Views of the video layer; progressBar is scaled 0 to 1000.
	 */
	private SeekBar progressBar;
	private FrameLayout videoContainer;
	private ImageView videoPlayButton;
	TextView timeView;

	/**
	 * Inflates the video layer and places it in the WebView at absolute coordinates: width is the
	 * screen minus 24 dp, height 9/16 of that, at videoX and videoY converted from dp. Example:
	 * 1080 px at density 3 gives 1008 by 567 px. The caller hides it until the page reports the
	 * video position.
	 */
	public void initVideoLayer() {
		videoLayer = (FrameLayout) LayoutInflater.from(thisContext).inflate(R.layout.controller_fragment, null);
		videoHolder = videoLayer.findViewById(R.id.holder);
		videoContainer = (FrameLayout) videoLayer.findViewById(R.id.video_container);
		videoPlayButton = (ImageView) videoLayer.findViewById(R.id.play_btn);
		AppUtils.expandTouchArea(videoPlayButton, 20, 20, 20, 20);
		videoCover = (ImageView) videoLayer.findViewById(R.id.controller);

		int videoWidth = BaseConfig.screenWidth - (int) (BaseConfig.density * 24);
		int videoHeight = videoWidth * 9 / 16;
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(videoWidth, videoHeight,
				(int) (videoX * BaseConfig.density), (int) (videoY * BaseConfig.density));
		videoThumb = (ImageView) videoLayer.findViewById(R.id.video_thumb);

		videoIcon = (ImageView) videoLayer.findViewById(R.id.video_icon);

		progressBar = (SeekBar) videoLayer.findViewById(R.id.fullscreen_seekbar);

		progressBar.setMax(1000);

		timeView = (TextView) videoLayer.findViewById(R.id.time_tv);

		webView.addView(videoLayer, params);
	}

	/**
	 * Static, so it is shared by every FragmentEssay instance; openAccountGather checks it.
	 */
	public static boolean fullScreen;

	/**
	 * Leaving full screen restores the portrait layout. Entering in landscape only unlocks
	 * rotation, while in portrait the layer is stretched over the visible part of the page at the
	 * current scroll offset.
	 */
	public void toggleFullScreen() {
		if (fullScreen) {
			// restore to original states
			restorePortrait();
			fullScreen = false;
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setLandscape();
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layoutVideo(webView.getScrollY());
			}
			fullScreen = true;
		}
	}

	/**
	 * Releases the portrait lock only when the system auto-rotate setting is on; otherwise the
	 * orientation stays as it is.
	 */
	public void setLandscape() {
		if (SystemSettingUtils.isAutoRotationEnabled(thisContext)) {
			thisContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	/**
	 * Sizes the layer to the full screen with its top at scrollY, so it covers the viewport inside
	 * the scrolled WebView, then logs a full-screen event.
	 */
	public void layoutVideo(int scrollY) {
		if (SystemSettingUtils.isAutoRotationEnabled(thisContext)) {
			thisContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(BaseConfig.screenWidth,
				BaseConfig.screenHeight, 0, scrollY);
		videoLayer.setLayoutParams(params);
		ActionUtils.saveAction(new VideoFullscreenAction("10000289", article.getOid()));

	}

	/**
	 * Undoes full screen: locks portrait, clears the window's full-screen flag, shows the
	 * activity's toolbar, header and bottom bar, and lets the pager scroll again. If the device is
	 * still landscape, the activity is told of the configuration change; otherwise the layer
	 * returns to its inline size and position from videoX and videoY.
	 */
	public void restorePortrait() {
		thisContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		thisContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		thisContext.getWindow().getDecorView().invalidate();
		((EssayActivity) thisContext).rootToolbar.setVisibility(View.VISIBLE);
		((EssayActivity) thisContext).headerLayout.setVisibility(View.VISIBLE);
		thisContext.findViewById(2131427447).setVisibility(View.VISIBLE);
		((EssayActivity) thisContext).bottomBar.setVisibility(View.VISIBLE);
		((EssayActivity) thisContext).contentPager.setNoscroll(false);
		// From here on, touches on the visible video control bar are kept from the WebView.
		webView.setOnTouchListener(new WebTouchListener(this));

		if (thisContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			thisContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			thisContext.onConfigurationChanged(getResources().getConfiguration());
		} else {
			int videoWidth = BaseConfig.screenWidth - (int) (BaseConfig.density * 24);
			int videoHeight = videoWidth * 9 / 16;
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(videoWidth, videoHeight,
					(int) (videoX * BaseConfig.density), (int) (videoY * BaseConfig.density));
			videoLayer.setLayoutParams(params);
		}

	}

	/**
	 * True only while the player's controller is showing and the touch falls in the bottom 40 dp
	 * of the video layer, in screen coordinates. Example: layer top 500, height 567, density 3
	 * gives a band where 947 < y < 1067.
	 */
	public boolean isTouchOnVideoControl(MotionEvent event) {
		int[] loc = new int[2];
		videoLayer.getLocationOnScreen(loc);

		View videoPlayer = videoContainer.getChildAt(0);
		if (videoPlayer instanceof FlVideoParentView) {
			MediaController controller = ((FlVideoParentView) videoPlayer).mediaController;
			if (null != controller && controller.isShowing()) {
				float y = event.getRawY();
				if (y > loc[1] + videoLayer.getHeight() - (int) (40 * BaseConfig.density)
						&& y < loc[1] + videoLayer.getHeight()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * When offline, only a toast is shown. The screen gets the source tag, the point count and the
	 * activity's keywords; point_num is parsed as an int, so it must be numeric.
	 */
	public void openDiscuss(String source) {
		if (!NetworkUtils.isNetworkAvailable(thisContext)) {
			ToastUtils.showNotice(thisContext, getString(R.string.no_network));
		} else {
			Intent i = new Intent(thisContext, DiscussActivity.class);
			i.putExtra("mid", article.getMid());
			i.putExtra("oid", article.getOid());
			i.putExtra("extra", source);
			i.putExtra("b_type", article.getB_type());
			if (null != article && !TextUtils.isEmpty(article.getPointsNum())) {
				i.putExtra("point_num", Integer.parseInt(article.getPointsNum()));
			}
			if (!TextUtils.isEmpty(((EssayActivity) thisContext).keywords)) {
				i.putExtra("keys", ((EssayActivity) thisContext).keywords);
			}

			startActivity(i);
			thisContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}

	}

	boolean hasInitHeader = false;
	/**
	 * Set by fillArticle so that onPageFinished fills the page only once.
	 */
	boolean articleLoaded = false;

	/**
	 * Runs after the template page finishes loading. Rebuilds the related and comment HTML from
	 * content, syncs the follow button from the author info and appends both lists through page
	 * JavaScript. The heading and the more button are decided from this.article: five or more hot
	 * comments show the hot more button, and with no hot comments, five or more common ones show
	 * the new one.
	 */
	public void fillArticle(final Article content) {
		if (content.getRarticles() != null && content.getRarticles().getRarticles() != null && content.getRarticles().getRarticles().size() > 0) {
			relatedArticles = content.getRarticles().getRarticles();
			relatedHtml = buildRelatedHtml(relatedArticles);
		}

		if (content.getAuthor_info() != null) {
			AuthorInfo profile = content.getAuthor_info();
			this.following = profile.isFollowed;
			if (profile.isFollowed) {
				webView.loadUrl("javascript:fn.changeFollowForApp(1)");
			} else {
				webView.loadUrl("javascript:fn.changeFollowForApp(0)");
			}
		}

		if (content.getComments() != null && content.getComments().getComments() != null && content.getComments().getComments().size() > 0) {
			comments = content.getComments().getComments();
			hotComments = true;
			hasComments = true;
			commentHtml = buildCommentHtml(content.getComments().getComments(), false);
		} else if (content.getCommon_comments() != null && content.getCommon_comments().size() > 0) {
			hotComments = false;
			comments = content.getCommon_comments();
			hasComments = true;
			commentHtml = buildCommentHtml(content.getCommon_comments(), false);
		} else {
			hasComments = false;
		}

		articleLoaded = true;

		if (!TextUtils.isEmpty(relatedHtml)) {
			// Cleared after appending, so a later call does not add the list twice.
			webView.loadUrl("javascript:fn.appendPostListForApp('" + relatedHtml + "','相关文章')");
			relatedHtml = "";
		}

		if (!TextUtils.isEmpty(commentHtml)) {
			if (this.article.getComments() != null && this.article.getComments().getComments() != null && this.article.getComments().getComments().size() > 0) {
				webView.loadUrl("javascript:fn.appendCommentListForApp('" + commentHtml + "','热门评论')");
			} else {
				webView.loadUrl("javascript:fn.appendCommentListForApp('" + commentHtml + "','最新评论')");
			}

			if (this.article.getComments() != null && this.article.getComments().getComments() != null && this.article.getComments().getComments().size() >= 5) {
				webView.loadUrl("javascript:fn.showMoreCommentBtnForApp('hot')");
			} else if ((this.article.getComments() == null || this.article.getComments().getComments() == null || this.article.getComments().getComments().size() == 0) && this.article.getCommon_comments() != null
					&& this.article.getCommon_comments().size() >= 5) {
				webView.loadUrl("javascript:fn.showMoreCommentBtnForApp('new')");
			}
		}
	}

	/**
	 * Opens the comment editor for request 259. With no articleId, the current article's mid is
	 * used. When a reply target is set, its id and author name are passed, and the target is
	 * cleared after launching, so the next call is a plain comment.
	 */
	public void openComment(String type, String articleId, String oid, int requestType) {
		Intent i = new Intent(thisContext, CommentActivity.class);
		if (TextUtils.isEmpty(articleId)) {
			i.putExtra("mid", article.getMid());
		} else {
			i.putExtra("mid", articleId);
		}
		i.putExtra("reusedComment", unsentComment);
		i.putExtra("oid", oid);

		i.putExtra("type", type);
		i.putExtra("from", "articleinfo");
		if (replyTarget != null) {
			i.putExtra("w_id", replyTarget.getW_id());
			i.putExtra("atUserName", replyTarget.getUser().getScreen_name());
		}
		i.putExtra("kind", requestType);
		startActivityForResult(i, 259);

		replyTarget = null;
	}

	/**
	 * POSTs to destroy_comment through the shared request queue, tagged with TAG. The success
	 * listener takes replyTarget at the moment it is created, so later changes to the static do
	 * not change which comment is removed.
	 */
	public void deleteComment(String articleId, String commentId, String oid, String type, int pIndex) {
		DeleteCommentRequest request = new DeleteCommentRequest(this, Method.POST,
				Constants.getToggleUrl("articles/destroy_comment"), createCommentListener(pIndex), createErrorListener(),
				articleId, commentId, oid, type);
		RequestManager.getInstance().addRequest(request, TAG);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private Response.Listener<String> createCommentListener(final int pIndex) {
		return new DeleteCommentListener(this, pIndex);
	}

	private Response.ErrorListener createErrorListener() {
		return new DeleteCommentErrorListener(this);
	}

	/**
	 * Needs replyTarget, which CommentRunnable sets; opens the editor with kind 1 for that
	 * comment.
	 */
	public void replyToComment() {
		openComment(replyTarget.getType(), String.valueOf(replyTarget.getMid()), replyTarget.getOid(), 1);
	}

	/**
	 * Deletes replyTarget and reports the deletion under this fragment's pageIndex.
	 */
	public void deleteCurrentComment() {
		deleteComment(String.valueOf(replyTarget.getMid()), String.valueOf(replyTarget.getW_id()), replyTarget.getOid(),
				replyTarget.getType(), pageIndex);
	}


	/**
	 * Created together with the fragment and registered with the WebView in initWebView.
	 */
	public ShowContentJavaScriptInterface js = new ShowContentJavaScriptInterface(this);

	/**
	 * 正文网页上下滚动：告诉宿主向上或向下滚动
	 */
	static class WebScrollCallback implements ObservableWebView.OnScrollChangedCallback {
		private final FragmentEssay fragment;
		private int lastTop;

		WebScrollCallback(FragmentEssay fragment) {
			this.fragment = fragment;
		}

		/**
		 * Compares the new top offset with the previous one: larger calls onScrollUp, smaller
		 * onScrollDown, equal onScrollIdle. lastTop starts at 0 and is updated even when there is
		 * no host.
		 */
		@Override
		public void onScroll(int l, int t) {
			if (fragment.activityCallback != null) {
				if (t > lastTop) {
					fragment.activityCallback.onScrollUp();
				} else if (t < lastTop) {
					fragment.activityCallback.onScrollDown();
				} else {
					fragment.activityCallback.onScrollIdle();
				}
			}
			lastTop = t;
		}
	}

	/**
	 * 出错、无网、无数据页被点击：重新加载文章
	 */
	static class PageLoadingListener implements LoadingInterface.LoadingListener {
		private final FragmentEssay fragment;

		PageLoadingListener(FragmentEssay fragment) {
			this.fragment = fragment;
		}

		/**
		 * Shows the spinner; refetching the data is left to the host.
		 */
		private void reload() {
			fragment.loadingView.showLoading();
			if (fragment.activityCallback != null) {
				fragment.activityCallback.reloadArticleData();
			}
		}

		@Override
		public void onNoDataViewClicked() {
			reload();
		}

		@Override
		public void onErrorViewClicked() {
			reload();
		}

		@Override
		public void onNoNetViewClicked() {
			reload();
		}
	}

	/**
	 * 正文模板加载完后，把相关文章和评论接到页面上
	 */
	static class EssayWebViewClient extends WebViewClient {
		private final FragmentEssay fragment;

		EssayWebViewClient(FragmentEssay fragment) {
			this.fragment = fragment;
		}

		/**
		 * Fires for every load, error pages included, so articleLoaded stops the lists being
		 * appended twice and a destroyed WebView stops it altogether.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (fragment.article != null && !fragment.articleLoaded && fragment.webView != null) {
				fragment.fillArticle(fragment.article);
			}
		}
	}

	/**
	 * 调试模式下的模板加载：后台检查本地模板，回到主线程再渲染
	 */
	static class TemplateLoadTask extends AsyncTask<String, Void, Void> {
		private final FragmentEssay fragment;

		TemplateLoadTask(FragmentEssay fragment) {
			this.fragment = fragment;
		}

		/**
		 * Only the file-system checks run off the main thread; the template load and render happen
		 * in onPostExecute.
		 */
		@Override
		protected Void doInBackground(String... params) {
			fragment.checkLocalResources();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Skips rendering when the fragment was destroyed in the meantime.
			if (fragment.webView != null) {
				fragment.loadHtmlTemplate(fragment.needDownload);
			}
		}
	}

	/**
	 * 查到是否已关注作者后，更新页面上的关注按钮
	 */
	static class FollowStatusCallback extends DataCallback<Boolean> {
		private final FragmentEssay fragment;
		private final String uid;

		FollowStatusCallback(FragmentEssay fragment, String uid) {
			this.fragment = fragment;
			this.uid = uid;
		}

		/**
		 * A null result counts as not following.
		 */
		@Override
		public void onSuccess(Boolean followed) {
			fragment.following = followed != null && followed;
			if (fragment.webView != null) {
				fragment.webView.loadUrl("javascript:fn.changeFollowForApp(" + (fragment.following ? 1 : 0) + ")");
			}
		}
	}

	/**
	 * 正文图片下载完后，把本地文件交给页面显示
	 */
	static class ContentImageLoadListener extends SimpleImageLoadingListener {
		private final FragmentEssay fragment;
		private final int orientation;
		private final int position;

		ContentImageLoadListener(FragmentEssay fragment, int orientation, int position) {
			this.fragment = fragment;
			this.orientation = orientation;
			this.position = position;
		}

		/**
		 * Uses the disk-cache file rather than the decoded bitmap; when no cached file exists,
		 * nothing is sent to the page.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
			if (file != null && file.exists()) {
				fragment.callImgHandle(orientation, "file://" + file.getAbsolutePath());
			}
		}
	}

	/**
	 * articles/destroy_comment：删除自己的评论
	 */
	static class DeleteCommentRequest extends HLStringRequest {
		private final String mid;
		private final String wid;
		private final String oid;
		private final String type;

		DeleteCommentRequest(FragmentEssay fragment, int method, String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener, String mid, String wid, String oid, String type) {
			super(method, url, listener, errorListener);
			this.mid = mid;
			this.wid = wid;
			this.oid = oid;
			this.type = type;
		}

		/**
		 * Adds the comment ids, the global token and the object id to the base parameters; type is
		 * sent only when non-empty.
		 */
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = super.getParams();
			params.put("mid", mid);
			params.put("w_id", wid);
			params.put("token", BaseConfig.token);
			params.put("object_id", oid);
			if (!TextUtils.isEmpty(type)) {
				params.put("type", type);
			}
			return params;
		}
	}

	/**
	 * 删除成功（status 为 1）：评论移出列表并告诉宿主
	 */
	static class DeleteCommentListener implements Response.Listener<String> {
		private final FragmentEssay fragment;
		private final int pIndex;
		private final Comment comment;

		/**
		 * Captures replyTarget now; by the time the response arrives, the static may already be
		 * cleared or changed.
		 */
		DeleteCommentListener(FragmentEssay fragment, int pIndex) {
			this.fragment = fragment;
			this.pIndex = pIndex;
			this.comment = replyTarget;
		}

		/**
		 * Anything other than status 1, including JSON that fails to parse, counts as a failure.
		 * On success the comment is removed from comments and the host is told, if it implements
		 * OnCommentListener.
		 */
		@Override
		public void onResponse(String response) {
			try {
				if (new JSONObject(response).optInt("status") != 1) {
					ToastUtils.showFailure(fragment.thisContext, fragment.thisContext.getString(R.string.delete_comment_fail));
					return;
				}
			} catch (JSONException e) {
				ToastUtils.showFailure(fragment.thisContext, fragment.thisContext.getString(R.string.delete_comment_fail));
				return;
			}
			Comment comment = this.comment;
			fragment.comments.remove(comment);
			ToastUtils.showSuccess(fragment.thisContext, fragment.thisContext.getString(R.string.delete_comment_succeed));
			if (fragment.thisContext instanceof OnCommentListener) {
				((OnCommentListener) fragment.thisContext).onCommentDeleted(String.valueOf(pIndex), comment);
			}
		}
	}

	static class DeleteCommentErrorListener implements Response.ErrorListener {
		private final FragmentEssay fragment;

		DeleteCommentErrorListener(FragmentEssay fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Nothing is shown when there is no context.
			if (fragment.thisContext != null) {
				ToastUtils.showFailure(fragment.thisContext, fragment.thisContext.getString(R.string.delete_comment_fail));
			}
		}
	}

	/**
	 * 全屏播放退出后：点在视频控制条上的触摸不交给网页
	 */
	static class WebTouchListener implements View.OnTouchListener {
		private final FragmentEssay fragment;

		WebTouchListener(FragmentEssay fragment) {
			this.fragment = fragment;
		}

		/**
		 * Returning true consumes the touch, so the WebView never sees taps on the control bar.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return fragment.isTouchOnVideoControl(event);
		}
	}
}
