package com.alipay.share.sdk.openapi;

/**
 * Stand-in for the Alipay share SDK's share request: the message and the scene (0 = friends,
 * 1 = circle).
 */
public class SendMessageToZFB {

    public static class Req extends BaseReq {

        public APMediaMessage message;
        public int scene;
    }
}
