/*
 * One ORMLite row of the "cate" table. Equality and hashing use cate_id alone, so two Cates with
 * the same id match whatever their names or flags. The order, isNew and created_at fields carry no
 * DatabaseField and are never stored.
 */
package com.sina.app.weiboheadline.ui.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "cate")
public class Cate implements Serializable {

	private static final long serialVersionUID = 5006286370759819720L;

	/**
	 *	// cate_id	字符串	分类id
	 *	// cate_name	字符串	分类名
	 *	// order	整型	排序字段
	 */
    @DatabaseField(generatedId = true)
	public int id;
    @DatabaseField
	public String uicode;
    @DatabaseField
	public String cate_id;
    @DatabaseField
	public boolean isSelected;
    @DatabaseField
	public String cate_name;
    @DatabaseField
	public int icon_id;
    @DatabaseField
	public int icon_selected_id;
    @DatabaseField
	public String pic_red;
    @DatabaseField
	public String pic;
	/**
	 * Not persisted; CateSelectedActivity and SectionMovableButton set it from the display
	 * position.
	 */
	public int order;
	public boolean isNew ;
	public long created_at;

	public Cate() {

	}

	public Cate(String cate_id, String cate_name) {
		this.cate_id = cate_id;
		this.cate_name = cate_name;
	}

    /**
     * Needs a non-null cate_id, although equals below accepts null ids on both sides.
     */
    @Override
    public int hashCode() {
        return cate_id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Cate
                && TextUtils.equals(cate_id, ((Cate) o).cate_id);
    }

	public Cate(String cate_id, String cate_name, int icon_id, int icon_selected_id, String pic) {
		this.cate_id = cate_id;
		this.cate_name = cate_name;
		this.icon_id = icon_id;
		this.pic = pic;
		this.icon_selected_id = icon_selected_id;
	}

	/**
	 * Serializes cate_id only; a JSONException is printed and the object is still returned.
	 */
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("cate_id", cate_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public String toString() {
		// Leaves out uicode, isSelected, the picture fields and the unpersisted fields.
		return "Cate [id=" + id + ", cate_id=" + cate_id + ", cate_name="
				+ cate_name + ", icon_id=" + icon_id + ", icon_selected_id="
				+ icon_selected_id + "]";
	}



}
