/*
 * Wraps PageCardInfo feed cards as a collection section of type mTypeFeed, exposing at most ten of
 * them as rows.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;
import java.util.List;

public class CollectionFeedItemList extends CollectionData implements Serializable {

    private static final long serialVersionUID = 7913646579074201698L;

    private List<PageCardInfo> list;

    public CollectionFeedItemList() {
        setType(mTypeFeed);
    }

    public List<PageCardInfo> getList() {
        return list;
    }

    public void setList(List<PageCardInfo> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        // A null list gives 0. Otherwise the size is capped at ten, so a list of 3 gives 3 and a
        // list of 25 gives 10.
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
