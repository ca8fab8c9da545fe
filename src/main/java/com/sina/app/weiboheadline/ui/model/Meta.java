/*
 * Groups a tag's follow state, tag identity, cover image and share text into one serializable
 * object whose public fields a parser sets directly. Image and Share can print themselves as JSON
 * text; Tag cannot, and Meta keeps the default Object.toString.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * new_tags 回复中 data.meta 的内容：关注状态、标签、封面图和分享信息（JsonParser.parseMeta 填充）。
 */
public class Meta implements Serializable {
    private static final long serialVersionUID = -1275113426437125508L;

    /**
     * Public fields with no accessors: any code may assign them, and each object field is null
     * until filled.
     */
    public boolean followed;
    public Tag tag;
    public Image image;
    public Share share;

    /**
     * Static nested, so it can be created and serialized without a Meta instance.
     */
    public static class Tag implements Serializable {
        private static final long serialVersionUID = 2417870916624021353L;
        /**
         * The follower count is a String, so it is kept as the given text.
         */
        public String followedCounts;
        public String objectId;
        public String title;
    }

    /**
     * toString writes the keys Gson and parseMeta read, so the text parses back.
     */
    public static class Image implements Serializable {
        private static final long serialVersionUID = -5153950383478453014L;
        public String des_url;
        public int height;
        public int width;

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                // A null des_url leaves the key out, since JSONObject.put removes a key when given
                // null.
                json.put("des_url", des_url);
                json.put("height", height);
                json.put("width", width);
            } catch (Exception e) {
            }
            return json.toString();
        }
    }

    public static class Share implements Serializable {
        private static final long serialVersionUID = 6693530017962815571L;
        public String text;
        public String url;
        public String description;

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                // Each null string is left out in the same way; with all three null the result is
                // {}.
                json.put("text", text);
                json.put("url", url);
                json.put("description", description);
            } catch (Exception e) {
            }
            return json.toString();
        }
    }
}
