/*
 * Rebuilds a PushDataPacket from a Parcel by reading the source JSON, message id, app id, action
 * list, MPS and extras in the order writeToParcel writes them.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

final class PushDataPacketCreator implements Parcelable.Creator<PushDataPacket> {

	public PushDataPacket readPushDataPacket(Parcel parcel) {
		PushDataPacket packet = new PushDataPacket();
		packet.setSrcJson(parcel.readString());
		packet.setMsgId(parcel.readString());
		packet.setAppId(parcel.readInt());
		// Fills the packet's existing empty list in place, with ACTS.CREATOR matching the
		// writeTypedList call on the writing side.
		parcel.readTypedList(packet.getActs(), ACTS.CREATOR);
		// MPS's class loader is used to resolve the class name that writeParcelable stored.
		packet.setMps(parcel.readParcelable(MPS.class.getClassLoader()));
		// The Bundle is read without a class loader and merged into the packet's own empty Bundle
		// through addExtras, not assigned to it.
		packet.addExtras(parcel.readBundle());
		return packet;
	}

	public PushDataPacket[] newPushDataPacketArray(int size) {
		return new PushDataPacket[size];
	}

	@Override
	public PushDataPacket createFromParcel(Parcel parcel) {
		return readPushDataPacket(parcel);
	}

	@Override
	public PushDataPacket[] newArray(int size) {
		return newPushDataPacketArray(size);
	}

}
