package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

public class ClickKeywordAction extends AbstractJSBridgeAction {

    private Context mContext;

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage invokeMsg) {
        mContext = activity.getApplicationContext();

        String url = invokeMsg.getParams();
        Uri uri = Uri.parse(url);
        // A missing or non-numeric "index" ends the action with a missing-parameter result, without
        // locating a tag. This happens before the network check, so it applies even when offline.
        int index;
        try {
            index = Integer.parseInt(uri.getQueryParameter("index"));
        } catch (NumberFormatException e) {
            setParamMissingResult("index");
            return;
        }

        // When offline, only a toast is shown and the tag is not located.
        if (!NetworkUtils.isAnyNetworkConnected(activity.getApplicationContext())) {
            ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
        }else{
            mActivity.getArticleViewController().locationTag(index);
        }
    }
}
