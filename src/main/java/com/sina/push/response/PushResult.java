/*
 * Holds a server reply: status, gdid, connection type, error number and error message. isSuccess
 * judges the status, and getId picks the first non-empty value from gdid and connType.
 */
package com.sina.push.response;

import android.text.TextUtils;

public class PushResult {
	private String connType;
	private String status;
	private String gdid;
	private String errno;
	private String errmsg;
	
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
		// Only the exact string "1" counts as success; null, "0" or " 1" all return false.
		if ("1".equals(this.status)) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getId(){
		// TextUtils.isEmpty treats null and "" alike. For example, gdid "" with connType "x"
		// returns "x", and both empty returns null.
		if(!TextUtils.isEmpty(gdid)){
			return gdid;
		}else if(!TextUtils.isEmpty(connType)){
			return connType;
		}
		return null;
	}
	

	public String getErrno() {
		return errno;
	}

	public void setErrno(String errno) {
		this.errno = errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setConnType(String connType) {
		this.connType = connType;
	}

	/**
	 * Leaves out errno and errmsg. For example, status "1", gdid "abc" and no connType give
	 * "Result = Result:1 gdid:abc conn_type:null".
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("Result = ");
		sb.append("Result:" + status ).append(" ");
		sb.append("gdid:" + gdid).append(" ");
		sb.append("conn_type:" + connType);
		return sb.toString();
	}
}
