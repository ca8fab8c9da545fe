/*
 * Stores a suggested user's screen name as an ORMLite row that can link to a PageCardInfo or a
 * FreshNewsCardInfo parent through foreign-key columns. Saving a row can create its parent, and
 * reading it loads the parent back.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;

import java.io.Serializable;

/**
 * 卡片 "suggested_users" 中的一位用户，属于 PageCardInfo.suggestedUsers。
 */
@DatabaseTable(tableName = "suggesteduser")
public class SuggestedUser implements Serializable {
    private static final long serialVersionUID = -3460151946712871207L;

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String screen_name;
    /**
     * foreignAutoCreate inserts the parent on save if it has no id yet, and foreignAutoRefresh
     * loads it when this row is read; transient keeps the parent out of Java serialization of this
     * object.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private transient PageCardInfo pageCardInfo;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private transient FreshNewsCardInfo freshNewsCardInfo;

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    /**
     * Only the PageCardInfo link has a setter here.
     */
    public void setPageCardInfo(PageCardInfo pageCardInfo) {
        this.pageCardInfo = pageCardInfo;
    }
}
