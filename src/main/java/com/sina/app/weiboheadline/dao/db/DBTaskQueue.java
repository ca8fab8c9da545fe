/*
 * Runs database tasks one at a time on a background thread and sends their outcomes to the main
 * thread. add() puts tasks into an unbounded FIFO queue. A DBDispatcher thread takes them in order
 * and calls each one, and the shared ExecutorDelivery posts the result or exception through a
 * main-looper Handler. Tasks wait in the queue until start() has been called.
 */
package com.sina.app.weiboheadline.dao.db;

import android.os.Handler;
import android.os.Looper;

import com.sina.app.weiboheadline.dao.task.DBTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 数据库任务队列
 */
public class DBTaskQueue {

    /**
     * The queue of current requests.
     */

    private final LinkedBlockingQueue<DBTask<?>> mDBTaskQueue = new LinkedBlockingQueue<DBTask<?>>();

    /**
     * The database dispatcher.
     */
    private DBDispatcher mDBDispatcher;

    private final ExecutorDelivery mDelivery;

    public DBTaskQueue() {
          // Created once for the main looper, so callbacks run on the UI thread whichever thread
          // added the task.
          mDelivery = new ExecutorDelivery<>(new Handler(Looper.getMainLooper()));
          // Not started here; start() replaces it, since a Thread can only be started once.
          mDBDispatcher = new DBDispatcher(mDBTaskQueue, mDelivery);
    }


    /**
     * Starts the dispatcher in this queue.
     */
    public void start() {
        // A new dispatcher instance is created and started on each call.
        stop();  // Make sure any currently running dispatcher is stopped.

        // Start the dispatcher thread
        mDBDispatcher = new DBDispatcher(mDBTaskQueue, mDelivery);
        mDBDispatcher.start();

    }

    /** Stops the database dispatcher. */
    public void stop() {
        if (mDBDispatcher != null) {
            mDBDispatcher.quit();
        }

    }

    /**
     * The task is bound to this queue before it is queued; add never blocks because the queue is
     * unbounded.
     */
    public DBTask<?> add(DBTask<?> request) {
        request.setDBQueue(this);
        this.mDBTaskQueue.add(request);
        return request;
    }

    /**
     * 数据库任务的执行线程：逐个取出队列中的任务执行，结果或异常交给 ExecutorDelivery 送回主线程
     */
    static class DBDispatcher extends Thread {
        private final BlockingQueue<DBTask<?>> mQueue;
        private final ExecutorDelivery mDelivery;
        /**
         * volatile so run() sees the flag that quit() sets from another thread.
         */
        private volatile boolean mQuit = false;

        DBDispatcher(BlockingQueue<DBTask<?>> queue, ExecutorDelivery delivery) {
            mQueue = queue;
            mDelivery = delivery;
        }

        public void quit() {
            mQuit = true;
            // Wakes a blocked take(); if a task is running, the pending interrupt makes the next
            // take() throw unless the task clears it.
            interrupt();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            while (true) {
                DBTask task;
                try {
                    task = mQueue.take();
                } catch (InterruptedException e) {
                    // An interrupt without quit() is ignored and the thread waits again.
                    if (mQuit) {
                        return;
                    }
                    continue;
                }
                try {
                    // The result is stored on the task before posting, because delivery reads it
                    // back from the task.
                    task.setResult(task.call());
                    mDelivery.postResponse(task);
                } catch (Exception e) {
                    // Any exception from the task goes to the error callback, and the loop carries
                    // on with the next task.
                    mDelivery.postError(task, e);
                }
            }
        }
    }
}
