/*
 * Shows a web page in a WebView. The page's url comes from the fragment arguments, and a bottom
 * toolbar gives back, forward, refresh and close buttons, with an overlay for loading and no
 * network. onCreate reads the arguments. onViewCreated binds the views, and then initWebView syncs
 * or clears cookies, installs the two client classes, and either starts a login or calls loadPage.
 * Page events go to the hosting activity through OnFragmentInteractionListener, which onAttach
 * requires. Failed loads are probed and retried, up to a cap kept per url in retryCounts, and the
 * WebView is paused, resumed and destroyed with the fragment lifecycle.
 */
package com.sina.app.weiboheadline.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.browser.CookieTask;
import com.sina.app.weiboheadline.article.browser.model.CookieData;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.fragment.PageFragment;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.JsBridgeUris;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.web.ssl.SslErrorDialog;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends PageFragment {
    /**
     * Read once when the class loads; configureWebView compares it with HONEYCOMB to choose which
     * settings to apply.
     */
    public static final int sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
    /**
     * Captured when the class loads; retryLoad uses it for the error string and the toast.
     */
    private static HeadlineApplication app = HeadlineApplication.getInstance();

    protected ListenerScrollStateWebView webView;
    private View menuBack;
    private View menuNext;
    private View menuRefresh;
    private View menuHomePage;
    private View menuMore;
    private String title;
    private String url;
    /**
     * initWebView sets this to url, and onPageStarted then overwrites it with each page the
     * WebView begins. A later loadPage call, after cookies or login, therefore loads the most
     * recently started page, not the starting url.
     */
    private String currentUrl;
    /**
     * Set from the refresh_title argument, and false when that argument is absent.
     */
    private boolean refreshTitle;
    private boolean pageFinished;
    private String pendingUrl;
    private OnFragmentInteractionListener listener;
    /**
     * Built in onCreate. loginCallback registers it with CookieTask only when login fails, and it
     * unregisters itself after its first callback.
     */
    private CookieTask.LoadCookieListener cookieLoadListener;
    /**
     * Set by loadPage once loadUrl has been issued. reload uses it to choose between
     * WebView.reload and a first load.
     */
    private boolean loaded;
    /**
     * Counts how often each failing url has been retried, through incrementRetry. Entries are only
     * ever added or raised, never removed, so the cap holds for the whole life of the fragment.
     */
    private Map<String, Integer> retryCounts = new HashMap<>();
    /**
     * Set to true only after the reflective onPause call succeeds, so onResume resumes only a
     * WebView that was actually paused.
     */
    private boolean paused = false;
    private SslErrorDialog sslHelper = new SslErrorDialog();   //获取sslhelper

    protected LinearLayout bottomToolBar;

    /**
     * Passed to the login flow by initWebView when the url requires login and the user is logged
     * out.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultInfo resultInfor) {
            ActionUtils.saveAction(new LoginSuccessAction("10000289"));
            // The login has already loaded the cookies, so the page loads right away.
            loadPage();
        }

        @Override
        public void onLoginFail(LoginResultInfo resultInfo) {
            // A failed login does not load the page here. Instead cookieLoadListener is
            // registered, so whichever result CookieTask reports next triggers loadPage.
            CookieTask.getInstance(getActivity())
                    .setLoadCookieListener(cookieLoadListener);
        }

        @Override
        public void onLoginCancel(LoginResultInfo resultInfo) {
        }
    };

    HeadlineApplication application;

    /**
     * Fills in the arguments of the given fragment rather than creating a new one, so callers pass
     * a fresh WebFragment or subclass. This overload leaves refreshTitle false.
     */
    public static WebFragment newInstance(WebFragment thiz, String title, String url) {
        return newInstance(thiz, title, url, false);
    }

    /**
     * The bundle keys must match the ones onCreate reads back.
     */
    public static WebFragment newInstance(WebFragment thiz, String title, String url, boolean refreshTitle) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putBoolean("refresh_title", refreshTitle);
        thiz.setArguments(args);
        return thiz;
    }

    public WebFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            url = getArguments().getString("url");
            refreshTitle = getArguments().getBoolean("refresh_title", false);
            if (!TextUtils.isEmpty(url) && !SchemeUtils.hasScheme(url)) {
                url = "http://" + url;
            }
        }
        // Each outcome loads the page, whether the cookies loaded, failed or were cancelled. The
        // listener then unregisters itself, so later cookie loads do not reload this page again.
        cookieLoadListener = new CookieTask.LoadCookieListener() {

            @Override
            public void onLoadSuccess(CookieData cookieData) {
                loadPage();
                CookieTask.getInstance(thisContext).removeLoadCookieListener(cookieLoadListener);
            }

            @Override
            public void onLoadError() {
                loadPage();
                CookieTask.getInstance(thisContext).removeLoadCookieListener(cookieLoadListener);
            }

            @Override
            public void onLoadCancelled() {
                loadPage();
                CookieTask.getInstance(thisContext).removeLoadCookieListener(cookieLoadListener);
            }
        };

    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because initWebView needs webView, and loadPage may need
        // loadingInterface for the no-network view.
        bindViews(view);
        initWebView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        application = HeadlineApplication.getInstance();
        // Any host that does not implement the interface makes attach throw, so every activity
        // using this fragment must implement it.
        if (activity instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public LoadingInterface loadingInterface;

    private void bindViews(View view) {
        webView = (ListenerScrollStateWebView) view.findViewById(R.id.wvWebShow);
        bottomToolBar = (LinearLayout) view.findViewById(R.id.ll_bottomToolBar);
        menuBack = view.findViewById(R.id.mMenuBack);
        menuNext = view.findViewById(R.id.mMenuNext);
        menuRefresh = view.findViewById(R.id.mMenuRefresh);
        menuHomePage = view.findViewById(R.id.mMenuHomePage);
        menuMore = view.findViewById(R.id.mMenuMore);

        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like goBack(), but when there is no history it asks the host to close
                // through finishUri instead of returning false.
                if (webView.canGoBack()) {
                    // A page still loading, with progress below 100, is stopped before moving back
                    // in history.
                    if (webView.getProgress() < 100) {
                        webView.stopLoading();
                    }
                    webView.goBack();
                } else {
                    listener.onUriOpen(JsBridgeUris.finishUri);
                }
            }
        });
        menuNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    pendingUrl = null;
                    webView.goForward();
                    if (webView.canGoForward()) {

                    }
                }
            }
        });
        menuRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button stops a page while it is still loading and reloads it once
                // loading is complete.
                if (webView.getProgress() < 100) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
        });
        menuHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUriOpen(JsBridgeUris.finishUri);
                }
            }
        });
        menuMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The overlay starts as a loading view when any network is connected and as the no-network
        // view otherwise. Tapping its error, no-data or no-network view all lead to retryLoad.
        loadingInterface = (LoadingInterface) view.findViewById(R.id.lif_loading_interface);
        loadingInterface.showPage(PageStyle.ArticleActivity);
        loadingInterface.setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                retryLoad();
            }

            @Override
            public void onNoDataViewClicked() {
                retryLoad();
            }

            @Override
            public void onNoNetViewClicked() {
                retryLoad();
            }
        });
        if (NetworkUtils.isAnyNetworkConnected(application)) {
            loadingInterface.showLoading();
        } else {
            loadingInterface.showNoNet();
        }
    }

    /**
     * With a network, this shows the loading view and calls reload(), which either reloads the
     * page or does the first load. Without one, it only shows an error toast and leaves the
     * overlay as it is.
     */
    private void retryLoad() {
        if (NetworkUtils.isAnyNetworkConnected(application)) {
            loadingInterface.showLoading();
            reload();
        } else {
            String msg = app.getString(R.string.network_error);
            ToastUtils.showError(app, msg);
        }
    }

    private void initWebView() {
        // When logged in, cookies are set and synced before any load. When logged out, all cookies
        // are removed so no earlier session's cookies go with the requests.
        if (BaseConfig.isLoggedIn()) {
            CookieTask.getInstance(thisContext).setAndSyncCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
        currentUrl = url;
        webView.setWebChromeClient(new VideoWebChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        // On Lollipop and later, compatibility mode lets an https page load some http subresources
        // instead of blocking all of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        configureWebView(webView);

        // A url carrying need_login=1 while logged out opens the login first, and loadPage then
        // runs from loginCallback. Every other case loads the page at once.
        if (needLogin(currentUrl) && !BaseConfig.isLoggedIn()) {
            ActivityLoginDelegate.startLoginWithCallback(getActivity(), loginCallback);
        } else {
            loadPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause is called by reflection. Any exception is only logged, and paused then
        // stays false, so onResume does nothing.
        try {
            if (webView != null) {
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[]) null);
                paused = true;
            }
        } catch (Exception e) {
            LogPrinter.logError("InnerBrowserTestActivity", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (paused) {
                if (webView != null) {
                    Method method = webView.getClass().getMethod("onResume");
                    method.invoke(webView, (Object[]) null);
                }
                paused = false;
            }
        } catch (Exception e) {
            LogPrinter.logError("InnerBrowserTestActivity", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any load in progress before destroying the WebView, and clears paused so a
        // destroyed view is never resumed.
        paused = false;
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * Sets and syncs cookies again on every call, then loads currentUrl if any network is
     * connected. Otherwise it shows the no-network view and leaves loaded false, so a later
     * reload() tries a first load again.
     */
    private void loadPage() {
        CookieTask.getInstance(thisContext).setAndSyncCookie();
        if (NetworkUtils.isAnyNetworkConnected(HeadlineApplication.getInstance())) {
            loaded = true;
            webView.loadUrl(currentUrl);
        } else {
            loadingInterface.showNoNet();
        }
    }

    public void reload() {
        if (loaded) {
            webView.reload();
        } else {
            loadPage();
        }
    }

    /**
     * For the host's back key. It returns true when it handled the key by moving back in history,
     * and false when there is no history, so the host can close instead.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            if (webView.getProgress() < 100) {
                webView.stopLoading();
            }
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.freeMemory();
    }

    // Loads the failed url again only if it now answers with HTTP 200
    private void checkUrlAndLoad(final WebView view, final String url) {
        if (!TextUtils.isEmpty(url)) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return fetchStatusCode((String[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    loadIfOk((Integer) result);
                }

                // Runs on the background thread and opens a connection only to read the response
                // code. Any exception leaves the result at -1, and the connection is disconnected
                // in finally whether or not the request succeeded.
                protected Integer fetchStatusCode(String... uri) {
                    int statusCode = -1;
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(uri[0]);
                        connection = (HttpURLConnection) url.openConnection();
                        statusCode = connection.getResponseCode();
                    } catch (Exception e) {
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    return statusCode;
                }

                protected void loadIfOk(Integer statusCode) {
                    // Only HTTP 200 triggers a load. For example, a 404 or the -1 from a failed
                    // request loads nothing, and the WebView keeps showing its error.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        view.loadUrl(url);
                    }
                }
            }.execute(new String[]{url});
        }
    }

    /**
     * Applies all WebView settings and returns the same WebView, so calls can be chained.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebView configureWebView(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File access is off and DOM storage is on. Application cache and databases are disabled,
        // although paths under the app files directory are still set for them.
        settings.setAllowFileAccess(false);
        settings.setLightTouchEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(false);
        String cacheDirPath = application.getFilesDir().getAbsolutePath() + "/cache";
        settings.setAppCachePath(cacheDirPath);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(application.getFilesDir().getAbsolutePath());
        settings.setDatabaseEnabled(false);
        settings.setDatabasePath(application.getFilesDir().getAbsolutePath() + "/databases");
        String userAgent = CommonUtils2.getUserAgentWithLoc(getActivity());
        // A suffix with location data from CommonUtils2 is added to the default user agent instead
        // of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + userAgent);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The zoom buttons are hidden but pinch zoom stays on, since setBuiltInZoomControls and
        // setSupportZoom are enabled above.
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
            settings.setAllowContentAccess(true);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setLoadsImagesAutomatically(true);

        // LOAD_NO_CACHE makes every load go to the network instead of using the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        return mWebView;
    }

    /**
     * Called by VideoWebChromeClient on each progress change. It does nothing here, so subclasses
     * can override it to track progress.
     */
    public void onProgress(WebView view, int newProgress) {
    }

    // Returns true once the url has already been retried three times
    boolean incrementRetry(String url) {
        // Worked example for one url: the first failure moves the count from none to 1 and returns
        // false, the second to 2, the third to 3, and the fourth returns true. A url is therefore
        // probed at most three times.
        Integer retryCount = retryCounts.get(url);
        if (retryCount == null) {
            retryCount = 0;
        }
        if (retryCount < 3) {
            retryCount++;
            retryCounts.put(url, retryCount);
            return false;
        } else {
            return true;
        }
    }

    public interface OnFragmentInteractionListener {
        void onPageLoaded(WebView view, String url);

        void onTitleReceived(String title);

        void onUriOpen(Uri uri);

        boolean shouldOverrideUrl(WebView view, String url);
    }

    /**
     * Parses the url with CommonUtils2.parseScheme. It returns true only when the need_login
     * parameter is exactly "1", and false when the url cannot be parsed.
     */
    private boolean needLogin(String url) {
        SchemeMap schemeMap = CommonUtils2.parseScheme(url);
        if (schemeMap != null) {
            String needLogin = schemeMap.getParamsMap().get("need_login");
            return TextUtils.equals(needLogin, "1");
        } else {
            return false;
        }
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageFinished = true;
            LogPrinter.logInfo("InnerBrowserTestActivity", "页面加载完成");
            webView.getTitle();
            // Hides the overlay once any page finishes, including pages reached by back, forward
            // or reload.
            loadingInterface.hide();
            if (listener != null) {
                listener.onPageLoaded(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Keeps currentUrl on the page being loaded, which is what loadPage will load on its
            // next call.
            currentUrl = url;
            LogPrinter.logInfo("InnerBrowserTestActivity", "开始加载页面");
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // External schemes go to SchemeUtils.openUrl after unwrapping, and the WebView does
            // not load them. For other urls the host listener decides, or the default
            // WebViewClient decides once the listener is detached.
            if (SchemeUtils.isExternalScheme(url)) {
                SchemeUtils.openUrl(getActivity(), SchemeUtils.unwrapAppUrl(url));
                return true;
            } else {
                if (listener != null) {
                    return listener.shouldOverrideUrl(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // SslErrorDialog handles the error first. Only when it returns false does the default
            // WebViewClient behaviour run, which cancels the load.
            if (!sslHelper.handleSslError(thisContext, view, handler, error)) {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            // Resets the layout algorithm on every zoom change, so text keeps wrapping to narrow
            // columns after scaling.
            view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Every load error on a url starts a background status probe, until incrementRetry
            // reports that the url has reached its cap.
            if (!incrementRetry(failingUrl)) {
                checkUrlAndLoad(view, failingUrl);
            }
        }
    }

    public class VideoWebChromeClient extends WebChromeClient {
        private Bitmap defaultPoster;
        private View loadingView;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 1x1 black bitmap is created on first use and reused. Video elements show it as
            // their poster before playback starts.
            if (defaultPoster == null) {
                defaultPoster = Bitmap.createBitmap(
                        new int[]{getResources().getColor(android.R.color.black)},
                        1, 1, Bitmap.Config.ARGB_8888);
            }
            return defaultPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once from the application context and reused each time the WebView asks for
            // a video loading view.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(HeadlineApplication.getInstance()).inflate(
                        android.R.layout.simple_spinner_item, null);
            }
            return loadingView;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            WebFragment.this.onProgress(view, newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Empty titles are not passed on, so the host keeps its last non-empty title.
            if (!TextUtils.isEmpty(title) && listener != null) {
                listener.onTitleReceived(title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Returns null until onViewCreated has run bindViews.
     */
    public ListenerScrollStateWebView getWebView(){
        return webView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that page callbacks arriving after detach skip the host wherever the code
        // checks listener for null.
        listener = null;
    }
}
