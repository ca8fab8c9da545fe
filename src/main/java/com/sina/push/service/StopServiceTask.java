/*
 * Runnable that stops the push service, then unregisters its alarm receiver and cancels every
 * cached alarm, logging rather than rethrowing any exception from that cleanup.
 */
package com.sina.push.service;

import com.sina.push.util.Logger;

class StopServiceTask implements Runnable {

	final SinaPushService service;

	StopServiceTask(SinaPushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.stopSelf();
		try {
			if (service.pushAlarmManager != null) {
				service.pushAlarmManager.unregister();
				service.pushAlarmManager.cancelAll();
			}
		} catch (Exception e) {
			Logger.exception("SinaPushService PushAlarmManager error", e);
			e.printStackTrace();
		}
	}

}
