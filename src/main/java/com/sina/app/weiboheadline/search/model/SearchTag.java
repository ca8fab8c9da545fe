/*
 * One tag of a search result's tag header, filled by JSON parsing; toString prints only title and
 * object_id, which is what the fragment's log lines show.
 */
package com.sina.app.weiboheadline.search.model;

import com.sina.app.weiboheadline.ui.model.WeiboUser;

/**
 * 说明：搜索结果标签
 */
public  class SearchTag {
    public String title;//标签标题
    public String object_id;//标签id
    public String icon;
    public boolean followed;
    public String uid;
    public WeiboUser users;//weibo用户对象
    public String type;

    @Override
    public String toString() {
        return "SearchTag{" +
                "title='" + title + '\'' +
                ", object_id='" + object_id + '\'' +
                '}';
    }
}
