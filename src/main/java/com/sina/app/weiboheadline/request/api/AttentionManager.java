/*
 * Singleton that wraps follow and unfollow requests, both for accounts and for tag items. It turns
 * each asynchronous HTTP result into a DataCallback success or error, and shows toasts for account
 * actions. Account results arrive as typed result objects, while tag-item results arrive as raw
 * JSON and are judged by their fields. The callback may be null in every method, and every request
 * is tagged "AttentionManager".
 */
package com.sina.app.weiboheadline.request.api;

import android.content.Context;
import android.text.TextUtils;

import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.AttentionItemRequest;
import com.sina.app.weiboheadline.request.AttentionWeiboRequest;
import com.sina.app.weiboheadline.request.CancelAttentionItemRequest;
import com.sina.app.weiboheadline.request.CancelAttentionWeiboRequest;
import com.sina.app.weiboheadline.response.AttentionWeiboResult;
import com.sina.app.weiboheadline.response.CancelAttentionWeiboResult;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.common.R;
import com.sina.common.bootstrap.AppGlobals;

import org.json.JSONObject;

public class AttentionManager {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static AttentionManager instance = new AttentionManager();

    public static AttentionManager getInstance() {
        return instance;
    }

    private AttentionManager() {
    }

    /**
     * Passes a null attentionText, so a success toast falls back to the attention_success string.
     */
    public void attention(final String articleId, final boolean isShowToast, final DataCallback<AttentionWeiboResult> callback) {
        attention(articleId, isShowToast, null, callback);
    }

    public void attention(final String oid, final boolean isShowToast, final String attentionText, final DataCallback<AttentionWeiboResult> callback) {
        // The application context is used for strings and toasts, independent of the caller's
        // screen.
        final Context context = AppGlobals.getContext();

        new AttentionWeiboRequest(oid)
                .enqueue("AttentionManager", new HttpSuccessListener<AttentionWeiboResult>() {
                            @Override
                            public void onSuccess(AttentionWeiboResult result) {
                                try {
                                    // A message equal to the has_attentioned string repeats that
                                    // string as a success toast; otherwise attentionText is shown,
                                    // or attention_success when attentionText is null or empty.
                                    if (isShowToast) {
                                        if (context.getString(R.string.has_attentioned).equals(result.message)) {
                                            ToastUtils.showSuccess(context, context.getString(R.string.has_attentioned));
                                        } else {
                                            if (TextUtils.isEmpty(attentionText)) {
                                                ToastUtils.showToast(context, 1, context.getString(R.string.attention_success));
                                            } else {
                                                ToastUtils.showToast(context, 1, attentionText);
                                            }
                                        }

                                    }

                                    LogPrinter.logVerbose("AttentionManager", "attentionOfficial success");

                                    // An exception thrown here, including one from
                                    // callback.onSuccess itself, lands in the catch, which reports
                                    // onError and shows a failure toast.
                                    if (callback != null)
                                        callback.onSuccess(result);
                                } catch (Exception e) {
                                    LogPrinter.logDebug("AttentionManager", "JSONObject parse error", e);
                                    if (callback != null)
                                        callback.onError(e);
                                    ToastUtils.showToast(context, 3, context.getString(R.string.attention_fail));
                                }
                            }

                        }, new HttpErrorListener() {
                            @Override
                            public void onError(NetError error) {
                                LogPrinter.logDebug("AttentionManager", "关注返回失败", error);

                                if (callback != null)
                                    callback.onError(error);

                                // A network failure toasts attention_fail whether or not
                                // isShowToast is set.
                                ToastUtils.showToast(context, 2, context.getString(R.string.attention_fail));
                            }
                        }
                );
    }

