/*
 * Unchecked exception with the four standard RuntimeException constructors, each passing its
 * arguments straight to the superclass; the fixed serialVersionUID keeps its serialized form
 * stable.
 */
package com.sina.push.gd.model;

/**
 * 用于调试使用
 */
public class GuardDebugException extends RuntimeException {
    public GuardDebugException() {

    }

    public GuardDebugException(String detailMessage) {
        super(detailMessage);
    }

    public GuardDebugException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public GuardDebugException(Throwable throwable) {
        super(throwable);
    }

    private static final long serialVersionUID = -6417285043472298457L;
}
