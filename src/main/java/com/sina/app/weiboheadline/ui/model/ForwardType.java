/*
 * Describes each share target and each action entry in the share panel, giving each a numeric type
 * code, a display label and an icon selector resource. Code is read through the getters, and two
 * entries are matched by the overloaded equals, which compares type codes only.
 */
package com.sina.app.weiboheadline.ui.model;

import com.sina.common.R;

public enum ForwardType {

    /**
     * Codes 101 to 108 are the share destinations.
     */
    WEIBO(101, "微博", R.drawable.detail_share_weibo_selector),  // 微博
    WEIXIN(102, "微信", R.drawable.detail_share_wx_friend_selector),  // 微信
    WXCIRCLE(103, "朋友圈", R.drawable.detail_share_circle_selector), //朋友圈
    QQ(104, "QQ", R.drawable.detail_share_qq_selector),  // QQ
    QZONE(105, "QQ空间", R.drawable.detail_share_qzone_selector), // QQ空间
    WXCOLLECTION(106, "微信收藏", R.drawable.detail_share_wxcollect_selector), // 微信收藏
    ALIPAY(107, "支付宝", R.drawable.detail_share_alipay_selector), // 支付宝
    ALIPACIRCLE(108, "生活圈", R.drawable.detail_share_alipay_circle_selector), // 生活圈

    /**
     * Codes from 201 upward are actions on the page rather than share targets; MORE takes 299,
     * leaving the rest of the 2xx range free.
     */
    COPYLINK(201, "复制链接", R.drawable.detail_share_link_selector),// 复制链接
    EMAIL(202, "邮件", R.drawable.detail_share_mail_selector),  // 邮件
    FEEDBACK(203, "反馈", R.drawable.detail_share_feedback_selector),  // 反馈
    UNSUBSCRIBE(204, "取消关注", R.drawable.detail_share_unsubscribe_selector), // 取消关注
    OPENNOTICE(205,"打开提醒", R.drawable.detail_share_open_notice_selector),  //打开提醒
    CLOSENOTICE(206,"关闭提醒",R.drawable.detail_share_close_notice_selector),  //关闭提醒
    MORE(299, "更多", R.drawable.detail_share_more_selector);  // 更多

    public int type;
    public String name;
    public int iconResId;

    /**
     * 200 lies between the highest share code (108) and the lowest action code (201).
     */
    public final static int FIRST_LINE_VALUE = 200;

    ForwardType(int type, String name, int iconResId) {
        this.type = type;
        this.name = name;
        this.iconResId = iconResId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Overloads rather than overrides equals(Object), so collections and equals(Object) calls
     * still compare by identity; a null argument throws a NullPointerException.
     */
    public boolean equals(ForwardType forwardType) {
        return getType() == forwardType.getType();
    }


}
