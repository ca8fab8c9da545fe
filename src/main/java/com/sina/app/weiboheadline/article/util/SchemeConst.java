/*
 * Holds one shared constant, the URI scheme name as a string.
 */
package com.sina.app.weiboheadline.article.util;

public class SchemeConst {
    public static final String  TOUTIAO_URI_SCHEME = "weiboheadline";
}
