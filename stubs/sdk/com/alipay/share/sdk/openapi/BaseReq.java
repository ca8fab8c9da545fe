package com.alipay.share.sdk.openapi;

/**
 * Stand-in for the Alipay share SDK's request base: the transaction id.
 */
public abstract class BaseReq {

    public String transaction;
}
