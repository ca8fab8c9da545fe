/*
 * Provides a shared, bounded thread pool for Runnables, reached through a lazily built singleton.
 */
package com.sina.push.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	
	ThreadPoolExecutor executor;
	
 	public TaskExecutor(){
		// Two core threads, up to five, 0 s keep-alive for extra threads and a queue of five; when
		// five threads are busy and the queue is full, the oldest queued task is dropped to admit
		// the new one.
		executor = new ThreadPoolExecutor(2, 5, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(5),new WorkerThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
	}
 	
 	public static synchronized TaskExecutor getInstance(){
 		return InstanceHolder.instance;
 	} 
 	
 	public void execute(Runnable task){
 		executor.execute(task);
 	}
 	
 	private static class InstanceHolder{
 		/**
 		 * Built the first time getInstance loads the holder class.
 		 */
 		private static final TaskExecutor instance = new TaskExecutor();
 	}

 	private class WorkerThreadFactory implements ThreadFactory{
 		
 		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r);
		}
 	}
}
