/*
 * Maps uicode strings to readable page names for Answers attributes. A static table is filled with
 * fixed entries when the class loads. addCateNames adds one "频道:<name>" entry per category,
 * replacing any existing entry for the same uicode. getPageName returns null for an unknown code,
 * and AnswersLogger then falls back to the raw code.
 */
package com.sina.app.weiboheadline.log;

import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.video.model.VideoCate;

import java.util.HashMap;
import java.util.List;

/**
 * code对应页面名称映射类
 */
public class PageNames {

    /**
     * Public and mutable, so entries can also be changed from outside this class.
     */
    public static final HashMap<String, String> PAGE_NAMES = new HashMap<>();

    static {
        PAGE_NAMES.put("10000286", "首页");
        PAGE_NAMES.put("10000288", "频道:动态");
        PAGE_NAMES.put("30000086", "频道:推荐");
        PAGE_NAMES.put("30000167", "视频");
        PAGE_NAMES.put("10000289", "正文页");
        PAGE_NAMES.put("10000492", "视频推荐流");
        PAGE_NAMES.put("30000168", "开机兴趣选择页");
        PAGE_NAMES.put("10000290", "设置页");
        PAGE_NAMES.put("10000291", "评论页");
        PAGE_NAMES.put("10000292", "订阅页");
        PAGE_NAMES.put("10000293", "我页面");
        PAGE_NAMES.put("10000377", "城市频道页");
        PAGE_NAMES.put("30000025", "收藏页");
        PAGE_NAMES.put("30000085", "标签页");
        PAGE_NAMES.put("30000137", "来源账号聚合页");
        PAGE_NAMES.put("30000140", "推送文章页");
        PAGE_NAMES.put("30000105", "搜索结果页");
        PAGE_NAMES.put("30000176", "安卓常驻通知栏");
        PAGE_NAMES.put("30000178", "通知栏快捷方式选择页");
        PAGE_NAMES.put("30000181", "开机运营页");
        PAGE_NAMES.put("30000186", "专题页");
        // This uses the same key as the earlier 30000085 entry; the later put replaces it, so that
        // code resolves to 标签详情页.
        PAGE_NAMES.put("30000085", "标签详情页");
        PAGE_NAMES.put("30000192", "频道:关注");

        PAGE_NAMES.put("30000197", "发现-热榜");
        PAGE_NAMES.put("10000563","发现-新鲜事");
        PAGE_NAMES.put("30000200", "我的关注-兴趣");
        PAGE_NAMES.put("30000205", "我的关注-新鲜事");
    }

    public static String getPageName(String code) {
        return PAGE_NAMES.get(code);
    }

    public static void addCateNames(List<Cate> cates) {
        // Categories later in the list overwrite earlier ones that share a uicode.
        for (Cate cate : cates) {
            PAGE_NAMES.put(cate.uicode, "频道:" + cate.name);
        }
    }

    public static void addVideoCateNames(List<VideoCate> cates) {
    }

}
