/*
 * Parcelable message body with an int type, a number of text fields, an int vibrate flag, and two
 * string lists for content and titles. writeToParcel writes thirteen single values and then the
 * two lists in a fixed order that MPSCreator.readMPS reads back value for value. The content,
 * title, tts, badge and lounchImage fields have setters but no getters here, so they leave the
 * object only through toString and the Parcel.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class MPS implements Parcelable{
	private int type;
	/**
	 * Kept apart from contentList; both are set and printed on their own, and neither is derived
	 * from the other.
	 */
	private String content;
	private String title;
	private String desc;
	private String data;
	private String tts;
	private String badge;
	private String sound;
	private String icon;
	/**
	 * Written and read as a plain int with writeInt and readInt, unlike the string fields around
	 * it.
	 */
	private int vibrate;
	private String lounchImage;
	private String display;
	private String actButton;
	/**
	 * Both lists are created in the constructor and never replaced. Their getters return the live
	 * lists, which MPSCreator fills in place with readStringList, so the lists have no setters.
	 */
	private List<String> contentList;
	private List<String> titleList;
	
	public MPS() {
		super();
		this.contentList = new ArrayList<String>();
		this.titleList = new ArrayList<String>();
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	
	/**
	 * Appends to titleList and leaves the single title field unchanged.
	 */
	public void addTitle(String title) {
		this.titleList.add(title);
	}

	public List<String> getTitleList() {
		return titleList;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	public List<String> getContentList() {
		return contentList;
	}

	/**
	 * Appends to contentList and leaves the single content field unchanged.
	 */
	public void addContent(String content){
		this.contentList.add(content);
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	/**
	 * Returns 0 because the object holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	
	public String getData() {
		return data;
	}

	public void setTts(String tts) {
		this.tts = tts;
	}

	public String getSound() {
		return sound;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getIcon() {
		return icon;
	}
	
	public void setSound(String sound) {
		this.sound = sound;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDisplay() {
		return display;
	}

	public void setLounchImage(String lounchImage) {
		this.lounchImage = lounchImage;
	}
	
	public String getActButton() {
		return actButton;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setActButton(String actButton) {
		this.actButton = actButton;
	}


	public static final Parcelable.Creator<MPS> CREATOR = new MPSCreator();
	
	/**
	 * Each list is printed without a label right after its single-value field, giving for example
	 * "title=T,<titles>,content=C,<contents>". The layout of each list comes from
	 * PushUtils.listToString.
	 */
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("MPS:");
		builder.append("[");
		builder.append("type=").append(type);
		builder.append(",");
		builder.append("title=").append(title);
		builder.append(",");
		builder.append(PushUtils.listToString(titleList));
		builder.append(",");
		builder.append("content=").append(content);
		builder.append(",");
		builder.append(PushUtils.listToString(contentList));
		builder.append(",");
		builder.append("desc=").append(desc);
		builder.append(",");
		builder.append("data=").append(data);
		builder.append(",");
		builder.append("tts=").append(tts);
		builder.append(",");
		builder.append("badge=").append(badge);
		builder.append(",");
		builder.append("sound=").append(sound);
		builder.append(",");
		builder.append("icon=").append(icon);
		builder.append(",");
		builder.append("vibrate=").append(vibrate);
		builder.append(",");
		builder.append("lounchImage=").append(lounchImage);
		builder.append(",");
		builder.append("display=").append(display);
		builder.append(",");
		builder.append("actButton=").append(actButton);
		builder.append("]");
		return builder.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Changing, adding or moving any line here means changing MPSCreator.readMPS the same way;
		// otherwise every later value is read into the wrong field.
		dest.writeInt(type);
		dest.writeString(content);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(data);
		dest.writeString(tts);
		dest.writeString(badge);
		dest.writeString(sound);
		dest.writeString(icon);
		dest.writeInt(vibrate);
		dest.writeString(lounchImage);
		dest.writeString(display);
		dest.writeString(actButton);
		// The lists go last, with contentList before titleList, matching the two readStringList
		// calls at the end of readMPS.
		dest.writeStringList(contentList);
		dest.writeStringList(titleList);
	}


}
