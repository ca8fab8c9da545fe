package com.sina.push.util;

import com.sina.push.datacenter.DataCenter;

/**
 * Sets the app id first, then the gdid. Each is read through dataCenter.get.
 */
class SetAppIdTask implements Runnable {

	final PushPreference owner;

	SetAppIdTask(PushPreference pushPreference) {
		this.owner = pushPreference;
	}

	@Override
	public void run() {
		Logger.info("start a thread to set appid  and gdid");
		owner.config
				.setAppId(owner.dataCenter.get(DataCenter
						.getAppId(owner.context)));
		owner.config
				.setGdid(owner.dataCenter.get(DataCenter
						.getGdid(owner.context)));
	}

}
