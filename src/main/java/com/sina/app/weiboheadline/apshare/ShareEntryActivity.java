/*
 * Receives the result of a share started through the share SDK and turns it into an activity
 * result. onCreate hands the incoming intent to the SDK, which calls back onResp. onResp maps the
 * response code to a result, shows a success or failure toast, and finishes the activity. Incoming
 * requests are ignored.
 */
package com.sina.app.weiboheadline.apshare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.common.R;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView; here it is also requested
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_entry);

        // Without an intent the activity shows its layout and stays open, since only onResp
        // finishes it.
        if (getIntent() != null) {
            IAPApi api = createApi(this);
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int flag = Activity.RESULT_FIRST_USER;
        // Maps the SDK code to a result: -2 (cancel) gives RESULT_CANCELED, 0 (success) gives
        // RESULT_OK, and any other code gives RESULT_FIRST_USER, a failure.
        switch (baseResp.errCode) {
            // 用户取消
            case -2:
                flag = Activity.RESULT_CANCELED;
                break;
            // 成功
            case 0:
                flag = Activity.RESULT_OK;
                break;
            default:
                break;
        }
        finishWithResult(flag);
    }

    /**
     * Any other flag, such as RESULT_CANCELED, is still set as the result and still finishes the
     * activity.
     */
    public void finishWithResult(int flag) {
        // A cancel (RESULT_CANCELED) shows no toast.
        switch (flag) {
            case Activity.RESULT_OK:
                ToastUtils.showSuccess(this, getString(R.string.share_success));
                break;
            case Activity.RESULT_FIRST_USER:
                ToastUtils.showFailure(this, getString(R.string.share_fail));
                break;
        }
        setResult(flag);
        super.finish();
    }

    /**
     * 创建支付宝分享的API.
     *
     * @param context
     * @return
     */
    public static synchronized IAPApi createApi(Context context) {
        // Synchronized on the class object, so concurrent callers obtain the API one at a time.
        return APAPIFactory.createZFBApi(context, "YOUR_ALIPAY_APP_ID", false);
    }

}
