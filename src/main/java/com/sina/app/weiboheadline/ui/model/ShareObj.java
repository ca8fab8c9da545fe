/*
 * Collects the fields a share action needs for one target: Weibo, WeChat or WeChat Moments, picked
 * by the type constant given to a constructor. Each constructor copies data from an Article or a
 * PageCardInfo into either the wb_ group or the wx_ group. The group not chosen keeps its
 * empty-string, false or zero defaults, and getShareType reports which group was filled.
 */
package com.sina.app.weiboheadline.ui.model;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CommonUtils;

import java.util.ArrayList;

public class ShareObj {
    public static final int SHARE_TYPE_WEIBO = 1;
    public static final int SHARE_TYPE_WEIXIN = 2;
    public static final int SHARE_TYPE_PENGYOUQUAN = 3;

    /**
     * Defaults to Weibo, but both constructors overwrite it with the given type, even when they
     * fill no fields.
     */
    private int mShareType = SHARE_TYPE_WEIBO;

    private static final String TAG = "ShareObj";

    /**
     *  微博分享部分的参数
     */
    public String wb_mid = "";
    public String wb_title = "";
    public String wb_short_url = "";
    public boolean wb_has_comment = false;
    public String wb_bitmap_url = "";
    public int wb_comment_num = 0;
    public String wb_oid = "";
    public String wb_summary = "";
    public ArrayList<ArticleImage> wb_mImageList = new ArrayList<ArticleImage>();

    /**
     *  微信分享部分的参数
     */
    public String wx_webpageUrl = "";
    public String wx_title = "";
    public String wx_description = "";
    public String wx_transaction = "";
    public String wx_oid = "";

    public int getShareType() {
        return mShareType;
    }

    /**
     * Fills only the fields for the given type; a type other than the three constants leaves every
     * share field at its default without logging, unlike the PageCardInfo constructor.
     */
    public ShareObj(int share_type, Article mArticle) {
        mShareType = share_type;
        if (share_type == SHARE_TYPE_WEIBO) {
            wb_mid = mArticle.getMid();
            wb_title = mArticle.getTitle();
            wb_short_url = mArticle.getArticle_url();
            wb_oid = mArticle.getOid();
            wb_summary = mArticle.getDesc();
        } else if (share_type == SHARE_TYPE_WEIXIN || share_type == SHARE_TYPE_PENGYOUQUAN) {
            wx_webpageUrl = mArticle.getArticle_url();
            wx_title = mArticle.getTitle();
            wx_description = mArticle.getDesc();
            wx_transaction = buildTransaction("webpage");
            wx_oid = mArticle.getOid();
        }

    }

    /**
     * A null card still records the share type but leaves all share fields at their defaults.
     */
    public ShareObj(int share_type, PageCardInfo mArticle) {
        mShareType = share_type;
        if (mArticle != null) {
            if (share_type == SHARE_TYPE_WEIBO) {
                wb_mid = mArticle.mCardMid;
                wb_title = mArticle.mCardTitle;
                wb_short_url = mArticle.mCardArticleUrl;
                wb_has_comment = CommonUtils.isNotEmpty(mArticle.pointList) ? true : false;
                // Only the first thumbnail's DesUrl is used as the share image; an empty list
                // leaves wb_bitmap_url empty.
                if (mArticle.mCardThumbnail.size() > 0) {
                    wb_bitmap_url = mArticle.mCardThumbnail.get(0).getDesUrl();
                }
                int commentNum = mArticle.mCardCommentsCount;
                int repostNum= mArticle.mCardRepostsCount;
                // The count combines both kinds of interaction, e.g. 12 comments and 3 reposts
                // give 15.
                wb_comment_num = commentNum + repostNum;
                wb_oid = mArticle.mObjectId;
                // In this constructor the Weibo branch also fills wx_oid, so wx_oid is set for
                // every recognised type.
                wx_oid = mArticle.mObjectId;
                wb_summary = mArticle.mAbstract;
            } else if (share_type == SHARE_TYPE_WEIXIN || share_type == SHARE_TYPE_PENGYOUQUAN) {
                wx_webpageUrl = mArticle.mCardArticleUrl;
                wx_title = mArticle.mCardTitle;
                wx_description = mArticle.mAbstract;
                wx_oid = mArticle.mObjectId;
                wx_transaction = buildTransaction("webpage");
            } else {
                LogPrinter.i(TAG, "不可识别分享类型：" + share_type);
            }
        }
    }

    /**
     * 生成微信分享所需的transaction字段：类型加当前时间戳。
     */
    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the type, so shares made in different
        // milliseconds get distinct values; a null type yields only the digits.
        return(type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
