/*
 * Stores a contact row through ORMLite, with a generated primary_id as the table key and uid
 * filled by Gson from the JSON "id" key. The VERIFIED_TYPE_ constants are int codes to compare
 * with verified_type. listPosition, itemType and sectionPosition carry list layout state that is
 * not stored.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "weibocontact")
public class WeiboContact {


    /**
     * Generated on insert and separate from uid; uid has no unique constraint, so the same uid can
     * sit in more than one row.
     */
    @DatabaseField(generatedId = true)
    private int primary_id;

    @SerializedName(value = "id")
    @DatabaseField
    public String uid;

    @DatabaseField
    public String name;


    @DatabaseField
    public String avatar_large;

    @DatabaseField
    public String avatar_hd;

    @DatabaseField
    public int verified_type;

    @DatabaseField
    public String initial;

    @DatabaseField
    public String belongsUid;

    @DatabaseField
    public long lastVisitTime;

    public static final int VERIFIED_TYPE_FAMOUS_PERSON = 0;

    public static final int VERIFIED_TYPE_GOVERNMENT = 1;

    public static final int VERIFIED_TYPE_ENTERPRISE = 2;

    public static final int VERIFIED_TYPE_MEDIUM = 3;

    public static final int VERIFIED_TYPE_SCHOOL = 4;

    public static final int VERIFIED_TYPE_WEBSET = 5;

    public static final int VERIFIED_TYPE_APPLICATION = 6;

    public static final int VERIFIED_TYPE_ORGANIZATION = 7;

    public static final int VERIFIED_TYPE_WAIT_FOR_CHECK_ENTERPRISE = 8;

    public static final int VERIFIED_TYPE_DEFAULT = -1;

    public static final int VERIFIED_TYPE_CHECKED_TALENT = 220;

    public static final int VERIFIED_TYPE_PRIMARY_TALENT = 200;

    public static final int VERIFIED_TYPE_DEAD_PERSON = 400;

    /**
     * itemType takes ITEM or SECTION and starts as ITEM. It and the two position fields have no
     * DatabaseField, so they are not saved.
     */
    public static final int ITEM = 0;

    public static final int SECTION = 1;

    public int listPosition;

    public int itemType = ITEM;
    public int sectionPosition;



    @Override
    public String toString() {
        // belongsUid, itemType and the position fields are left out of this text.
        return "WeiboContact{" +
                "primary_id=" + primary_id +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", avatar_large='" + avatar_large + '\'' +
               ", avatar_hd='" + avatar_hd + '\'' +
               ", verified_type=" + verified_type +
               ", initial='" + initial + '\'' +
                ", lastVisitTime=" + lastVisitTime +
                '}';
    }
}
