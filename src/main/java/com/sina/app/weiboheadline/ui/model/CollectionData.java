/*
 * Base for the typed lists in a collection view. A subclass constructor stamps one of the type
 * codes into mType, and getItemsCount tells a caller how many rows that list contributes.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;

public abstract class CollectionData implements Serializable {

    private static final long serialVersionUID = -228612723559880557L;

    // 0 for image set 1 for feed item 2 for tag item 3 for weibo item
    protected int mType;
    public final static int mTypeImageSet = 0;
    public final static int mTypeFeed = 1;
    public final static int mTypeTag = 2;
    public final static int mTypeWeibo = 3;
    public final static int mTypeMyData = 4;

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Each subclass decides its own count. The image-set and tag lists return 1 for any non-null
     * list, while the feed and weibo lists return up to 10.
     */
    abstract public int getItemsCount();

}
