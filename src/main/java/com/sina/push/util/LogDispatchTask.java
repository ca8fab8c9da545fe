/*
 * Runs on LogManager's single-thread executor and passes one entry to scheduleWrite, which queues
 * the actual file write.
 */
package com.sina.push.util;

import com.sina.push.model.LogEntry;

class LogDispatchTask implements Runnable{
	
	final LogManager mBody;
	final LogEntry mArgs;
	
	LogDispatchTask(LogManager manager, LogEntry args){
		mBody = manager;
		mArgs = args;
	}

	@Override
	public void run() {
		mBody.scheduleWrite(mArgs);
	}

}
