/*
 * Holds one Weibo post as public fields and picks the list card layout for it. getCardType looks
 * first at whether the post reposts another one, then at whether the reposted post (or, with no
 * repost, this post) has any picture ids, and returns one of four AceModel card constants.
 */
package com.sina.app.weiboheadline.ui.model;

import java.util.List;

public class AccountWeibo extends AceModel {

    public String created_at;
    public long id;
    public String mid;
    public String idstr;
    public String text;
    public int source_allowclick;
    public int source_type;
    public String source;
    public boolean favorited ;
    public boolean truncated;
    public String in_reply_to_status_id;
    public String in_reply_to_user_id;
    public String in_reply_to_screen_name;

    public List<String> pic_ids;
    public int mlevel;
    public int reposts_count;
    public int comments_count;
    public int attitudes_count;
    public String biz_feature;
    public int userType;
    public List<String> darwin_tags;
    public AccountWeibo retweeted_status;
    public AccountWeiboUser user;

    /**
     * Example: a repost whose original has two pic_ids gives WEIBO_CARD_LINK_S_PIC (15); a null or
     * empty pic_ids list counts as no picture.
     */
    public int getCardType() {
        int cardType;
        if (retweeted_status != null) {
            //有转发
            if(retweeted_status.pic_ids != null && retweeted_status.pic_ids.size() > 0)
                cardType = WEIBO_CARD_LINK_S_PIC;   //有转发，转发有图
            else
                cardType = WEIBO_CARD_LINK_NO_PIC;  //转发无图
        }
        else {
            //无转发
            if (pic_ids != null && pic_ids.size() > 0)
                cardType = WEIBO_CARD_S_PIC;        //无转发，有图
            else
                cardType = WEIBO_CARD_NO_PIC;       //无转发，无图
        }
        return cardType;
    }
}
