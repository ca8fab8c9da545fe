package com.alipay.share.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Replacement for the Alipay share SDK. It does the SDK's own part on the device: it asks the
 * PackageManager whether Alipay is installed, which version, and whether it takes a share; hands a
 * share request on to Alipay as an ACTION_SEND Intent (the message's fields as extras, with the
 * app's package so that Alipay can answer); and reads Alipay's answer (extras errCode, errStr,
 * transaction) from the Intent that reaches the app's share entry, reporting it to the handler.
 */
public class APAPIFactory {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static IAPApi createZFBApi(final Context context, final String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                resp.errStr = intent.getStringExtra("errStr");
                resp.transaction = intent.getStringExtra("transaction");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isZFBAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /**
             * The installed Alipay's version code, 0 when Alipay is absent.
             */
            @Override
            public int getZFBVersionCode() {
                try {
                    return context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return 0;
                }
            }

            @Override
            public boolean isZFBSupportAPI() {
                return isZFBAppInstalled()
                        && context.getPackageManager().resolveActivity(shareIntent(new SendMessageToZFB.Req()), 0) != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = shareIntent(req);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            private Intent shareIntent(BaseReq req) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(ALIPAY_PACKAGE);
                intent.setType("text/plain");
                intent.putExtra("app_id", appId);
                intent.putExtra("caller_package", context.getPackageName());
                intent.putExtra("transaction", req.transaction);
                if (req instanceof SendMessageToZFB.Req) {
                    SendMessageToZFB.Req share = (SendMessageToZFB.Req) req;
                    intent.putExtra("scene", share.scene);
                    APMediaMessage message = share.message;
                    if (message != null) {
                        intent.putExtra("title", message.title);
                        intent.putExtra("description", message.description);
                        intent.putExtra("thumbUrl", message.thumbUrl);
                        intent.putExtra(Intent.EXTRA_SUBJECT, message.title);
                        if (message.mediaObject instanceof APWebPageObject) {
                            String url = ((APWebPageObject) message.mediaObject).webpageUrl;
                            intent.putExtra("webpageUrl", url);
                            intent.putExtra(Intent.EXTRA_TEXT, message.title + " " + url);
                        }
                    }
                }
                return intent;
            }
        };
    }
}
