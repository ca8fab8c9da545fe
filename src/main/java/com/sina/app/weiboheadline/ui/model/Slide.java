/*
 * Holds one picture URL and its caption as read-only strings; with no setters, only
 * reflection-based deserialization fills them.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;

/**
 * 图集中的一张图（ArticleContent "slide" 数组的一项）：图片地址 pic 和说明文字 text。
 */
public class Slide implements Serializable {
    private static final long serialVersionUID = 8121985000735346027L;

    private String pic;
    private String text;

    public String getPic() {
        return pic;
    }

    public String getText() {
        return text;
    }
}
