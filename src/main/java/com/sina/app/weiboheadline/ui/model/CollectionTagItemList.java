/*
 * Wraps TagItem entries as a collection section of type mTypeTag, counted as a single row.
 */
package com.sina.app.weiboheadline.ui.model;

import java.util.List;

public class CollectionTagItemList extends CollectionData {

    private static final long serialVersionUID = 5553471525680335330L;

    private List<TagItem> list;

    public CollectionTagItemList() {
        setType(mTypeTag);
    }

    public List<TagItem> getList() {
        return list;
    }

    public void setList(List<TagItem> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        // Returns 1 for any non-null list, including an empty one, and 0 only for null.
        int count = 0;
        if (list == null)
            count = 0;
        else
            count = 1;
        return count;
    }

}
