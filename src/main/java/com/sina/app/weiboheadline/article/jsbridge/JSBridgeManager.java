/*
 * Routes messages from a web page to native code and sends the replies back as JavaScript calls.
 * Messages arrive either as a single URI through invoke or as a JSON batch through
 * onJSBridgeTransferData, and each one is typed "call", "register" or "unregister". Calls go to an
 * action looked up in JSBridgeConfig, and the action replies through a listener. Register and
 * unregister add or remove page-requested event dispatchers, while the default dispatchers run
 * from bind until unbind. Every reply is posted to the main-thread handler, and once destory has
 * run no further JavaScript is evaluated.
 */
package com.sina.app.weiboheadline.article.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.browser.BrowserContext;
import com.sina.app.weiboheadline.article.browser.util.ToutiaoBrowserUtil;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeManager {

    private static final String TAG = "JSBridgeManager";

    private final static String SCENE_MESSAGEQUEUE = "SCENE_MESSAGEQUEUE";

    private final static String MESSAGE_TYPE_CALL = "call";
    private final static String MESSAGE_TYPE_REGISTER = "register";
    private final static String MESSAGE_TYPE_UNREGISTER = "unregister";

    private static final String SEPARATOR = "&";

    private BrowserContext mBrowserContext;

    /**
     * Filled once in the constructor from JSBridgeConfig, and the same instances are restarted on
     * every bind; mDispatchers holds only dispatchers the page registered, at most one per action
     * key.
     */
    private Map<String, JSBridgeEventDispatcher> mDefaultDispatchers = new HashMap<String, JSBridgeEventDispatcher>();
    private Map<String, JSBridgeEventDispatcher> mDispatchers = new HashMap<String, JSBridgeEventDispatcher>();

    /**
     * Bound to the main looper so replies are evaluated on the UI thread, whatever thread an
     * action's listener calls back from.
     */
    private Handler mInternalHander;

    private WebView mBindWebView;
    /**
     * Read by sendMessage and by ResponesRunnable.run, so once set no more script reaches the
     * page, including replies already queued.
     */
    private boolean isDestory;
    private Runnable mLoadUrlRunnable;

    public JSBridgeManager(BrowserContext browserContext) {
        mInternalHander = new Handler(Looper.getMainLooper());
        mBrowserContext = browserContext;
        initDefaultEventDispatchers();
    }

    /**
     * The action is the last path segment, and params carry the whole URI text; for example
     * ".../a/share" gives action "share". A URI with no path segments makes parseAction call
     * get(-1), which throws IndexOutOfBoundsException.
     */
    public void invoke(Activity activity, WebView webView, Uri uri) {
        String action = parseAction(uri);

        JSBridgeInvokeMessage message = new JSBridgeInvokeMessage();
        message.setMsgType(MESSAGE_TYPE_CALL);
        message.setAction(action);
        message.setParams(uri.toString());

        doMessageQueueAction(activity, webView, message);
    }

    private void initDefaultEventDispatchers() {
        Map<String, JSBridgeEventDispatcher> defaultDispatchers =
                JSBridgeConfig.getDefaultEventDispatcherInstances();
        mDefaultDispatchers.putAll(defaultDispatchers);
    }

    /**
     * A null web view is ignored. Events reach the page only while a web view is bound, because
     * dispatchEventMessage sends them to mBindWebView.
     */
    public void bind(Activity activity, WebView webView) {
        if (webView != null) {
            this.mBindWebView = webView;
            startDefaultEventDispatchers(activity);
        }
    }

    /**
     * Page-registered dispatchers are torn down before the defaults, and the web view is cleared
     * last, so events raised after this point are dropped.
     */
    public void unbind(Activity activity, WebView webView) {
        if (webView != null) {
            unregisterAllEventDispatchers();
            stopDefaultEventDispatchers(activity);

            this.mBindWebView = null;
        }
    }

    /**
     * Does not unbind or stop any dispatcher; it only sets the flag and removes the pending
     * runnable from the handler.
     */
    public void destory() {
        isDestory = true;
        if (mLoadUrlRunnable != null) {
            mInternalHander.removeCallbacks(mLoadUrlRunnable);
        }
    }

    /**
     * event回调
     */
    public void dispatchEventMessage(JSBridgeInvokeMessage message, JSBridgeResponseResult result) {
        // Events with no bound web view are silently discarded, and no error reaches the page.
        if (mBindWebView != null && checkDispatchEventMessageAccessible(mBindWebView, message)) {
            responesEvent(mBindWebView, message, result);
        }
    }

    /**
     * 记录当前页面url，目前总是允许发送event消息
     */
    private boolean checkDispatchEventMessageAccessible(WebView webView, JSBridgeInvokeMessage data) {
        data.setCurWebUrl(webView.getUrl());
        return true;
    }

    /**
     * Expects a JSON object like {"scene":"SCENE_MESSAGEQUEUE","data":"[{...},{...}]"}. Empty or
     * malformed text is logged, and nothing is dispatched or answered.
     */
    public void onJSBridgeTransferData(Activity activity, WebView webView, String data) {
        JSONObject jsonData = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonData = new JSONObject(data);
            } catch (JSONException e) {
                LogPrinter.logError(TAG, "onJSBridgeTransferData", e);
            }
        }

        if (jsonData != null) {
            String scene = jsonData.optString("scene");
            String jsonDataList = jsonData.optString("data");
            // The batch is plain JSON text here, so the Base64 branch of the parser is not used.
            List<JSBridgeInvokeMessage> messages = parseJSBridgeInvokeMessage(jsonDataList, false);
            doAction(activity, webView, scene, messages);
        }
    }

    /**
     * 数据路径格式为 ://type1&type2/SCENE_MESSAGEQUEUE
     * <p />
     * 其中type1&type2表示两个action, 最后一个路径为节点为scene, 目前支持SCENE_MESSAGEQUEUE 格式的scene
     */
    private String[] parseSceneAndData(Uri uri) {
        String[] seperaters = null;
        int size = uri.getPathSegments().size();
        if (size != 0) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                seperaters = path.split(SEPARATOR);
                if (seperaters != null) {
                    String firstPathSegment = seperaters[0];
                    if (!TextUtils.isEmpty(firstPathSegment)
                            && firstPathSegment.startsWith("/")) {
                        seperaters[0] = firstPathSegment.replace("/", "");
                    }
                }
            }
        }
        return seperaters;
    }

    /**
     * 获取Action：取uri的最后一个路径节点
     */
    private String parseAction(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.get(pathSegments.size() - 1);
    }

    /**
     * Always returns a list and never null: bad JSON yields an empty list, and entries for which
     * build returns null are skipped while the rest keep their order. Base64 input is decoded with
     * the platform default charset before parsing.
     */
    private List<JSBridgeInvokeMessage> parseJSBridgeInvokeMessage(String data, boolean isBase64) {
        List<JSBridgeInvokeMessage> messages = new ArrayList<JSBridgeInvokeMessage>();
        if (!TextUtils.isEmpty(data)) {
            if (isBase64) {
                byte[] base64 = Base64.decode(data.getBytes(), Base64.DEFAULT);
                String result = new String(base64);
                data = result;
            }
            JSONArray dataList = null;
            try {
                dataList = new JSONArray(data);
            } catch (JSONException e) {
                LogPrinter.logError(TAG, "捕获异常", e);
            }
            if (dataList != null) {
                for (int i = 0; i < dataList.length(); i++) {
                    JSBridgeInvokeMessage message = JSBridgeInvokeMessage.build(dataList
                            .optJSONObject(i));
                    if (message != null) {
                        messages.add(message);
                    }
                }
            }
        }
        return messages;
    }

    private void doAction(Activity activity, WebView webView, String scene,
            List<JSBridgeInvokeMessage> messages) {
        // Any other scene, including an empty one, is ignored without a reply.
        if (SCENE_MESSAGEQUEUE.equals(scene)) {
            doMessageQueueAction(activity, webView, messages);
        }
    }

    /**
     * Messages are handled one by one in array order, so a register that comes before a call in
     * the same batch takes effect first.
     */
    private void doMessageQueueAction(Activity activity, WebView webView,
            List<JSBridgeInvokeMessage> messages) {
        for (int i = 0; i < messages.size(); i++) {
            doMessageQueueAction(activity, webView, messages.get(i));
        }
    }

    private void doMessageQueueAction(Activity activity, WebView webView,
            JSBridgeInvokeMessage message) {
        // The current page URL is stamped on the message before dispatch. A message whose type is
        // none of the three gets no reply, so a page waiting on its callback id never hears back.
        message.setCurWebUrl(webView.getUrl());
        String msgType = message.getMsgType();
        if (MESSAGE_TYPE_CALL.equals(msgType)) {
            startAction(activity, webView, message);
        } else if (MESSAGE_TYPE_REGISTER.equals(msgType)) {
            registerEventDispatchers(activity, webView, message);
        } else if (MESSAGE_TYPE_UNREGISTER.equals(msgType)) {
            unregisterEventDispatchers(activity, webView, message);
        }
    }

    /**
     * An unknown action is answered at once with ACTION_NOT_FOUND. A known action replies later
     * through JSBActionListener when it calls onActionDone.
     */
    private void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        String action = message.getAction();
        JSBridgeAction jsAction = JSBridgeConfig.getActionInstance(action);
        if (jsAction != null) {
            JSBActionListener listener = new JSBActionListener(webView, message);
            jsAction.startAction(activity, webView, mBrowserContext, message, listener);
        } else {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ACTION_NOT_FOUND);
            result.setFailed(true);
            responesInvoke(webView, message, result);
        }
    }

    /**
     * Registering is idempotent: an action already in mDispatchers replies OK without a second
     * init or start. A new dispatcher is initialised with this manager so it can push events
     * through dispatchEventMessage.
     */
    private void registerEventDispatchers(Activity activity, WebView webView,
            JSBridgeInvokeMessage message) {
        String action = message.getAction();
        // 查询是否已经注册
        boolean isSucess = false;
        JSBridgeEventDispatcher dispatcher = mDispatchers.get(action);
        if (dispatcher != null) {
            isSucess = true;
        } else {
            JSBridgeEventDispatcher registeDispatcher = JSBridgeConfig
                    .getEventDispatcher(action);
            if (registeDispatcher != null) {
                isSucess = true;
                mDispatchers.put(action, registeDispatcher);
                registeDispatcher.init(activity, mBrowserContext, this);
                registeDispatcher.start();
            }
        }
        if (isSucess) {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
            result.setFailed(false);
            responesInvoke(webView, message, result);
        } else {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ACTION_NOT_FOUND);
            result.setFailed(true);
            responesInvoke(webView, message, result);
        }
    }

    /**
     * Only dispatchers registered by the page can be removed here, because default dispatchers are
     * never put into mDispatchers; asking for one replies ACTION_NOT_FOUND.
     */
    private void unregisterEventDispatchers(Activity activity, WebView webView,
            JSBridgeInvokeMessage message) {
        String action = message.getAction();
        boolean isSucess = false;
        JSBridgeEventDispatcher dispatcher = mDispatchers.get(action);
        if (dispatcher != null) {
            isSucess = true;
            // Stop then destory, then drop the map entry, so a later register for the same action
            // builds a fresh dispatcher.
            dispatcher.stop();
            dispatcher.destory();
            mDispatchers.remove(action);
        }

        if (isSucess) {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
            result.setFailed(false);
            responesInvoke(webView, message, result);
        } else {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ACTION_NOT_FOUND);
            result.setFailed(true);
            responesInvoke(webView, message, result);
        }
    }

    /**
     * Entries are not removed inside the loop, since changing the map while iterating its keySet
     * would throw ConcurrentModificationException; the map is cleared once afterwards.
     */
    public void unregisterAllEventDispatchers() {
        for (String action : mDispatchers.keySet()) {
            JSBridgeEventDispatcher dispatcher = mDispatchers.get(action);
            if (dispatcher != null) {
                dispatcher.stop();
                dispatcher.destory();
            }
        }
        mDispatchers.clear();
    }

    /**
     * Each bind calls init and start on the same default instances that the previous unbind
     * stopped and destroyed.
     */
    private void startDefaultEventDispatchers(Activity activity) {
        for (Map.Entry<String, JSBridgeEventDispatcher> entry : mDefaultDispatchers.entrySet()) {
            JSBridgeEventDispatcher dispatcher = entry.getValue();
            dispatcher.init(activity, mBrowserContext, this);
            dispatcher.start();
        }
    }

    private void stopDefaultEventDispatchers(Activity activity) {
        for (Map.Entry<String, JSBridgeEventDispatcher> entry : mDefaultDispatchers.entrySet()) {
            JSBridgeEventDispatcher dispatcher = entry.getValue();
            dispatcher.stop();
            dispatcher.destory();
        }
    }

    public static boolean isJSBridgeInvoke(String url) {
        boolean isJSBridgeInvoke = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
        }
        return isJSBridgeInvoke;
    }

    public static boolean isJSBridgeTransferData(String url) {
        boolean isJSBridgeTransferData = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if ("weiboheadline".equals(host)) {
                isJSBridgeTransferData = true;
            } else if (url.startsWith("file:///")) {
                isJSBridgeTransferData = true;
            }
        }
        return isJSBridgeTransferData;
    }

    public static boolean isJSBridgeinitialize(String url) {
        boolean isJSBridgeinitialization = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
        }
        return isJSBridgeinitialization;
    }

    /**
     * Runs on the caller's thread rather than through mInternalHander, and does nothing after
     * destory.
     */
    public void sendMessage(WebView webView) {
        if (!isDestory) {
            String jsFunction = "javascript:WeiboJSBridge._messageQueue()";
            ToutiaoBrowserUtil.evaluateJavascript(webView, jsFunction, null);
        }
    }

    private void responesInvoke(WebView webView, JSBridgeInvokeMessage message,
            JSBridgeResponseResult result) {
        responesResult(JSBridgeResponseMessage.MESSAGE_TYPE_CALL_BACK, webView, message, result);
    }

    private void responesEvent(WebView webView, JSBridgeInvokeMessage message,
            JSBridgeResponseResult result) {
        responesResult(JSBridgeResponseMessage.MESSAGE_TYPE_EVENT, webView, message, result);
    }

    /**
     * The JSON text is spliced into the call as an object literal. The call is posted rather than
     * run inline, so even a reply produced synchronously inside startAction reaches the page on a
     * later pass of the main loop.
     */
    private void responesResult(String msgType, WebView webView, JSBridgeInvokeMessage message,
            JSBridgeResponseResult result) {
        String msg = obtainJSMessage(msgType, message, result);
        String jsFunction = "javascript:WeiboJSBridge._handleMessage(" + msg + ")";

        ResponesRunnable runnable = new ResponesRunnable(webView, jsFunction);
        mInternalHander.post(runnable);
    }

    private String obtainJSMessage(String msgType, JSBridgeInvokeMessage message,
            JSBridgeResponseResult result) {
        String callBackId = message.getCallBackId();
        JSBridgeResponseMessage responseMessage = new JSBridgeResponseMessage();
        responseMessage.setMessageType(msgType);
        responseMessage.setCallBackId(callBackId);
        // The action name is sent as the event name for callbacks as well as for events.
        responseMessage.setEventName(message.getAction());
        responseMessage.setResult(result);
        return responseMessage.constructMessage();
    }

    /**
     * Keeps the web view and the original message so the reply carries that message's callback id,
     * even if the manager's bound web view changes meanwhile.
     */
    private class JSBActionListener implements JSBridgeAction.ActionListener {
        private WebView webView;
        private JSBridgeInvokeMessage data;

        public JSBActionListener(WebView webView, JSBridgeInvokeMessage data) {
            this.webView = webView;
            this.data = data;
        }

        @Override
        public void onActionDone(JSBridgeResponseResult result) {
            responesInvoke(webView, data, result);
        }
    }

    /**
     * isDestory is checked when the runnable runs, not when it is posted, which drops replies
     * queued before destory.
     */
    private class ResponesRunnable implements Runnable {
        private WebView webView;
        private String jsFunction;

        public ResponesRunnable(WebView webView, String jsFunction) {
            this.webView = webView;
            this.jsFunction = jsFunction;
        }

        @Override
        public void run() {
            if (!isDestory) {
                ToutiaoBrowserUtil.evaluateJavascript(webView, jsFunction, null);
            }
        }
    }

    public interface LoadWeiboJSListener {

        public void onLoadEnd(String data);

    }

}
