/*
 * Parcelable pair of a function name and an ordered list of string arguments. writeToParcel writes
 * them and ACTSCreator, reached through CREATOR, reads them back in the same order.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class ACTS implements Parcelable {
	
	private String funName;
	
	/**
	 * Created in the constructor and never reassigned, so addArg and addArgs always have a list to
	 * append to. getArgs returns this live list, not a copy.
	 */
	private List<String> args;

	public List<String> getArgs() {
		return args;
	}

	public void addArg(String arg) {
		this.args.add(arg);
	}
	
	public void addArgs(List<String> args){
		// Appends to the arguments already held and does not replace them; a null list makes
		// ArrayList.addAll throw NullPointerException.
		this.args.addAll(args);
	}

	public ACTS() {
		super();
		this.args = new ArrayList<String>();
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<ACTS> CREATOR = new ACTSCreator();
	
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("ACTS:");
		builder.append("[");
		builder.append("funName=").append(funName);
		builder.append(",");
		builder.append("args=").append(PushUtils.listToString(args));
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order, name first and then the list, must match ACTSCreator.readACTS, because Parcel
		// values are read by position.
		dest.writeString(funName);
		dest.writeList(args);
	}
	
}
