package com.sina.push.response;

import android.text.TextUtils;

public class PushResult {
	private String connType;
	private String status;
	private String gdid;
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}
	
	/**
	 * 校验服务器返回状态
	 * @return bool
	 */
	public boolean isSuccess(){
		// Only the exact string "1" counts as success. Null or anything else is a failure.
		if ("1".equals(this.status)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Prefers gdid, falls back to connType, and returns null when both are null or empty.
	 */
	public String getId(){
		if(!TextUtils.isEmpty(gdid)){
			return gdid;
		}else if(!TextUtils.isEmpty(connType)){
			return connType;
		}
		return null;
	}
	

	public void setConnType(String connType) {
		this.connType = connType;
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("Result = ");
		sb.append("Result:" + status ).append(" ");
		sb.append("gdid:" + gdid).append(" ");
		sb.append("conn_type:" + connType);
		return sb.toString();
	}
}
