/*
 * One dislike option of a card, read from JSON and stored by ORMLite in the carddislike table with
 * a link to a PageCardInfo and one to a FreshNewsCardInfo. The JSON constructor fills only type,
 * display_name and identifier; the links and generated id are set later through setters or by
 * ORMLite.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

@DatabaseTable(tableName = "carddislike")
public class CardDislike implements Serializable {
    private static final long serialVersionUID = -1708308392559844775L;

	@DatabaseField(generatedId = true)
	private transient int id;
	
    @DatabaseField
    private String type;
    
    @DatabaseField
    private String display_name;
    
    @DatabaseField
    private String identifier;
    
    /**
     * Foreign column: ORMLite stores only the referenced card's id, creates that card when saving
     * if it has no id yet, and reloads it when reading. Being transient, it is left out of Java
     * serialization, like id and isSelected.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private transient PageCardInfo pageCardInfo;
    
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private transient FreshNewsCardInfo freshNewsCardInfo;
    
    public FreshNewsCardInfo getFreshNewsCardInfo() {
		return freshNewsCardInfo;
	}

	public void setFreshNewsCardInfo(FreshNewsCardInfo freshNewsCardInfo) {
		this.freshNewsCardInfo = freshNewsCardInfo;
	}

	/**
	 * Not a database field and transient, so the selection state lives only in memory.
	 */
	public transient boolean isSelected;
    
    public CardDislike() {
        
    }
    
    public CardDislike(JSONObject jsonObject) {
        // optString yields an empty string for a missing key, so these fields are not null once
        // this constructor returns.
        type = jsonObject.optString("type");
        display_name = jsonObject.optString("display_name");
        identifier = jsonObject.optString("identifier");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public PageCardInfo getPageCardInfo() {
        return pageCardInfo;
    }

    public void setPageCardInfo(PageCardInfo pageCardInfo) {
        this.pageCardInfo = pageCardInfo;
    }
}
