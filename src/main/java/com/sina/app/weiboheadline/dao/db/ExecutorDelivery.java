/*
 * Posts finished database tasks back to a Handler's thread. The Executor wraps handler.post,
 * postResponse hands the task's field t to postExcute, and postError hands the caught exception to
 * the task's postError.
 */
package com.sina.app.weiboheadline.dao.db;

import android.os.Handler;

import com.sina.app.weiboheadline.dao.task.DBTask;

import java.util.concurrent.Executor;

/**
 * 描述: 数据表变更执行器
 */
public class ExecutorDelivery<T> {
    /**
     * Used for posting responses, typically to the main thread.
     */
    private final Executor mResponsePoster;

    public ExecutorDelivery(final Handler handler){
        // Make an Executor that just wraps the handler.
        mResponsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                // post only queues the runnable, so callbacks run later on the handler's looper,
                // never inline on the caller.
                handler.post(command);
            }
        };
    }

    public void postResponse(final DBTask<T> callable) {
        mResponsePoster.execute(new Runnable() {
            @Override
            public void run() {
                callable.postExcute(callable.t);
            }
        });
    }

    /** 任务执行失败的回调 */
    public void postError(final DBTask<T> callable, final Exception e) {
        mResponsePoster.execute(new Runnable() {
            @Override
            public void run() {
                callable.postError(e);
            }
        });
    }


}
