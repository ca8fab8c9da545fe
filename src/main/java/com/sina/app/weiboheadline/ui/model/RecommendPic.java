/*
 * Holds one recommended gallery entry, with ids, a title and a list of cover images, filled by
 * reflection-based mapping and read only through getters.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一组推荐图集（articles/related_slide 回复 data 的一项）。
 */
public class RecommendPic implements Serializable {
    private static final long serialVersionUID = 1130480426226931404L;

    private String oid;
    private String mid;
    private String article_id;
    private String title;
    /**
     * The field name matches the JSON key, so renaming it breaks the mapping.
     */
    private List<MiddleImage320Bean> middle_image_320;

    public String getOid() {
        return oid;
    }

    public String getMid() {
        return mid;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when the key was absent.
     */
    public List<MiddleImage320Bean> getMiddle_image_320() {
        return middle_image_320;
    }

    /**
     * middle_image_320 的一项：封面图地址。
     */
    public static class MiddleImage320Bean implements Serializable {
        private static final long serialVersionUID = -7036624853802627914L;

        private String des_url;

        public String getDes_url() {
            return des_url;
        }
    }
}
