/*
 * Holds fixed string codes passed between screens under the intent extra "puicode". They mark
 * where a jump came from or where it leads, and some mark card layouts in the feed. Receivers
 * compare the extra's value with these constants, so the strings must stay unchanged and unique
 * where they are compared.
 */
package com.sina.app.weiboheadline.utils;

public class UicodeCenter {

    /**
     * Intent extra key under which one of the codes below is sent. For example, a value equal to
     * UICODE_DETAIL means the next screen is the follow detail page.
     */
    public final static String INTENT_KEY = "puicode";

    public final static String UICODE_ATTENTION = "10000287";

    /** 频道管理页 */
    public final static String UICODE_CATEGORY = "10000286";

    /** 微头条独有，puicode等于UICODE_DETAIL说明将要跳转到微齐聊==关注==详情 */
    public final static String UICODE_DETAIL = "10000289";

    /** 微头条独有，puicode等于UICODE_HOT_DYNAMIC说明将要跳转到微齐聊==微动态==详情 */
    public final static String UICODE_HOT_DYNAMIC = "10000288";

    /** 点击评论按钮 */
    public final static String UICODE_COMMENT = "10000291";

    /** 微头条独有，由微齐聊微动态、关注的"转发Dialog"点击后跳转过来,搜索到转发列表的页面 */
    public final static String UICODE_SELECT_WEIBO_CONTACT = "30000103";

    /** 微头条独有 跳转到当前数据项的分享页面 */
    public final static String UICODE_SHARE_TO_WEIBO = "30000102";

    /** 微头条独有 评论页面“转发同时评论”的提示框 */
    public final static String UICODE_FORWARD_ALERT = "30000104";

    /** 搜索结果View，接力下一个视图 */
    public final static String UICODE_SEARCH = "30000105";

    /** 微头条独有 “新闻浏览”页 ==收藏==列表 */
    public final static String UICODE_COLLECT = "30000025";

    /** 左上角“设置”进入 */
    public final static String UICODE_SETTING = "10000290";

    /** 左上角“我的订阅”进入 */
    public final static String UICODE_SUBSCRIBE = "10000292";

    /** 左上角个人信息框进入 */
    public final static String UICODE_LEFT_DRAWER = "10000293";

    /** 左上角“反馈”进入 */
    public final static String UICODE_FEEDBACK = "10000294";

    /** 左上角“字体大小”进入 */
    public final static String UICODE_FONT_ADJUST = "10000295";

    /** 设置里“桌面小工具”进入 */
    public final static String UICODE_WIDGET = "10000296";

    /** 设置里的“晨报开关” */
    public final static String UICODE_MORNING_NOTICE = "10000297";

    /** 头条新闻中的“发布”按钮 */
    public final static String UICODE_RELEASE = "10000298";


    //微头条独有，以下几种类型代表卡片类型，请勿与其他puicode混用
    /** 时尚神装类型（单图拼接成的扁长型图） */
    public static final String UICODE_SHENZONGJIE_FLOW = "30000114";

    /** 动漫类型卡片 */
    public static final String UICODE_CARTOON_FLOW = "30000115";

    /** 室内设计类型（九宫格图片） */
    public static final String UICODE_HOUSE_FLOW = "30000116";

    /** 育儿知识类型（首张大图+标题） */
    public static final String UICODE_CHILD_CARE_FLOW = "30000117";


    public static final String UICODE_H5_ARTICLE_PAGE = "40000029";

    public static final String UICODE_TAG = "30000085";

}
