/*
 * Base class for the page's bridge calls. The public startAction stores the activity, browser
 * context and listener, then hands the call to the subclass's own startAction. Subclasses report
 * back through the set...Result helpers. Each helper builds a JSBridgeResponseResult, passes it to
 * the listener and then clears the context and listener, so an action sends one final result
 * unless it uses setResult. The activity passed in must be an ArticleActivity, because it is cast
 * on entry.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.browser.BrowserContext;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeAction;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeResponseResult;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeStatusCode;

import org.json.JSONObject;

public abstract class AbstractJSBridgeAction implements JSBridgeAction {

    /**
     * Cleared by finish. getActivity reads through it, so it returns null once the action has
     * finished.
     */
    private BrowserContext mBrowserContext;

    /**
     * Receives results. It is null after finish, so any result sent later is dropped without
     * notice.
     */
    private ActionListener mListener;

    /**
     * The same object as the activity passed to startAction, cast once. finish does not clear it.
     */
    protected ArticleActivity mActivity;

    private String mEventListenerId = null;

    protected abstract void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMsg);

    @Override
    public void startAction(Activity activity, WebView webView, BrowserContext browserContext,
                            JSBridgeInvokeMessage invoke, ActionListener listener) {
        // These fields are set before the subclass runs, so subclasses can use mActivity and the
        // result helpers from their first line.
        mActivity = (ArticleActivity) activity;
        mBrowserContext = browserContext;
        mListener = listener;
        startAction(activity, webView, invoke);
    }

    protected Activity getActivity() {
        return mBrowserContext != null ? mBrowserContext.getActivity() : null;
    }

    /**
     * Reports without finishing, so an action can send several results before it calls finish or a
     * set...Result helper.
     */
    protected void setResult(JSBridgeResponseResult result) {
        if (mListener != null) {
            mListener.onActionDone(result);
        }
    }

    protected void setResultAndFinish(JSBridgeResponseResult result) {
        if (mListener != null) {
            mListener.onActionDone(result);
        }

        finish();
    }

    protected void finish() {
        mBrowserContext = null;
        mListener = null;
    }

    public void setSuccessfulResult(JSONObject jsObj) {
        JSBridgeResponseResult result = new JSBridgeResponseResult();
        result.setParams(jsObj);
        result.setFailed(false);
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
        setResultAndFinish(result);
    }

    public void setFailureResult(JSBridgeStatusCode statusCode, String errorMsg) {
        JSBridgeResponseResult result = new JSBridgeResponseResult();
        result.setFailed(true);
        result.setStatusCode(statusCode);
        result.setErrorMessage(errorMsg);
        setResultAndFinish(result);
    }

    /**
     * A null exception still gives a failed result, only without an error message.
     */
    public void setFailureResult(JSBridgeStatusCode statusCode, Exception e) {
        JSBridgeResponseResult result = new JSBridgeResponseResult();
        result.setFailed(true);
        result.setStatusCode(statusCode);
        if (e != null) {
            result.setErrorMessage(e.getMessage());
        }
        setResultAndFinish(result);
    }

    public void setParamMissingResult(String paramName) {
        JSBridgeResponseResult result = new JSBridgeResponseResult();
        result.setFailed(true);
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_MISSING_PARAMS);
        // For example, "index" gives "missing 'index' parameter", and null or empty gives "missing
        // parameter".
        String error = !TextUtils.isEmpty(paramName) ? "missing '" + paramName + "' parameter" : "missing parameter";
        result.setErrorMessage(error);
        setResultAndFinish(result);
    }

    public void setIllegalAccessResult() {
        JSBridgeResponseResult result = new JSBridgeResponseResult();
        result.setFailed(true);
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ILLEGAL_ACCESS);
        result.setErrorMessage("Illegal access");
        setResultAndFinish(result);
    }

    public void setCancelledResult() {
        JSBridgeResponseResult result = new JSBridgeResponseResult();
        result.setFailed(true);
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_USER_CANCELLED);
        result.setErrorMessage("user cancelled");
        setResultAndFinish(result);
    }
}
