/*
 * Checked exception, so callers must catch or declare it, with the four standard Exception
 * constructors passing their arguments to the superclass and a fixed serialVersionUID for
 * serialization.
 */
package com.sina.push.gd.model;

public class ServiceIsRunningException extends Exception {
    public ServiceIsRunningException() {

    }

    public ServiceIsRunningException(String detailMessage) {
        super(detailMessage);
    }

    public ServiceIsRunningException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ServiceIsRunningException(Throwable throwable) {
        super(throwable);
    }

    private static final long serialVersionUID = -6724185043472298457L;
}