    /**
     * isShowToast matters only on the "not followed" error path below.
     */
    public void cancelAttention(final String oid, final boolean isShowToast, final DataCallback<CancelAttentionWeiboResult> callback) {
        final Context context = AppGlobals.getContext();

        new CancelAttentionWeiboRequest(oid)
                .enqueue("AttentionManager", new HttpSuccessListener<CancelAttentionWeiboResult>() {
                    @Override
                    public void onSuccess(CancelAttentionWeiboResult result) {
                        try {
                            LogPrinter.logVerbose("AttentionManager", "attentionOfficial success");
                            if (callback != null)
                                callback.onSuccess(result);
                        } catch (Exception e) {
                            LogPrinter.logDebug("AttentionManager", "JSONObject parse error", e);
                            ToastUtils.showToast(context, 3, context.getString(R.string.cancel_attention_fail));
                            if (callback != null)
                                callback.onError(e);
                        }
                    }

                }, new HttpErrorListener() {
                    @Override
                    public void onError(NetError error) {
                        LogPrinter.logDebug("AttentionManager", "取消关注错误", error);
                        // An error result that is a CancelAttentionWeiboResult with message "not
                        // followed" is reported as success, since the account is not followed
                        // either way.
                        if (error.mResult != null && error.mResult instanceof CancelAttentionWeiboResult && TextUtils.equals(error.mResult.message, "not followed")) {
                            CancelAttentionWeiboResult result = (CancelAttentionWeiboResult) error.mResult;
                            if (isShowToast)
                                ToastUtils.showToast(context, 1, context.getString(R.string.cancel_attention_success));
                            if (callback != null)
                                callback.onSuccess(result);
                        } else {
                            // Any other error toasts cancel_attention_fail regardless of
                            // isShowToast.
                            ToastUtils.showToast(context, 2, context.getString(R.string.cancel_attention_fail));
                            if (callback != null)
                                callback.onError(error);
                        }

                    }
                });
    }

    /**
     * Success needs a non-null body with no "errors" key and data.attributes.followed equal to
     * true. For example, {data:{attributes:{followed:false}}} gives onError("errors"), and a
     * missing data or attributes key throws and reaches onError through the catch.
     */
    public void attentionItem(String tag_item_id, final DataCallback<JSONObject> callback) {
        new AttentionItemRequest(tag_item_id)
                .enqueue("AttentionManager", new HttpSuccessListener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // Logged before the callback check, so with no callback the result
                                // is only logged.
                                LogPrinter.logInfo("AttentionManager", "关注标签结果：" + (result == null ? "空空空空空" : result.toString()));
                                if (callback != null) {
                                    try {
                                        if (result == null || result.has("errors")) {
                                            callback.onError(new Exception("errors"));
                                        } else {
                                            JSONObject data = result.getJSONObject("data");
                                            JSONObject attributes = data.getJSONObject("attributes");
                                            boolean followed = attributes.getBoolean("followed");
                                            if (followed) {
                                                callback.onSuccess(result);
                                            } else {
                                                callback.onError(new Exception("errors"));
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogPrinter.logError("AttentionManager", "关注标签异常", e);
                                        callback.onError(e);
                                    }
                                }
                            }

                        }, new HttpErrorListener() {
                            @Override
                            public void onError(NetError error) {
                                LogPrinter.logError("AttentionManager", "关注标签异常", error);
                                if (callback != null) {
                                    callback.onError(error);
                                }
                            }
                        }
                );
    }

    /**
     * Success needs no "errors" key and meta.code equal to "200"; a null body makes data.has
     * throw, and the catch reports that as onError.
     */
    public void cancelAttentionItem(String tag_item_id, final DataCallback<JSONObject> callback) {
        new CancelAttentionItemRequest(tag_item_id)
                .enqueue("AttentionManager", new HttpSuccessListener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                if (callback != null) {
                                    try {
                                        if (data.has("errors")) {
                                            callback.onError(new Exception("errors"));
                                        } else {
                                            JSONObject meta = data.getJSONObject("meta");
                                            // getString also converts a numeric code, so
                                            // {meta:{code:200}} passes as "200".
                                            String code = meta.getString("code");
                                            if ("200".equals(code)) {
                                                callback.onSuccess(data);
                                            } else {
                                                callback.onError(new Exception("errors"));
                                            }
                                        }
                                    } catch (Exception e) {
                                        callback.onError(e);
                                    }
                                }
                            }

                        }, new HttpErrorListener() {
                            @Override
                            public void onError(NetError error) {
                                if (callback != null) {
                                    callback.onError(error);
                                }
                            }
                        }
                );
    }
}
