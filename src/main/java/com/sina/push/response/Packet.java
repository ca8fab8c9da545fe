/*
 * Abstract base that gives response packets an int code and a name. The name has a setter but no
 * getter in this class.
 */
package com.sina.push.response;

public abstract class Packet {
	private int code;
	private String name;
	public void setName(String name) {
		this.name = name;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	
}
