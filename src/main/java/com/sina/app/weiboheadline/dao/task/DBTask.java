/*
 * Base for a database job that computes a T as a Callable. An optional listener receives the
 * outcome through postExcute or postError, and setResult stores an untyped value in the public t
 * slot.
 */
package com.sina.app.weiboheadline.dao.task;

import com.sina.app.weiboheadline.dao.db.DBTaskQueue;

import java.util.concurrent.Callable;

public abstract class DBTask<T> implements Callable<T> {
    protected DBListener<T> mDBListener;

    public T t;
    
    private DBTaskQueue mDbTaskQueue;

    public void setDBListener(DBListener<T> listener){
    	mDBListener = listener;
    }

    public void postExcute(final T t){
        if (mDBListener != null) mDBListener.onFinish(t);
    }

    public void postError(final Exception e){
        if (mDBListener != null) mDBListener.onError(e);
    }

    /**
     * Erasure leaves this cast unchecked, so a value of the wrong type fails only later, where t
     * is read as a T.
     */
    @SuppressWarnings("unchecked")
    public void setResult(Object obj) {
        t = (T)obj;
    }
    
    public DBTask setDBQueue(DBTaskQueue queue){
    	mDbTaskQueue = queue;
    	return this;
    }

    public interface DBListener<E>{
        public void onFinish(E t);
        public void onError(Exception e);
    }
}
