/*
 * Holds one extra-data item of a push and flattens its four strings into a Parcel, so it can
 * travel in an Intent. CREATOR rebuilds it on the receiving side.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送附带的一项数据；按 id、type、title、content 的顺序打包，与 ExtraDataCreator 读取的顺序一致
 */
public class ExtraData implements Parcelable {
	private String id;
	private String type;
	private String title;
	private String content;

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in ExtraDataCreator; changing one without the
		// other shifts every field into the wrong slot.
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(content);
	}

	public static final Parcelable.Creator<ExtraData> CREATOR = new ExtraDataCreator();

	public String toString() {
		return "ExtraData:[id=" + id + ",type=" + type + ",title=" + title + ",content=" + content + "]";
	}
}
