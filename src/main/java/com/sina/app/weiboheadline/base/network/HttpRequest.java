/*
 * Base of all HTTP requests: a subclass supplies parseResponse and this class prepares the URL and
 * parameters, then hands itself to a per-instance VolleyNetwork for sending. The constructor
 * records the method and per-request params, and snapshots the login state. Before either enqueue
 * or execute sends the request, assembleUrl resolves a relative path against the server and, for
 * GET, appends the merged public and per-request params to the query string. For POST, the same
 * merged params are exposed through getPostParams instead of the URL. Public params come from a
 * static NetDriver that must be registered with registerNetDriver before requests need them.
 */
package com.sina.app.weiboheadline.base.network;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.volley.VolleyNetwork;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.common.R;
import com.sina.common.bootstrap.AppGlobals;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpRequest<T> {
    public static final String TAG = "HttpRequest";

    public static final String ARGS_IS_LOGIN = "hl_is_login";

    public static final int DEFAULT_TIMEOUT_TIME = 10 * 1000;

    /**
     * Application context, used only for the connectivity check and the error toast.
     */
    Context appContext = AppGlobals.getContext();

    /**
     * A new transport is created for each request instance.
     */
    private Network<T> mNetwork;

    /**
     * Static and shared by every request; it stays null until registerNetDriver is called.
     */
    private static NetDriver netDriver;

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private int mRequestMethod = Method.GET;

    private String mRequestUrl;

    private String mRequestPath;

    protected boolean mLoginStatus;

    public static void registerNetDriver(NetDriver netDriver) {
        HttpRequest.netDriver = netDriver;
    }

    protected final Map<String, String> mExtraParams = new HashMap<>();

    protected HttpRequest(int requestMethod, String requestPath) {
        this(requestMethod, requestPath, null);
    }

    protected HttpRequest(int requestMethod, String requestPath, Map<String, String> extraParams) {
        this.mNetwork = new VolleyNetwork<>();
        this.mRequestMethod = requestMethod;
        if (extraParams != null) {
            mExtraParams.putAll(extraParams);
        }
        // Anything starting with "http" counts as a complete URL and is left as is, so assembleUrl
        // neither resolves it nor appends GET params to it.
        if (requestPath.startsWith("http")) {
            mRequestUrl = requestPath;
        } else {
            mRequestPath = requestPath;
        }
        // The login flag is frozen here, so a request built before login still reports logged-out.
        mLoginStatus = BaseConfig.isLoggedIn();
    }

    protected Map<String, String> getExtraParams() {
        // Public params are put first and the per-request ones after them; any method other than
        // GET or POST is rejected below.
        Map<String, String> extraParams = new NetParamHashMap();
        if (isRequestPost() || isRequestGet()) {
            extraParams.putAll(getPublicParams());
            extraParams.putAll(mExtraParams);
        } else {
            throw new IllegalStateException(mRequestPath + " 使用了不可识别的Http请求类型");
        }
        return extraParams;
    }

    public static HashMap<String, String> getPublicParams() {
        // Null when no driver has been registered.
        return netDriver == null ? null : netDriver.getPublicParams();
    }

    public Map<String, String> getExtraHeaders() {
        // Built from mRequestUrl, which for a relative path is only set once assembleUrl has run.
        return SdkRequestUtils.getPublicHeaders(mRequestUrl);
    }

    public Map<String, String> getPostParams() {
        return getExtraParams();
    }

    boolean isRequestGet() {
        return mRequestMethod == Method.GET;
    }

    boolean isRequestPost() {
        return mRequestMethod == Method.POST;
    }

    private void assembleUrl() {
        // Runs only while mRequestUrl is empty, so the URL is built once per instance and reused
        // by later sends, including its query params.
        if (TextUtils.isEmpty(mRequestUrl)) {
            if (isRequestGet()) {
                mRequestUrl = ServerUrlManager.getInstance().buildUrl(mRequestPath);
                // Example: with path "/a" and params {x=1}, the result is the built server URL
                // followed by "?x=1&".
                mRequestUrl = SdkRequestUtils.assembleParams(mRequestUrl, getExtraParams());
                LogPrinter.logInfo(TAG, "get请求的url:" + mRequestUrl);
            } else if (isRequestPost()) {
                // POST keeps its params out of the URL; they are sent through getPostParams.
                mRequestUrl = ServerUrlManager.getInstance().buildUrl(mRequestPath);
                LogPrinter.logInfo(TAG, "post请求的url:" + mRequestUrl);
            }
        }
    }

    public int getRequestMethod() {
        return mRequestMethod;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public String getRequestPath() {
        return mRequestPath;
    }

    /**
     * @param listener 成功监听类
     * @param errorListener 错误监听类
     */
    public void enqueue(@Nullable HttpSuccessListener<T> listener,
                        @Nullable HttpErrorListener errorListener) {
        // These overloads default to tag TAG, no network check and timeout 0; what 0 means is up
        // to the Network implementation.
        enqueue(TAG, false, listener, errorListener);
    }

    /**
     * @param tag             the tag to identity
     * @param listener        the success listener
     * @param errorListener   the error listener
     */
    public void enqueue(String tag, @Nullable HttpSuccessListener<T> listener,
                        @Nullable HttpErrorListener errorListener) {
        enqueue(tag, false, listener, errorListener);
    }

    public void enqueue(@Nullable HttpSuccessListener<T> listener,
                        @Nullable HttpErrorListener errorListener, int timeout) {
        enqueue(TAG, false, listener, errorListener, timeout);
    }

    public void enqueue(String tag, boolean checkNetwork, @Nullable HttpSuccessListener<T> listener,
                        @Nullable HttpErrorListener errorListener) {
        enqueue(tag, checkNetwork, listener, errorListener, 0);
    }

    public void enqueue(String tag, boolean checkNetwork, @Nullable HttpSuccessListener<T> listener,
                        @Nullable HttpErrorListener errorListener, int timeout) {
        // With no connection, the code shows a toast and returns without calling either listener.
        if (checkNetwork && !NetworkUtils.isAnyNetworkConnected(appContext)) {
            ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
            return;
        }

        // The URL must be assembled before the transport reads getRequestUrl.
        assembleUrl();
        mNetwork.enqueue(this, tag, listener, errorListener, timeout);
    }

    public T execute() {
        return execute(TAG, false);
    }

    public T execute(int timeout) {
        return execute(TAG, false, timeout);
    }

    public T execute(String tag) {
        return execute(tag, false);
    }

    public T execute(String tag, boolean checkNetwork) {
        return execute(tag, checkNetwork, 0);
    }

    public T execute(String tag, boolean checkNetwork, int timeout) {
        // Unlike enqueue, a missing connection gives a null result, which callers cannot tell
        // apart from a null parse.
        if (checkNetwork && !NetworkUtils.isAnyNetworkConnected(appContext)) {
            ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
            return null;
        }
        assembleUrl();
        return mNetwork.execute(this, tag, timeout);
    }

    public static void cancelPendingRequests(String tag) {
        RequestManager.getInstance().cancelRequests(tag);
    }

    public abstract T parseResponse(String responseBody);

    /**
     * The walk goes up through non-generic classes until it finds a parameterized superclass. For
     * example, if Bar extends FooRequest and FooRequest extends HttpGsonRequest<Foo>, it skips
     * FooRequest and returns Foo.
     */
    protected Type getType(Object object, Class clazz) {
        Type classType = object.getClass().getGenericSuperclass();
        while (classType instanceof Class && !classType.equals(clazz)) {
            classType = ((Class) classType).getGenericSuperclass();
        }
        // Reaching clazz itself as a plain Class means it was extended raw, so no type argument
        // exists.
        if (classType instanceof Class<?>) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) classType;
        return parameterized.getActualTypeArguments()[0];
    }
}
