/*
 * Checked exception whose no-argument constructor supplies a default message about failing to get
 * a TextView by id.
 */
package com.sina.app.weiboheadline.exception;

public class GetNotificationTextViewException extends Exception{
    public GetNotificationTextViewException() {
        this("can't get TextView by id!");
    }

    public GetNotificationTextViewException(String detailMessage) {
        super(detailMessage);
    }
}
