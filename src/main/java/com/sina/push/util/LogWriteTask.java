/*
 * Task run on TaskExecutor that writes one entry to its log file.
 */
package com.sina.push.util;

import java.io.File;

import com.sina.push.model.LogEntry;

class LogWriteTask implements Runnable{
	
	final LogManager mBody;
	final LogEntry mArg;
	
	LogWriteTask(LogManager manager, LogEntry args){
		mBody = manager;
		mArg = args;
	}

	@Override
	public void run() {
		
		// Holding the shared lock keeps the size check in getLogFile and the append together for
		// each entry.
		synchronized(mBody.lock){
        File logFile = mBody.getLogFile(mArg);
        if (logFile != null) {
        	Logger.debug("logFile is not null");
        	mBody.writeLogFile(logFile, mArg);
        }
		}
	}
}
