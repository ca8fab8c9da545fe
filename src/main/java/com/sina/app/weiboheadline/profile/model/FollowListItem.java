/*
 * One page of the follow list as Gson maps it: the "data" array becomes items and the "links"
 * object becomes a FollowPageNext, from which the cursor for the following page is read.
 */
package com.sina.app.weiboheadline.profile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FollowListItem implements Serializable {
    private static final long serialVersionUID = -2120381823321754440L;

    @SerializedName("data")
    private List<FollowItem> items;

    @SerializedName("links")
    private FollowPageNext next;

    public List<FollowItem> getItems() {
        return items;
    }

    public void setItems(List<FollowItem> items) {
        this.items = items;
    }

    public FollowPageNext getNext() {
        return next;
    }

    public void setNext(FollowPageNext next) {
        this.next = next;
    }
}
