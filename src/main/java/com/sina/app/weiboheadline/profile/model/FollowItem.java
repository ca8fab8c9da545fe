/*
 * Gson-mapped entry in the user's follow list: an id plus a nested "attributes" object whose types
 * string tells a source gathering ("source") apart from a tag feed ("tags"). Equality and hashCode
 * look only at the id, so two items with the same id but different attributes count as one in list
 * lookups or hash sets.
 */
package com.sina.app.weiboheadline.profile.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FollowItem implements Serializable {
    private static final long serialVersionUID = -6104758490858260758L;

    @SerializedName("id")
    private String id;

    @SerializedName("attributes")
    private RecentFollowItem recentFollowItem;

    public String getId() {
        return id;
    }

    /**
     * Unlike isAccountGather and isTagFeed, this reads recentFollowItem with no null check, so it
     * requires the attributes object to be present.
     */
    public String getType() {
        return recentFollowItem.getTypes();
    }

    public void setId(String id) {
        this.id = id;
    }

    public RecentFollowItem getRecentFollowItem() {
        return recentFollowItem;
    }

    public void setRecentFollowItem(RecentFollowItem recentFollowItem) {
        this.recentFollowItem = recentFollowItem;
    }

    public boolean isAccountGather() {
        return recentFollowItem != null && TextUtils.equals("source", recentFollowItem.getTypes());
    }

    public boolean isTagFeed() {
        return recentFollowItem != null && TextUtils.equals("tags", recentFollowItem.getTypes());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FollowItem)) {
            return false;
        }
        FollowItem item = (FollowItem) obj;
        // TextUtils.equals treats two null ids as equal, which matches hashCode returning 0 for a
        // null id.
        return TextUtils.equals(this.id, item.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
