/*
 * Parcelable push message made of the source JSON, a message id, an int app id, a list of ACTS
 * actions, one MPS body, a Bundle of extras and an ExtraData. writeToParcel writes the first six
 * of these in a fixed order, and PushDataPacketCreator, reached through CREATOR, reads them back
 * into a packet whose list and Bundle already exist from the constructor.
 */
package com.sina.push.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PushDataPacket implements Parcelable {

	private String srcJson;
	private String msgId;
	private int appId;
	private ArrayList<ACTS> acts;
	private MPS mps;
	private Bundle extras;
	/**
	 * Has no setter in this class and is not written by writeToParcel; it appears only in
	 * toString.
	 */
	private ExtraData extraData;

	public PushDataPacket() {
		super();
		this.acts = new ArrayList<ACTS>();
		this.extras = new Bundle();
	}

	/**
	 * Takes a Parcelable so that PushDataPacketCreator can pass the result of readParcelable
	 * straight in. The cast accepts null, but any other non-MPS value throws ClassCastException.
	 */
	public void setMps(Parcelable mps) {
		this.mps = (MPS) mps;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void addAct(ACTS acts) {
		this.acts.add(acts);
	}

	public void addExtras(Bundle extras) {
		// Merges into the existing Bundle, so keys already present keep their place and equal keys
		// are overwritten by the new values.
		this.extras.putAll(extras);
	}

	public void putExtra(String key, String value) {
		this.extras.putString(key, value);
	}

	public boolean isHandleByApp(){
		// The result is true only for the exact string "1". For example, "1" gives true, while
		// "true", "01" or a missing key gives false.
		String value = this.extras.getString("handle_by_app");
		if(value != null && value.equals("1")){
			return true;
		}
		return false;
	}
	
	public String getMsgId() {
		return msgId;
	}

	public void setSrcJson(String srcJson) {
		this.srcJson = srcJson;
	}

	public int getAppId() {
		return appId;
	}

	public MPS getMps() {
		return mps;
	}

	public int describeContents() {
		return 0;
	}

	public ArrayList<ACTS> getActs() {
		return acts;
	}

	public Bundle getExtras() {
		return extras;
	}

	public String getSrcJson() {
		return srcJson;
	}

	public static final Parcelable.Creator<PushDataPacket> CREATOR = new PushDataPacketCreator();

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PushDataPacket ");
		builder.append("[");
		builder.append("srcJson=").append(this.srcJson);
		builder.append(", ");
		builder.append("msgID=").append(this.msgId);
		builder.append(", ");
		builder.append("mAppID=").append(this.appId);
		builder.append(", ");
		// Prints the list, which calls ACTS.toString on each element.
		builder.append("mACTS=").append(this.acts);
		builder.append(", ");
		builder.append("mMPS=").append(this.mps);
		builder.append(", ");
		builder.append("mExtra=").append(this.extras);
		builder.append(", ");
		builder.append("mExtraData=").append(this.extraData);
		builder.append("]");

		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(srcJson);
		dest.writeString(msgId);
		dest.writeInt(appId);
		// writeTypedList leaves out class names, so the reader must supply ACTS.CREATOR, as
		// readTypedList in PushDataPacketCreator does.
		dest.writeTypedList(acts);
		// writeParcelable records the class name before the data, and a null mps is written as a
		// null marker that readParcelable turns back into null.
		dest.writeParcelable(mps, 0);
		dest.writeBundle(extras);
	}
}
