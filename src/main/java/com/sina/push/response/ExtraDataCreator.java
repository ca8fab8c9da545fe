/*
 * Rebuilds an ExtraData from a Parcel by reading four strings in the order id, type, title,
 * content. Whatever writes that Parcel must use the same order, since each read takes the next
 * value by position.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraDataCreator implements Parcelable.Creator<ExtraData> {

	public ExtraData readExtraData(Parcel parcel) {
		ExtraData data = new ExtraData();
		data.setId(parcel.readString());
		data.setType(parcel.readString());
		data.setTitle(parcel.readString());
		data.setContent(parcel.readString());
		return data;
	}

	/**
	 * Returns an array of nulls of the requested length, as Parcelable.Creator expects.
	 */
	public ExtraData[] newExtraDataArray(int size) {
		return new ExtraData[size];
	}

	@Override
	public ExtraData createFromParcel(Parcel source) {
		return readExtraData(source);
	}

	@Override
	public ExtraData[] newArray(int size) {
		return this.newExtraDataArray(size);
	}

}
