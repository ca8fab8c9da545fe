/*
 * Wraps ImageSetItem entries as a collection section of type mTypeImageSet. The whole set is shown
 * as a single row.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;
import java.util.List;

public class CollectionImageItemList extends CollectionData implements Serializable {

    private static final long serialVersionUID = -7354462942420107535L;

    private List<ImageSetItem> list;

    public CollectionImageItemList() {
        setType(mTypeImageSet);
    }

    public List<ImageSetItem> getList() {
        return list;
    }

    public void setList(List<ImageSetItem> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        // Any non-null list counts as one row, even when it is empty. Only a null list gives 0.
        int count = 0;
        if (list == null)
            count = 0;
        else
            count = 1;
        return count;
    }

}
