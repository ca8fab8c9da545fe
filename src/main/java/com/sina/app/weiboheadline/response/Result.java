/*
 * Base response type whose status and message are checked together by isSucess; the KEY_ constants
 * hold the names of the status, message and data fields.
 */
package com.sina.app.weiboheadline.response;

import android.text.TextUtils;

/**
 * 网络请求返回结果父类
 */
public class Result {
    public static final String KEY_STATUS = "status";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DATA = "data";

    public static final int STATUS_OK = 1;
    public static final int STATUS_ERROR = 0;

    public static final String MESSAGE_OK = "ok";//返回有效数据

    public static final int ERROR_CODE_20010 = 20010;

    public int status;
    public String message;

    /**
     * Both parts must match: status 1 with message "ok" is success, while status 1 with any other
     * message or a null message is not.
     */
    public boolean isSucess() {
        return status == STATUS_OK  && TextUtils.equals(message, MESSAGE_OK);
    }

    @Override
    public String toString() {
        return "Result{" +
                "status=" + status +
                ", message='" + message + '\'' +
                '}';
    }
}
