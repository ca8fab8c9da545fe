/*
 * Describes one video attached to a paragraph: its play URLs, cover image size and offsets, counts
 * and durations, and the list of available bitrates. toString writes every scalar under its field
 * name and nests each BitrateBean's own JSON.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpressesVideo implements Serializable {

    private int size_hd;
    private String video_url;
    /**
     * Kept as a long, unlike the int fields around it, so values wider than 32 bits survive.
     */
    private long expires;
    private int img_width;
    private int img_height;
    private String object_id;
    private int play_count;
    private String video_url_hd;
    private int duration;
    private String img_url;
    private int size;
    private int xaxis;
    private int yaxis;
    /**
     * No default value, so it stays null unless the JSON or setBitrate supplies a list.
     */
    private List<BitrateBean> bitrate;

    public int getSize_hd() {
        return size_hd;
    }

    public void setSize_hd(int size_hd) {
        this.size_hd = size_hd;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getVideo_url_hd() {
        return video_url_hd;
    }

    public void setVideo_url_hd(String video_url_hd) {
        this.video_url_hd = video_url_hd;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<BitrateBean> getBitrate() {
        return bitrate;
    }

    public void setBitrate(List<BitrateBean> bitrate) {
        this.bitrate = bitrate;
    }

    public int getXaxis() {
        return xaxis;
    }

    public void setXaxis(int xaxis) {
        this.xaxis = xaxis;
    }

    public int getYaxis() {
        return yaxis;
    }

    public void setYaxis(int yaxis) {
        this.yaxis = yaxis;
    }

    @Override
    public String toString() {
        // Exceptions are swallowed, so any failure returns whatever keys were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("size_hd", size_hd);
            // A null URL or id removes the key rather than storing null.
            jsonObject.put("video_url", video_url);
            jsonObject.put("expires", expires);
            jsonObject.put("img_width", img_width);
            jsonObject.put("img_height", img_height);
            jsonObject.put("object_id", object_id);
            jsonObject.put("play_count", play_count);
            jsonObject.put("video_url_hd", video_url_hd);
            jsonObject.put("duration", duration);
            jsonObject.put("img_url", img_url);
            jsonObject.put("size", size);
            jsonObject.put("xaxis", xaxis);
            jsonObject.put("yaxis", yaxis);

            // bitrate must be non-null. A null list throws inside the try, and the output then has
            // every scalar key but no "bitrate". An empty list writes [].
            if (bitrate.size() > 0) {
                JSONArray bitrateArray = new JSONArray();
                for (BitrateBean bitrateBean : bitrate) {
                    // Each bitrate's text is parsed back, so the array holds objects rather than
                    // strings.
                    JSONObject bitrateObject = new JSONObject(bitrateBean.toString());
                    bitrateArray.put(bitrateObject);
                }
                jsonObject.put("bitrate", bitrateArray);
            } else {
                jsonObject.put("bitrate", new JSONArray());
            }
        } catch (Exception e) {
        }

        return jsonObject.toString();
    }

    /**
     * One bitrate option for the video, with its label, rate, prefetch size and size.
     */
    public static class BitrateBean implements Serializable {
        /**
         * size : 0 label : 高清 bitrate : 0 prefetch_size : 0
         */

        private int size;
        private String label;
        private int bitrate;
        private int prefetch_size;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getPrefetch_size() {
            return prefetch_size;
        }

        public void setPrefetch_size(int prefetch_size) {
            this.prefetch_size = prefetch_size;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        @Override
        public String toString() {
            // Writes the four fields under their own names. A null label drops the "label" key,
            // and the three ints are always present.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("label", label);
                jsonObject.put("bitrate", bitrate);
                jsonObject.put("prefetch_size", prefetch_size);
                jsonObject.put("size", size);
            } catch (Exception exception) {

            }
            return jsonObject.toString();
        }
    }
}
