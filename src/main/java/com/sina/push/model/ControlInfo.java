/*
 * A Parcelable type/value pair that can be passed between processes in an intent or bundle.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务端下发的、类型大于100的控制指令，原样转给应用
 */
public class ControlInfo implements Parcelable {

	private int type;

	private int value;

	public ControlInfo() {
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so this returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, type then value, must match the read order in createFromParcel.
		dest.writeInt(type);
		dest.writeInt(value);
	}

	public static final Parcelable.Creator<ControlInfo> CREATOR = new Parcelable.Creator<ControlInfo>() {
		@Override
		public ControlInfo createFromParcel(Parcel source) {
			// Rebuilt through the setters, reading ints in the same order they were written.
			ControlInfo info = new ControlInfo();
			info.setType(source.readInt());
			info.setValue(source.readInt());
			return info;
		}

		@Override
		public ControlInfo[] newArray(int size) {
			return new ControlInfo[size];
		}
	};

	@Override
	public String toString() {
		return "ControlInfo:[type=" + type + ",value=" + value + "]";
	}
}
