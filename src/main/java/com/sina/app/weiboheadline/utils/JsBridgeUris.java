/*
 * Holds two constant Uri values, parsed once from the strings finish and setTitle.
 */
package com.sina.app.weiboheadline.utils;

import android.net.Uri;

public class JsBridgeUris {
    public static final Uri finishUri = Uri.parse("finish");
    public static final Uri setTitleUri = Uri.parse("setTitle");
}
