/*
 * Wires an EssayWebView into the app. onCreate loads and syncs cookies, creates the
 * JSBridgeManager, installs the WebView, Chrome and download clients and the settings, and then
 * binds the bridge; onResume, onPause and onDestroy follow the host activity's lifecycle. Page,
 * error, SSL and download callbacks are forwarded to the IToutiaoBrowserClient, while bridge URLs
 * go to the JSBridgeManager instead of being navigated. Fullscreen video swaps the WebView for the
 * custom view container and flips the orientation. Event listeners, keyed by id, are told of start
 * and stop states.
 */
package com.sina.app.weiboheadline.article.browser.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.article.browser.BrowserContext;
import com.sina.app.weiboheadline.article.browser.CookieTask;
import com.sina.app.weiboheadline.article.browser.client.IToutiaoBrowserClient;
import com.sina.app.weiboheadline.article.browser.util.ToutiaoBrowserUtil;
import com.sina.app.weiboheadline.article.browser.view.EssayWebView;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeManager;
import com.sina.app.weiboheadline.article.jsbridge.ToutiaoJSBridgeInterface;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.web.ssl.SslErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrowserManager implements BrowserContext {

  private static final String TAG = "BrowserManager";
  private EssayWebView mWebView;
  private JSBridgeManager mJSBridgeManager;
  private Activity mActivity;
  private CookieTask mCookieTask;
  private WebViewClient mWebViewClient;
  private IToutiaoBrowserClient mToutiaoBrowserWebClient;
  /**
   * Gets the first say on SSL errors; the platform default runs only when this dialog reports the
   * error as unhandled.
   */
  private SslErrorDialog webViewClientHandler;

  /**
   * Saved by onShowCustomView so that onHideCustomView can tell the WebView the fullscreen view is
   * gone.
   */
  private WebChromeClient.CustomViewCallback mCallBack;
  private FrameLayout mCustomViewContainer;

  public BrowserManager(Activity activity, EssayWebView webView) {
    this.webViewClientHandler = new SslErrorDialog();

    mActivity = activity;
    mWebView = webView;
  }

  /**
   * Must be set before any page loads, because the WebView and download callbacks call this client
   * without a null check.
   */
  public void setToutiaoWebClient(IToutiaoBrowserClient toutiaoBrowserWebClient) {
    this.mToutiaoBrowserWebClient = toutiaoBrowserWebClient;
  }

  /**
   * Required before a page enters fullscreen video, since onShowCustomView adds the video view to
   * this container.
   */
  public void setCustomViewContainer(
      FrameLayout customViewContainer) {
    mCustomViewContainer = customViewContainer;
  }

  /**
   * The order matters: the bridge manager must exist before initWebView hands it to the JS
   * interface and the client, and binding comes only after the WebView is configured.
   */
  public void onCreate() {
    mCookieTask = CookieTask.getInstance(mActivity.getApplicationContext());
    mCookieTask.loadCookieFromNet(false);
    // Must precede setUpCookie, which relies on CookieSyncManager.getInstance().
    CookieSyncManager.createInstance(mActivity.getApplicationContext());

    mJSBridgeManager = new JSBridgeManager(this);
    initWebView();

    setUpCookie();
    mJSBridgeManager.bind(mActivity, mWebView);
  }

  /**
   * Listeners get STATE_ACTIVITY_ONSTART first, then the WebView is resumed by method name, and
   * the cookies are synced again in case they changed while paused.
   */
  public void onResume() {
    notifyStateChanged(BrowserConstants.STATE_ACTIVITY_ONSTART);
    if (null != mWebView) {
      ToutiaoBrowserUtil.invokeVoidMethod(mWebView, "onResume");
    }
    // On SDK levels below 17 the static WebView platform notifications are switched back on;
    // onPause switches them off under the same condition.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      ToutiaoBrowserUtil.invokeVoidMethod(WebView.class, "enablePlatformNotifications");
    }
    setUpCookie();
  }

  public void onPause() {
    notifyStateChanged(BrowserConstants.STATE_ACTIVITY_ONSTOP);
    if (null != mWebView) {
      ToutiaoBrowserUtil.invokeVoidMethod(mWebView, "onPause");
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      ToutiaoBrowserUtil.invokeVoidMethod(WebView.class, "disablePlatformNotifications");
    }
  }

  /**
   * The bridge is unbound and torn down before the WebView is destroyed, so it never touches a
   * dead view.
   */
  public void onDestroy() {
    mJSBridgeManager.unbind(mActivity, mWebView);
    mJSBridgeManager.destory();
    clearWebView(mWebView);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * Sends the extra header X-User-Agent: weiboheadline with the request by calling loadUrl(String,
   * Map) by name.
   */
  public void loadUrlWithHeaders(String url) {
    Map<String, String> extraHeaders = new HashMap<String, String>();
    extraHeaders.put("X-User-Agent", "weiboheadline");
    try {
      ToutiaoBrowserUtil.invokeParamsMethod(mWebView, "loadUrl",
          new Class[]{String.class, Map.class}, new Object[]{url, extraHeaders});
    } catch (Exception e) {
      // If the reflective call throws, the error is logged and the URL is loaded again without the
      // extra header.
      LogPrinter.logError(TAG,"",e);
      mWebView.loadUrl(url);
    }
  }

  /*
  * Cookie同步
  * */
  private void setUpCookie() {
    // Writes the CookieTask cookies into the cookie store, then flushes them with
    // CookieSyncManager.
    CookieTask.getInstance(mActivity).setAndSyncCookie();
    CookieSyncManager.getInstance().sync();
  }

  private void initWebView() {
    initWebViewParams();
    initWebViewSettings();
  }

  /*
   * 初始化WebView客户端和下载监听
   * */
  private void initWebViewParams() {
    // The client gets this manager as its BrowserContext and reads the activity from it.
    mWebViewClient = new WeiboWebViewClientBase(this);
    mWebView.setWebChromeClient(new CustomWebViewChromeClient());
    mWebView.setWebViewClient(mWebViewClient);
    DownloadListener downloadListener = new ToutiaoDownloadListener();
    mWebView.setDownloadListener(downloadListener);
  }

  /**
   * 初始化信息保存相关的设置
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void initWebViewSettings() {
    mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条风格
    mWebView.requestFocusFromTouch();

    mWebView.getSettings().setJavaScriptEnabled(true);
    // The ToutiaoJSBridge object is exposed only above SDK 17; on lower levels pages reach the
    // bridge only through the URL schemes that shouldOverrideUrlLoading intercepts.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // 页面脚本以 ToutiaoJSBridge.transferData(消息队列) 交给 JSBridgeManager
      mWebView.addJavascriptInterface(new ToutiaoJSBridgeInterface(mActivity, mJSBridgeManager, mWebView), "ToutiaoJSBridge");
    }

    ToutiaoBrowserUtil.invokeVoidMethod(mWebView.getSettings(), "setPluginsEnabled", true);
    mWebView.getSettings().setSupportZoom(true);
    mWebView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
    mWebView.getSettings().setAllowFileAccess(true); // 可以访问文件
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    mWebView.getSettings().setUseWideViewPort(true);

    // Appends the CommonUtils2 suffix to the WebView's default agent string, so the default stays
    // as the prefix.
    String userAgent = mWebView.getSettings().getUserAgentString() + CommonUtils2.getUserAgentWithLoc(getActivity());
    mWebView.getSettings().setUserAgentString(userAgent);

    ToutiaoBrowserUtil.invokeVoidMethod(mWebView.getSettings(), "setLoadWithOverviewMode", true);
    ToutiaoBrowserUtil.invokeVoidMethod(mWebView.getSettings(), "setDisplayZoomControls", false);
    // The database, geolocation database and app cache all share the app files directory as their
    // path.
    String appCachePath = mActivity.getFilesDir().getAbsolutePath();

    ToutiaoBrowserUtil.invokeVoidMethod(mWebView.getSettings(), "setDatabaseEnabled", true);
    ToutiaoBrowserUtil.invokeMethod(mWebView.getSettings(), "setDatabasePath", new Class[]{String.class},
        new Object[]{appCachePath});

    // Local Storage
    ToutiaoBrowserUtil.invokeVoidMethod(mWebView.getSettings(), "setDomStorageEnabled", true);

    // 定位及其数据库路径
    ToutiaoBrowserUtil.invokeVoidMethod(mWebView.getSettings(), "setGeolocationEnabled", true);
    ToutiaoBrowserUtil.invokeMethod(mWebView.getSettings(), "setGeolocationDatabasePath", new Class[]{String.class},
        new Object[]{appCachePath});

    ToutiaoBrowserUtil.invokeVoidMethod(mWebView.getSettings(), "setAppCacheEnabled", true);
    ToutiaoBrowserUtil.invokeMethod(mWebView.getSettings(), "setAppCachePath", new Class[]{String.class},
        new Object[]{appCachePath});
    ToutiaoBrowserUtil.invokeMethod(mWebView.getSettings(), "setAppCacheMaxSize", new Class[]{long.class},
        new Object[]{8388608});

    // From Lollipop onward third-party cookies have to be allowed for each WebView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }
  }

  /*
   * 清除WebView相关资源释放
   * */
  private void clearWebView(WebView webView) {
    // The WebView is detached from its parent before destroy, so the view tree no longer holds it.
    if (null != webView) {
      ((ViewGroup) webView.getParent()).removeView(webView);
      webView.removeAllViews();
      webView.setDownloadListener(null);
      webView.destroy();
    }
  }

  private class WeiboWebViewClientBase extends WebViewClient {
    private BrowserContext mBrowserContext;
    /**
     * Taken from the BrowserContext, which is this manager, so it is the same activity as the
     * outer field.
     */
    private Activity mActivity;

    public WeiboWebViewClientBase(BrowserContext browserContext) {
      mBrowserContext = browserContext;
      mActivity = mBrowserContext.getActivity();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      // Starts as true, so every branch except the last one consumes the URL and the WebView does
      // not navigate to it.
      boolean overrided = true;
      // The host client has first claim; if it returns true, none of the bridge checks run.
      if (mToutiaoBrowserWebClient.onWebViewShouldOverrideUrlLoading(view, url)) {
        // do nothing
      } else if (JSBridgeManager.isJSBridgeInvoke(url)) {
        mJSBridgeManager.sendMessage(view);
      } else if (JSBridgeManager.isJSBridgeTransferData(url)) {
        // Transfer-data URLs carry their payload in the URI, so the URL is parsed before the
        // bridge invokes it.
        Uri uri = Uri.parse(url);
        mJSBridgeManager.invoke(mActivity, view, uri);
      } else if (JSBridgeManager.isJSBridgeinitialize(url)) {
        if (!mActivity.isFinishing()) {
        }
      } else {
        // Only URLs that are not bridge URLs fall through to the default WebViewClient decision.
        overrided = super.shouldOverrideUrlLoading(view, url);
      }
      return overrided;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      mToutiaoBrowserWebClient.onWebViewPageStarted(view, url,favicon);
      // Dispatchers registered by the previous page are cleared each time a new page starts
      // loading.
      mJSBridgeManager.unregisterAllEventDispatchers();
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      mToutiaoBrowserWebClient.onWebViewPageFinished(view,url);
      if (!mActivity.isFinishing()) {
      }
      super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      mToutiaoBrowserWebClient.onWebViewReceivedError(view,errorCode,description,failingUrl);
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
      // The client is notified whether or not the dialog handled the error; when it did not, the
      // base class behaviour applies, which cancels the load.
      boolean handled = webViewClientHandler.handleSslError(mActivity, view, handler, error);
      mToutiaoBrowserWebClient.onWebViewReceivedSslError(view,handler,error);
      if (!handled) {
        super.onReceivedSslError(view, handler,error);
      }
    }
  }

  class CustomWebViewChromeClient extends WebChromeClient {

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      // Turns portrait into landscape on entry; onHideCustomView calls it again to flip back.
      fullScreen();
      // 不显示webview 显示视频窗口
      mWebView.setVisibility(View.GONE);
      // 显示视频

      mCustomViewContainer.setVisibility(View.VISIBLE);
      mCustomViewContainer.addView(view);
      // Stored so that onHideCustomView can tell the WebView the custom view was dismissed.
      mCallBack = callback;

      super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
      // 退出全屏的时候，把当前的播放视频隐藏掉，切换回webview控制
      fullScreen();
      // Can be null if hide arrives without a matching show.
      if (mCallBack != null) {
        mCallBack.onCustomViewHidden();
      }
      mWebView.setVisibility(View.VISIBLE);
      mCustomViewContainer.removeAllViews();
      mCustomViewContainer.setVisibility(View.GONE);
      super.onHideCustomView();
    }

    /**
     * Flips to the opposite of the current orientation. For example, portrait becomes landscape,
     * and any non-portrait value, landscape included, becomes portrait.
     */
    private void fullScreen() {
      // 切换横竖屏
      if (mActivity.getResources().getConfiguration().orientation ==
          Configuration.ORIENTATION_PORTRAIT) {
        mActivity.setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        mActivity.setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
  }

  /*
   * 浏览器下载监听器
   * */
  private class ToutiaoDownloadListener implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      // Every download request is forwarded to the host client; this listener starts no download
      // itself.
      mToutiaoBrowserWebClient.onWebViewDownloadStart(url,userAgent,contentDisposition,mimetype,contentLength);
    }
  }

  @Override
  public Activity getActivity() {
    return mActivity;
  }

  /**
   * Listeners are keyed by id, and adding under an existing id replaces the earlier listener.
   */
  private Map<String, BrowserEventListener> mEventListeners = new HashMap<String, BrowserEventListener>();

  private static int sEventListenerId = 0;

  /**
   * Synchronized and pre-incremented, so the first id is "1" and ids stay unique across all
   * managers until the int overflows into negative values.
   */
  public static synchronized String generateEventListenerId() {
    return String.valueOf(++sEventListenerId);
  }

  @Override
  public void addBrowserEventListener(String id, BrowserEventListener listener) {
    mEventListeners.put(id, listener);
  }

  @Override
  public void removeBrowserEventListener(String id) {
    mEventListeners.remove(id);
  }

  private void notifyStateChanged(int state) {
    // Iterates over a copy, so a listener may add or remove listeners inside onStateChanged
    // without a ConcurrentModificationException.
    for (BrowserEventListener listener : new ArrayList<BrowserEventListener>(mEventListeners.values())) {
      listener.onStateChanged(state);
    }
  }
}
