/*
 * Event carrying one int view state, stored as given.
 */
package com.sina.app.weiboheadline.article.event;

public class UpdateViewEvent {
    public int viewState;

    public UpdateViewEvent(int viewState) {
        this.viewState = viewState;
    }
}
