/*
 * Holds a card's video data as an ORMLite row filled once from JSON; afterwards only the video URL
 * can change through a setter. The constructor copies string, long and int keys, and derives an
 * aspect ratio from the cover image size so a caller can size a player without stored width and
 * height.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 卡片视频信息，取自卡片 "videos" 数组的第一项（字段同 ExpressesVideo）。
 */
@DatabaseTable(tableName = "cardvideoinfo")
public class CardVideoInfo implements Serializable {
    private static final long serialVersionUID = 4203577651233907365L;

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String videoUrl;
    @DatabaseField
    private long expires;
    @DatabaseField
    private String imgUrl;
    @DatabaseField
    private int duration;
    @DatabaseField
    private String videoSize;
    @DatabaseField
    private float ratio;
    @DatabaseField
    private String miduid;

    /**
     * ORMLite uses this constructor when reading rows back.
     */
    public CardVideoInfo() {
    }

    /**
     * ratio is img_width / img_height, or 0 when either side is not positive.
     */
    public CardVideoInfo(JSONObject json) {
        // Absent keys become "" for strings and 0 for numbers; none of these reads throws.
        videoUrl = json.optString("video_url");
        // Read as a long, so a value past int range keeps its full size.
        expires = json.optLong("expires");
        imgUrl = json.optString("img_url");
        duration = json.optInt("duration");
        // The JSON key "size" is stored as text and never parsed.
        videoSize = json.optString("size");
        int width = json.optInt("img_width");
        int height = json.optInt("img_height");
        // Multiplying by 1.0f forces float division: 640 and 360 give about 1.778, where int
        // division would give 1. The guard also keeps a zero height from dividing by zero.
        ratio = (width > 0 && height > 0) ? width * 1.0f / height : 0;
        miduid = json.optString("miduid");
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getExpires() {
        return expires;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public float getRatio() {
        return ratio;
    }

    public String getMiduid() {
        return miduid;
    }
}
