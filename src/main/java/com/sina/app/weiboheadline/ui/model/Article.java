/*
 * Holds an article as Gson maps it. Fields named like their JSON keys bind by name, and annotated
 * ones bind to the key given. The three transient fields are filled by callers and are left out of
 * Gson and Java serialization alike. getContent and the three image-list getters return the same
 * stored lists. toString and setContent turn the object into reply text and read paragraphs back
 * from it.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正文页的文章，即 articles/show 回复的 data（ArticleResult 由 Gson 解析）。
 * 评论 comments 和相关文章 rarticles 由另外的请求取得后设置；toString 把它们并入 data
 * （activities、vip_activities、related_articles），写出整个回复 {"status":1,"data":{...}}，
 * 交给正文页模板，也作为缓存存入 ArticleResponseDao，再由 Gson 读回。
 */
public class Article implements Serializable {
    /**
     * A changed id makes Articles serialized under the old id fail to load.
     */
    private static final long serialVersionUID = -8170618429113658376L;

    private String oid;
    private String mid;
    private String uid;
    private String title;
    private String desc;
    private String article_url;
    private String original_url;
    private String short_url;
    private String author;
    private AuthorInfo author_info;
    private int b_type;
    /**
     * Gson uses the annotated key when reading and when writing, so toString emits feed_type, not
     * feedtype.
     */
    @SerializedName("feed_type")
    private String feedtype;
    private String category;
    private String source;
    private long time;
    private String from;
    @SerializedName("content")
    private ArrayList<ArticleContent> articleContent;
    private ArrayList<ArticleImage> img_list;
    private ArrayList<Tag> tags;
    private Video video;
    private ArticleLive live;
    /**
     * comments_count is kept as text, while likes_count is a long.
     */
    @SerializedName("comments_count")
    private String pointsNum;
    @SerializedName("likes_count")
    private long likesNum;
    /**
     * liked and favored stay ints, as sent in the JSON.
     */
    @SerializedName("liked")
    private int isLiked;
    @SerializedName("favored")
    private int isFavor;
    /**
     * A missing key leaves these flags false.
     */
    @SerializedName("show_source")
    private boolean showSourceArticle;
    @SerializedName("only_show_source")
    private boolean onlyShowSourceArticle;
    @SerializedName("show_quick")
    private boolean showQuickArticle;
    @SerializedName("share_img_url")
    private String shareImgUrl;

    /**
     * Gson skips transient fields by default, so these never reach Gson output. toString adds
     * comments and rarticles back by hand, and channle is left out entirely.
     */
    private transient String channle;
    private transient ArticleComment comments;
    private transient ArticleRelative rarticles;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public String getAuthor() {
        return author;
    }

    public AuthorInfo getAuthor_info() {
        return author_info;
    }

    public void setAuthor_info(AuthorInfo author_info) {
        this.author_info = author_info;
    }

    public int getB_type() {
        return b_type;
    }

    public String getFeedtype() {
        return feedtype;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<ArticleContent> getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(ArrayList<ArticleContent> articleContent) {
        this.articleContent = articleContent;
    }

    /**
     * 正文段落（回复的 content），旧正文页按此名读取。
     */
    public ArrayList<ArticleContent> getContent() {
        // Returns the same list as getArticleContent, not a copy.
        return articleContent;
    }

    /**
     * Reads the paragraphs from the "data" of a cached reply text; a reply without data throws.
     */
    public void setContent(Article article, String reply) throws JSONException {
        // Text that is not valid JSON also throws here.
        JSONObject data = new JSONObject(reply).getJSONObject("data");
        // data is turned back into text and read as ArticleContentList, so Gson ignores every key
        // that class does not map.
        ArticleContentList list = new Gson().fromJson(data.toString(), ArticleContentList.class);
        // The paragraphs go to the article passed in. This instance changes only when it is that
        // article.
        article.setArticleContent(list.getContent());
    }

    public ArrayList<ArticleImage> getImg_list() {
        return img_list;
    }

    public void setImg_list(ArrayList<ArticleImage> img_list) {
        this.img_list = img_list;
    }

    /**
     * The pictures in page order; the page places picture i by its index.
     */
    public ArrayList<ArticleImage> getImageList() {
        // getImg_list, getImageList and getImageDetailList all return this one list.
        return img_list;
    }

    public ArrayList<ArticleImage> getImageDetailList() {
        return img_list;
    }

    public ArrayList<String> getImageUrlList() {
        // Always a new list, empty when img_list is null. It holds each image's des_url in order,
        // and a null URL stays as a null entry.
        ArrayList<String> urls = new ArrayList<String>();
        if (img_list != null) {
            for (ArticleImage image : img_list) {
                urls.add(image.getDes_url());
            }
        }
        return urls;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public Video getVideo() {
        return video;
    }

    public ArticleLive getLive() {
        return live;
    }

    public String getPointsNum() {
        return pointsNum;
    }

    public void setPointsNum(String pointsNum) {
        this.pointsNum = pointsNum;
    }

    public long getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(long likesNum) {
        this.likesNum = likesNum;
    }

    /**
     * Gives the raw int from liked, not a boolean.
     */
    public int IsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    public boolean isShowSourceArticle() {
        return showSourceArticle;
    }

    public boolean isOnlyShowSourceArticle() {
        return onlyShowSourceArticle;
    }

    public boolean isShowQuickArticle() {
        return showQuickArticle;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getChannle() {
        return channle;
    }

    public void setChannle(String channle) {
        this.channle = channle;
    }

    public ArticleComment getComments() {
        return comments;
    }

    /**
     * Filled after a separate request. getCommon_comments and toString read it.
     */
    public void setComments(ArticleComment comments) {
        this.comments = comments;
    }

    /**
     * 最新评论（activities）；评论尚未取得时为 null。
     */
    public ArrayList<Comment> getCommon_comments() {
        return comments == null ? null : comments.getCommon_comments();
    }

    public ArticleRelative getRarticles() {
        return rarticles;
    }

    public void setRarticles(ArticleRelative rarticles) {
        this.rarticles = rarticles;
    }

    @Override
    public String toString() {
        JSONObject reply = new JSONObject();
        // If any step throws, for example when comments.toString is not JSON text, the result is
        // "{}". status and data are put only after all parsing has succeeded.
        try {
            // Gson omits null fields by default, so unset fields have no key in data.
            JSONObject data = new JSONObject(new Gson().toJson(this));
            if (comments != null) {
                // optJSONArray gives null when a key is missing or is not an array. Android's
                // JSONObject.put with null then removes the key, so no empty entry is written.
                JSONObject commentsJson = new JSONObject(comments.toString());
                data.put("activities", commentsJson.optJSONArray("activities"));
                data.put("vip_activities", commentsJson.optJSONArray("vip_activities"));
            }
            if (rarticles != null) {
                // The related articles are the data array of rarticles' own JSON, stored under
                // related_articles.
                JSONArray related = new JSONObject(rarticles.toString()).optJSONArray("data");
                data.put("related_articles", related);
            }
            // status is always 1 on success.
            reply.put("status", 1);
            reply.put("data", data);
        } catch (Exception e) {
        }
        return reply.toString();
    }
}
