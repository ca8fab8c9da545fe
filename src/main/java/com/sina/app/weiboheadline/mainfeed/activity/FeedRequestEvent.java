/*
 * Carries an int request code and optional Bundle extras from a feed fragment to its host's
 * onFeedEvent.
 */
package com.sina.app.weiboheadline.mainfeed.activity;

import android.os.Bundle;

public class FeedRequestEvent {
    private int code;
    private Bundle extras;

    public Bundle getExtras() {
        return extras;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }


}
