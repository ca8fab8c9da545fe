package com.alipay.share.sdk.openapi;

/**
 * Stand-in for the Alipay share SDK's handler of what Alipay sends back.
 */
public interface IAPAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
