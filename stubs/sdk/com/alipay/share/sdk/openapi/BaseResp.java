package com.alipay.share.sdk.openapi;

/**
 * Stand-in for the Alipay share SDK's result: 0 = success, -1 = failure, -2 = cancelled.
 */
public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
}
