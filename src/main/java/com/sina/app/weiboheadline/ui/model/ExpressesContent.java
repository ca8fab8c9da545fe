/*
 * Models a section of text paragraphs, each an InfoBean with its author, counts, pictures and
 * videos, as read by Gson. Each toString rebuilds JSON with the same keys. It parses the text from
 * every nested object's own toString (InfoBean, ExpressesVideo, ExpressesParagraphImage), so each
 * of those must print valid JSON for its section to come out whole.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpressesContent implements Serializable {

    private String section_type;
    private String section_name;
    private ArrayList<InfoBean> info;

    public String getSection_type() {
        return section_type;
    }

    public void setSection_type(String section_type) {
        this.section_type = section_type;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public ArrayList<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<InfoBean> info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Any exception in the block is caught and ignored, and the object built so far is still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("section_type", section_type);
            jsonObject.put("section_name", section_name);
            // info must be non-null here. A null list throws inside the try, so the output then
            // holds only section_type and section_name, without an "info" key.
            if (info.size() > 0) {
                JSONArray array = new JSONArray();
                for (InfoBean infoBean : info) {
                    // Each paragraph is written by printing it and parsing the text back, so the
                    // nested value is a JSON object rather than a quoted string.
                    JSONObject infoObject = new JSONObject(infoBean.toString());
                    array.put(infoObject);
                }
                jsonObject.put("info", array);
            } else {
                // An empty list still writes "info" as [], so readers always find an array when
                // this branch runs.
                jsonObject.put("info", new JSONArray());
            }
        } catch (Exception exception) {

        }
        return jsonObject.toString();
    }

    /**
     * One paragraph in a section. All counts are kept as strings exactly as received, and the text
     * is stored under the key "text".
     */
    public static class InfoBean implements Serializable {
        private String cid;
        /**
         * Gson reads the JSON key "text" into this field, and toString writes it back under
         * "text".
         */
        @SerializedName("text")
        private String paragraphText;
        private String weibo_url;
        private String created_at;
        private String mid;
        private String source_platform;
        private String attitudes_count;
        private String comments_count;
        private String avatar;
        private String type;
        private String screen_name;
        private String uid;
        private String reposts_count;
        /**
         * Read from the JSON key "videos" and written back under the same key.
         */
        @SerializedName("videos")
        private List<ExpressesVideo> videosX;
        private List<ExpressesParagraphImage> pics;

        public String getReposts_count() {
            return reposts_count;
        }

        public void setReposts_count(String reposts_count) {
            this.reposts_count = reposts_count;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCid() {
            return cid;
        }

        /**
         * Counts every entry in pics, including entries whose image variants are all null. For
         * example, 3 pics with one empty entry gives 3, while toString writes only 2 of them.
         */
        public int getTotalPic() {
            if (pics == null || pics.size() == 0) {
                return 0;
            }
            return pics.size();
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getParagraphText() {
            return paragraphText;
        }

        public void setParagraphText(String text) {
            this.paragraphText = text;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getSource_platform() {
            return source_platform;
        }

        public void setSource_platform(String source_platform) {
            this.source_platform = source_platform;
        }

        public String getAttitudes_count() {
            return attitudes_count;
        }

        public void setAttitudes_count(String attitudes_count) {
            this.attitudes_count = attitudes_count;
        }

        public String getComments_count() {
            return comments_count;
        }

        public void setComments_count(String comments_count) {
            this.comments_count = comments_count;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public List<ExpressesVideo> getVideosX() {
            return videosX;
        }

        public void setVideosX(List<ExpressesVideo> videosX) {
            this.videosX = videosX;
        }

        public List<ExpressesParagraphImage> getPics() {
            return pics;
        }

        public void setPics(List<ExpressesParagraphImage> pics) {
            this.pics = pics;
        }

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                // A null string value removes its key instead of storing null, so absent fields
                // stay absent in the output.
                jsonObject.put("reposts_count", reposts_count);
                jsonObject.put("uid", uid);
                jsonObject.put("cid", cid);
                jsonObject.put("text", paragraphText);
                jsonObject.put("created_at", created_at);
                jsonObject.put("mid", mid);
                jsonObject.put("source_platform", source_platform);
                jsonObject.put("attitudes_count", attitudes_count);
                jsonObject.put("comments_count", comments_count);
                jsonObject.put("avatar", avatar);
                jsonObject.put("type", type);
                jsonObject.put("screen_name", screen_name);
                jsonObject.put("weibo_url", weibo_url);
                // Always writes a "videos" array: a null list becomes [], and each video's text is
                // parsed back into an object.
                if (videosX != null) {
                    JSONArray videoArray = new JSONArray();
                    for (ExpressesVideo expressesVideo : videosX) {
                        JSONObject videoObject = new JSONObject(expressesVideo.toString());
                        videoArray.put(videoObject);
                    }
                    jsonObject.put("videos", videoArray);
                } else {
                    jsonObject.put("videos", new JSONArray());
                }

                if (pics != null) {
                    JSONArray imageArray = new JSONArray();
                    for (ExpressesParagraphImage expressesParagraphImage : pics) {
                        // Entries whose image variants are all null are left out of the array. For
                        // example, pics holding [empty, a, b] is written as [a, b].
                        if (!expressesParagraphImage.isNull()) {
                            JSONObject imageObject = new JSONObject(expressesParagraphImage.toString());
                            imageArray.put(imageObject);
                        }
                    }
                    jsonObject.put("pics", imageArray);
                } else {
                    jsonObject.put("pics", new JSONArray());
                }

            } catch (Exception exception) {
                // The trace is printed and the partially built object is still returned, so keys
                // after the failing step are absent.
                exception.printStackTrace();
            }

            return jsonObject.toString();
        }

        public String getWeibo_url() {
            return weibo_url;
        }

        public void setWeibo_url(String weibo_url) {
            this.weibo_url = weibo_url;
        }
    }
}
