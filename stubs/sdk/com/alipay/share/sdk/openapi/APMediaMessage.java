package com.alipay.share.sdk.openapi;

/**
 * Stand-in for the Alipay share SDK's message: the shared object, title, description and thumbnail
 * URL.
 */
public class APMediaMessage {

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public String thumbUrl;

    public interface IMediaObject {
    }
}
