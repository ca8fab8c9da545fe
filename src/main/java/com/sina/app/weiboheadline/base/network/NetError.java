/*
 * Exception given to error listeners, built from a cause, a message or a server Result.
 */
package com.sina.app.weiboheadline.base.network;

import com.sina.app.weiboheadline.response.Result;

public class NetError extends Exception{

    public NetError(Exception exception) {
        super(exception);
    }

    public NetError() {
        super();
    }

    public NetError(String message) {
        super(message);
    }

    public NetError(Result result) {
        super(result.message);
        this.mResult = result;
    }

    /**
     * Set only by the Result constructor and null otherwise; that constructor takes its message
     * from result.message.
     */
    public Result mResult;
}
