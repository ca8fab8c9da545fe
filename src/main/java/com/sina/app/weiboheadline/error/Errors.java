/*
 * Maps database and network result codes to message strings shown to the user. Each family has its
 * own table, filled once in the static initializer, because both families use 0 for success and
 * would clash in one map. getDBErrs and getNetErrs look a code up in their own table and fall back
 * to a generic text with the code appended.
 */
package com.sina.app.weiboheadline.error;

import java.util.Hashtable;

public class Errors {

    /*数据库操作*/
    public static final int DB_SUCCESS = 0;
    public static final int DB_ERR = 1;
    public static final int DB_ERR_OUT_OF_MEMERY = 2;//内存溢出
    public static final int DB_ERR_FULL = 3;
    public static final int DB_ERR_IO = 4;//IO错误

    /*网络操作*/
    public static final int NET_SUCCESS = 0;
    public static final int NET_ERR_FAIL_CONNECTION = -1;
    public static final int NET_ERR_NO_DATA = -2;
    public static final int NET_ERR_REQEUST = -3;
    public static final int NET_ERR_BUSY = -4;
    public static final int NET_ERR_LOAD_FILE = -5;
    public static final int NET_ERR_CANCEL_REQUEST = -6;
    public static final int NET_ERR_UNKOWN = -255;


    private static final Hashtable<Integer, String> NetErrs = new Hashtable<Integer, String>();
    private static final Hashtable<Integer, String> DBErrs = new Hashtable<Integer, String>();

    static {
        DBErrs.put(DB_SUCCESS, "操作成功 ");
        DBErrs.put(DB_ERR, "数据库错误 ");
        DBErrs.put(DB_ERR_OUT_OF_MEMERY, "内存溢出 ");
        DBErrs.put(DB_ERR_FULL, "数据库已满 ");
        DBErrs.put(DB_ERR_IO, "IO错误 ");

        NetErrs.put(NET_SUCCESS, "操作成功 ");
        NetErrs.put(NET_ERR_FAIL_CONNECTION, "矮油~网络不给力呀！ ");
        NetErrs.put(NET_ERR_NO_DATA, "暂无数据，请稍候重试！ ");
        NetErrs.put(NET_ERR_REQEUST, "操作失败，请稍后重试！ ");
        NetErrs.put(NET_ERR_BUSY, "加载中... ");
        NetErrs.put(NET_ERR_LOAD_FILE, "文件加载失败！ ");
        NetErrs.put(NET_ERR_CANCEL_REQUEST, "已取消网络请求！ ");
    }

    /**
     * A code with no entry yields the unknown-error text with the number in parentheses. For
     * example, 7 in the database table gives "…(7)"; NET_ERR_UNKOWN (-255) also takes this path,
     * since it is never put into NetErrs.
     */
    public static String getDBErrs(int errorCode) {
        String ret = DBErrs.get(errorCode);
        if (ret == null) {
            ret = "未知错误(" + errorCode + ")";
        }
        return ret;
    }

    public static String getNetErrs(int errorCode) {
        String ret = NetErrs.get(errorCode);
        if (ret == null) {
            ret = "未知错误(" + errorCode + ")";
        }
        return ret;
    }
}
