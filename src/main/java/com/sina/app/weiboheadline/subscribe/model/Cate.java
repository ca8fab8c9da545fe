/*
 * Models one subscribable category that ormlite stores in the cate table, built from JSON, from a
 * City, or from an id and name. Identity is the id string alone: equals and hashCode ignore every
 * other field, so two Cates with the same id count as duplicates in sets and lists. Server flags
 * arrive in attrs and only take effect after buildValues copies them into the stored fields.
 * canUnsubscribe then needs the category to be both not fixed and cancelable.
 */
package com.sina.app.weiboheadline.subscribe.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.selectcity.model.City;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "cate")
public class Cate implements Serializable {

    public static final int TYPE_COMMON_CATE =0; //普通类型 0
    public static final int TYPE_CITY_CATE = 1; //城市类型 1
    public static final int TYPE_TAG_CATE = 2; //标签类型 2

    private static final long serialVersionUID = 5006286370759819720L;

    @DatabaseField(generatedId = true)
    public int dbId;
    @DatabaseField
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public int type;

    /**
     * 1 means subscribed and 0 not; setSelected writes only these two values and isSubscribed
     * checks for 1.
     */
    @DatabaseField
    public int subscribe;

    @DatabaseField
    private boolean isNew;

    @DatabaseField
    public String pic;
    @DatabaseField
    public String uicode;


    /**
     * These defaults make a category that never receives attrs removable and not fixed.
     */
    @DatabaseField
    private boolean cancelable = true;
    @DatabaseField
    private boolean isFix = false;


    @DatabaseField
    public int icon_resource_id;
    // 选中状态的图标（本地资源id或图片地址），不存数据库
    public int icon_selected_id;
    /**
     * pic_red, order and attrs have no DatabaseField, so they are not persisted; order is filled
     * from the button index by SectionMovableButton.getSection.
     */
    public String pic_red;
    public int order;
    public Attribute attrs ;

    public Cate(){ }

    public Cate(City city){
        this.id = city.city_id;
        this.name = city.city_name;
        this.type = TYPE_CITY_CATE;
    }

    public Cate(String id, String tag){
        this.id =id;
        this.name = tag;
    }

    public Cate(String id, String tag, int resId){
        this.id =id;
        this.name = tag;
        this.icon_resource_id = resId;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal, which matches hashCode returning 0 for a
        // null id.
        return (o instanceof Cate) && (TextUtils.equals(id, (((Cate) o).id)));
    }

    public boolean isSubscribed() {
        return subscribe ==1;
    }

    public void setSelected(boolean selected) {
        subscribe = selected ? 1 : 0;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean canUnsubscribe(){
        return !isFix && cancelable ;
    }

    public boolean isFix(){
        return isFix;
    }

    public boolean isCityType(){
        return type == TYPE_CITY_CATE;
    }

    public boolean isTagType(){
        return type == TYPE_TAG_CATE;
    }

    /**
     * Call this after attrs is filled; with attrs null the stored flags keep their current values.
     */
    public void buildValues(){
        if (attrs != null){
            isNew = attrs.isNew();
            cancelable = attrs.cancelable();
            isFix = attrs.isFix();
        }
    }
    /**
     * Returns null unless type is TYPE_CITY_CATE.
     */
    public City buildCityObj(){
        City mCity = null;
        if (isCityType()){
            mCity = new City();
            mCity.city_id = id;
            mCity.city_name = name;
            mCity.itemType = 0;
        }
        return mCity;
    }

    public JSONObject toJSONObject(){
        JSONObject jo = new JSONObject();
        // On JSONException only the stack trace is printed, and the object is returned without
        // cate_id.
        try {
            jo.put("cate_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public String toString() {
        return "Cate{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", subscribe=" + subscribe +
                ", isNew=" + isNew +
                ", icon_resource_id=" + icon_resource_id +
                ", uicode='" + uicode + '\'' +
                '}';
    }
}
