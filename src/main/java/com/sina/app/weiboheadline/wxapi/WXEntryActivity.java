/*
 * Receives WeChat callbacks: each incoming intent goes to the shared IWXAPI, which calls onReq or
 * onResp here. A response shows a toast for its result and closes the activity; an intent the API
 * does not handle closes it at once.
 */
package com.sina.app.weiboheadline.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面：分享到微信后微信回到这里，提示分享结果后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    /**
     * Created once, on the first getWXInstance call, from the application context, and shared by
     * every later caller; the lock keeps concurrent first calls from creating two.
     */
    private static IWXAPI mWXApi = null;

    public static synchronized IWXAPI getWXInstance(Context context) {
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WEIXIN_APP_ID, false);
            mWXApi.registerApp(WEIXIN_APP_ID);
        }
        return mWXApi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWXIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getIntent returns the newest intent when the activity is reused.
        setIntent(intent);
        handleWXIntent(intent);
    }

    private void handleWXIntent(Intent intent) {
        // 不是微信的回调时直接关闭
        if (!getWXInstance(this).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogPrinter.logInfo(TAG, "onResp errCode:" + baseResp.errCode);
        // The application context shows the toast, because this activity finishes right after.
        Context context = getApplicationContext();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.showSuccess(context, getString(R.string.share_success));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showFailure(context, getString(R.string.share_cancel));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showFailure(context, getString(R.string.share_refuse));
                break;
            // Any other error code gets the generic share_back message.
            default:
                ToastUtils.showFailure(context, getString(R.string.share_back));
                break;
        }
        finish();
    }
}
