package com.sina.app.weiboheadline.utils;

import android.text.TextUtils;

/**
 * 评论文字写入正文页 HTML 前的处理
 */
public class CommentTextUtils {

    /**
     * 转义 HTML 特殊字符，null 时为空串
     */
    public static String format(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }
}
