package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's share response: the Weibo client's result code.
 */
public class BaseResponse {

    public int errCode;
}
