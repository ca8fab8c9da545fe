/*
 * Event pairing a URL with a showShutDown flag; both are public, mutable and stored unchecked.
 */
package com.sina.app.weiboheadline.article.event;

public class FadeArticleTabEvent {
    public boolean showShutDown;
    public String url;

    public FadeArticleTabEvent(boolean showShutDown, String url) {
        this.showShutDown = showShutDown;
        this.url = url;
    }
}
