/*
 * Holds the "next" link of a follow-list page and extracts the paging cursor from that link's
 * query string.
 */
package com.sina.app.weiboheadline.profile.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FollowPageNext implements Serializable {
    private static final long serialVersionUID = -7960889783006082414L;

    @SerializedName("next")
    private String next;

    private String cursor;

    public String getNext() {
        return next;
    }

    /**
     * Parses next as a URI and reads its "page[cursor]" query parameter. A null or empty link
     * gives "", a link without that parameter gives null, and any parsing exception is printed and
     * gives "". The cursor field is shadowed by the local variable.
     */
    public String getCursor() {
        String cursor = "";
        try {
            if (!TextUtils.isEmpty(next)) {
                Uri uri = Uri.parse(next);
                cursor = uri.getQueryParameter("page" + "[cursor]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
