/*
 * One paragraph of an article body as read by Gson: text, a picture, a video, a live item or a
 * slide list. toString turns it back into JSON that holds at most one of these keys, chosen in
 * that order.
 */
package com.sina.app.weiboheadline.ui.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleContent implements Serializable
{
    @SerializedName("text")
    private String paragraphText;

    @SerializedName("pic")
    private ParagraphImage paragraphPic;

    @SerializedName("videos")
    private Video video;

    @SerializedName("live")
    private ArticleLive live;

    /*图集*/
    @SerializedName("slide")
    private ArrayList<Slide> slide;

    public String getParagraphText() {
        return paragraphText;
    }

    public void setParagraphText(String paragraphText) {
        this.paragraphText = paragraphText;
    }

    public ParagraphImage getParagraphPic() {
        return paragraphPic;
    }

    public void setParagraphPic(ParagraphImage paragraphPic) {
        this.paragraphPic = paragraphPic;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
    
    public ArticleLive getLive() {
        return live;
    }

    public void setLive(ArticleLive live) {
        this.live = live;
    }
    
    /**
     * The first present part wins: non-empty text, then pic, videos, live, slide. A paragraph with
     * both text and a picture is written with "text" only. Errors are swallowed without logging
     * and give "{}", as does a paragraph with no part set.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {

            if (!TextUtils.isEmpty(paragraphText)) {
                jsonObject.put("text", paragraphText);
            }else if (paragraphPic != null) {
                jsonObject.put("pic", new JSONObject(paragraphPic.toString()));
            }else if (video!= null) {
                jsonObject.put("videos", new JSONObject(video.toString()));
            }else if (live != null) {
                jsonObject.put("live", new JSONObject(live.toString()));
            }else if (slide != null) {
                // Slides go through Gson to a JSON array string, then into a JSONArray.
                jsonObject.put("slide", new JSONArray(new Gson().toJson(slide)));
            }

        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    public ArrayList<Slide> getSlide() {
        return slide;
    }

    public void setSlide(ArrayList<Slide> slide) {
        this.slide = slide;
    }
}
