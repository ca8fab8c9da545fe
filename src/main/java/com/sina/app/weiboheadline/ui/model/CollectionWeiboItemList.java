/*
 * Wraps CollectionWeiboItem posts as a collection section of type mTypeWeibo, exposing at most ten
 * of them as rows.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;
import java.util.List;

public class CollectionWeiboItemList extends CollectionData implements Serializable {

    private static final long serialVersionUID = 290953417953332867L;

    private List<CollectionWeiboItem> list;

    public CollectionWeiboItemList() {
        setType(mTypeWeibo);
    }

    public List<CollectionWeiboItem> getList() {
        return list;
    }

    public void setList(List<CollectionWeiboItem> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        // A null list gives 0. Otherwise the size is capped at ten, so 7 posts give 7 and 40 give
        // 10.
        int count = 0;
        if (list == null)
            count = 0;
        else {
            // 最多10条
            if (list.size() < 10)
                count = list.size();
            else
                count = 10;
        }
        return count;
    }

}
