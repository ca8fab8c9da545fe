/*
 * AsyncTask whose background step is runInBackground; doInBackground is final and only forwards
 * the parameters.
 */
package com.sina.common.b.async;

import android.os.AsyncTask;

/**
 * 后台任务：子类实现 runInBackground，结果在主线程交给 onPostExecute。execute 的任务依次执行。
 */
public abstract class SimpleAsyncTask<P, R> extends AsyncTask<P, Void, R> {

    public abstract R runInBackground(P... params);

    @Override
    protected final R doInBackground(P... params) {
        return runInBackground(params);
    }
}
