/*
 * Message of type 1001 that carries an app id and a gdid. toBundle writes appid, type and key.gdid
 * into the inherited bundle, and fromBundle reads the same three keys back into this instance.
 */
package com.sina.push.service.message;

import android.os.Bundle;

public class AppIdentityMessage extends BaseMessage {
	private String gdid;

    public AppIdentityMessage(){
        setType(1001);
    }

    @Override
    public Bundle toBundle() {
        bundle.putString("appid",getAppId());
        bundle.putInt("type",getType());
        bundle.putString("key.gdid", getGdid());
        return bundle;
    }

    @Override
    public BaseMessage fromBundle(Bundle b) {
        setAppId(b.getString("appid"));
        setType(b.getInt("type"));
        setGdid(b.getString("key.gdid"));
        return this;
    }

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	public String getGdid() {
		return gdid;
	}
}
