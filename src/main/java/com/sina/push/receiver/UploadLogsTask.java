/*
 * Runnable that asks the given ScreenMonitorReceiver's taskManager to upload logs; the field is
 * read when run() executes, and if it is null only an error is logged.
 */
package com.sina.push.receiver;

import com.sina.push.util.Logger;

class UploadLogsTask implements Runnable{
	final ScreenMonitorReceiver receiver;
	
	UploadLogsTask(ScreenMonitorReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if(receiver.taskManager != null){
			receiver.taskManager.uploadLogs();
		}else{
			Logger.error("TaskManager = null, uploadLogs Failed");
		}
	}
	
}
