/*
 * Rebuilds an MPS from a Parcel by reading every field in exactly the order MPS.writeToParcel
 * writes them and passing each value to the matching setter.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

final class MPSCreator implements Parcelable.Creator<MPS> {
	
	public MPS readMPS(Parcel parcel) {
		MPS mpsMessage = new MPS();
		// One value out of order shifts all later reads. For example, reading title before content
		// would swap the two texts and leave the following fields unchanged.
		mpsMessage.setType(parcel.readInt());
		mpsMessage.setContent(parcel.readString());
		mpsMessage.setTitle(parcel.readString());
		mpsMessage.setDesc(parcel.readString());
		mpsMessage.setData(parcel.readString());
		mpsMessage.setTts(parcel.readString());
		mpsMessage.setBadge(parcel.readString());
		mpsMessage.setSound(parcel.readString());
		mpsMessage.setIcon(parcel.readString());
		mpsMessage.setVibrate(parcel.readInt());
		mpsMessage.setLounchImage(parcel.readString());
		mpsMessage.setDisplay(parcel.readString());
		mpsMessage.setActButton(parcel.readString());
		// The lists are filled in place through the getters, which works because the MPS
		// constructor has already created both lists.
		parcel.readStringList(mpsMessage.getContentList());
		parcel.readStringList(mpsMessage.getTitleList());
		return mpsMessage;
	}

	public MPS[] newMPSArray(int size) {
		return new MPS[size];
	}
	
	@Override
	public MPS createFromParcel(Parcel source) {
		return readMPS(source);
	}

	@Override
	public MPS[] newArray(int size) {
		return this.newMPSArray(size);
	}

}
