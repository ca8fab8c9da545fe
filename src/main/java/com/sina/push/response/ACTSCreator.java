/*
 * Rebuilds an ACTS from a Parcel in the order ACTS.writeToParcel writes it: the function name,
 * then the argument list.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class ACTSCreator implements Parcelable.Creator<ACTS> {

	public ACTS readACTS(Parcel parcel) {
		ACTS act = new ACTS();
		act.setFunName(parcel.readString());
		// readArrayList returns a new list whose items are appended to the new ACTS's empty args.
		// String elements need no application class loader.
		act.addArgs(parcel.readArrayList(ArrayList.class.getClassLoader()));
		return act;
	}
	
	public ACTS[] newACTSArray(int size) {
		return new ACTS[size];
	}
	
	@Override
	public ACTS createFromParcel(Parcel source) {
		return readACTS(source);
	}

	@Override
	public ACTS[] newArray(int size) {
		return this.newACTSArray(size);
	}
}
