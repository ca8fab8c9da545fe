/*
 * Packet subtype holding two integers, type and value. toString prints them as, for example,
 * "ActionPacket:[type=3,value=7]", leaving out the inherited code and name.
 */
package com.sina.push.response;

public class ActionPacket  extends Packet{
	private int type;
	private int value;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}

	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("ActionPacket:");
		builder.append("[");
		builder.append("type=").append(this.type);
		builder.append(",");
		builder.append("value=").append(this.value);
		builder.append("]");
		return builder.toString();
	}
}
