/*
 * Holds app-wide configuration: storage paths, server address switches, feed channel ids,
 * preference names and relative API paths. getToggleUrl is the only method; it joins a RequestPath
 * entry onto a base chosen first by AppState.isTestServer and then by isProd, so every RequestPath
 * value is written without a leading slash. isProd, ServerIP and HOST are mutable statics, but
 * ProdUrl copies HOST once while the class initializes, so a later assignment to HOST never
 * reaches getToggleUrl.
 */
package com.sina.app.weiboheadline.utils;

/**
 * 常量配置
 * 
 * 
 */

public class Constants {

    public static final String ROOTPATH = "/sina/weiboheadline";
    public static final String AVATORPATH = "/sina/weiboheadline/avator.jpg";
    /**
     * 是否是线上API
     */
    public static boolean isProd = true;

    public static String ServerIP = "203.0.113.10";
    public static String HOST = "headline-api.example";

    public static final class FeedIds {
        /**
         * SEARCH_ID and COLLECT_ID sit at 999998 and 999999, far above the small ids used for
         * regular channels, so a new channel id must not reach that range.
         */
        public static final int RECOMMEND_ID = 0;
        public static final int ATTENTION_ID = 14;
        public static final int DYNAMIC_ID = 17;
        /**
         * JsonParser.parseSearchData(JSONObject) passes SEARCH_ID as the channel.
         */
        public static final int SEARCH_ID = 999998;
        public static final int COLLECT_ID = 999999;
    }

    public static final String DATAMIDPATH = "headlinedata.bin";

    /**
     * Used only when the test server is off and isProd is false.
     */
    private static final String TestUrl = "http://10.79.40.81/2/";

    private static final String ProdUrl = "http://" + Constants.HOST + "/2/";

    /**
     * A string, not a number, so results must be compared with equals against "1".
     */
    public static final String SUCCESS = "1";

    /**
     * URL_SUFFIX has no separator, so the caller adds "&" or "?"; URL_SUFFIX2 already starts with
     * "?" for a URL that has no query yet.
     */
    public static final String URL_SUFFIX = "wm=3258_0023";

    public static final String URL_SUFFIX2 = "?wm=3258_0023";

    public static final String SETTING = "setting";

    public static final String EQUIPMENT = "equipment";

    public static final String BROWSE_HISTORY = "browsehistory";

    public static final String UID = "2320711045";

    /**
     * An absolute URL; passing it to getToggleUrl would put a second base in front of it.
     */
    public static final String UPLOAD_INSTALL_LOG = "http://api.weibo.cn/2/client/addlog?act=install";

    /**
     * WRITE_LOG and DEBUG are compile-time constants inlined into their readers, so turning one on
     * takes a rebuild of those classes, not a run-time assignment.
     */
    public static final boolean WRITE_LOG = false;

    public static final boolean DEBUG = false;

    /**
     * With the test server on, the URL comes from ServerUrlManager, as every other request's does.
     * Otherwise isProd is read on every call, so flipping it affects later calls. oriUrl is appended
     * unchanged: RequestPath.ARTICLE gives ProdUrl + "articles/show". A leading slash would double
     * the one after "/2/".
     */
    public static final String getToggleUrl(String oriUrl) {
        if (AppState.isTestServer) return ServerUrlManager.getInstance().buildUrl(oriUrl);
        String baseUrl = "";
        if (isProd) {
            baseUrl = ProdUrl + oriUrl;
        } else {
            baseUrl = TestUrl + oriUrl;
        }
        return baseUrl;
    }

    /**
     * 接口路径
     * 
     * 
     */
    public static class RequestPath {
        /**
         * Paths relative to a base ending in "/2/"; HEADLINE and UNINTERESTED also end with "/",
         * unlike the other entries.
         */
        public static final String HEADLINE = "articles/home_timeline/";
        public static final String CATE_DATA = "users/show_subscribed";
        public static final String MORE_ARTICLES = "collection/more_articles";
        public static final String MORE_ALBUM = "collection/more_imageset";
        public static final String ARTICLE = "articles/show";
        public static final String SHARE = "articles/create_repost";
        public static final String COMMENT = "articles/create_comment";
        public static final String COLLECTION_URL = "favor/list";
        public static final String USERINFO = "user";

        // 积分列表
        public static final String POINTS = "articles/get_activities";

        /**
         * RECOMMEND and SETTINGS share the value "settings", as DELETE_COLLECTION_URL and
         * CANCEL_COLLECT_ARTICLE share "favor/delete", so each pair addresses the same endpoint.
         */
        public static final String RECOMMEND = "settings";

        public static final String UNINTERESTED = "users/uninterested/";

        /** 搜索 */
        public static final String SEARCH = "search";

        /** 取消赞 */
        public static final String ATTI_DESTORY = "articles/unlike";

        /** 取消收藏 */
        public static final String DELETE_COLLECTION_URL = "favor/delete";

        /** 设置 */
        public static final String SETTINGS = "settings";

        /** 反馈 */
        public static final String FEEDBACK = "message";

        /** 反馈文章 */
        public static final String FEEDBACK_ARTICLE = "articles/feedback";

        /** 引导页更多 */
        public static final String INTERESTED_TEAMID = "guidepage/interested";

        /** 引导页分享到微博 */
        public static final String SHARE_WEIBO = "guidepage/sharetoweibo";

        /** 关注用户 */
        public static final String ATTENTION = "friendship_create";

        /** 相关文章 */
        public static final String RELATE_ARTICLE = "articles/get_related";

        public static final String COMMENTS_DESTROY = "articles/destroy_comment";
        public static final String REPOSTS_DESTROY = "reposts/destroy";
        /**
         * CREATE_A adds a like on an article, ATTI_DESTORY removes it and CHKATTITUDE asks whether
         * one exists.
         */
        public static final String CREATE_A = "articles/like";
        public static final String CHKATTITUDE = "articles/check_liked";

        /** 获取版本信息 */
        public static final String CHECKNEW = "updver/android";

        /** 请求记录错误日志 */
        public static final String UPDATELOG = "deallog";

        /** 推送注册 */
        public static final String PUSH_REGISTER = "push/register";

        public static final String GETATTENTION = "users/friendship_followed";

        public static final String MORE_ATTENTION = "users/check_relationfeed";

        /** 离线行为接口 */
        public static final String OFFLINE_ACTION = "users/local_action";

        /** 退关 */
        public static final String QUIT_ATTENTION = "users/friendship_destory";

        public static final String GET_ALBUM = "collection/imageset";

        public static final String MORE_STATUSES = "collection/more_statuses";

        public static final String GET_COLLECTION = "collection/head_list";

        public static final String MORE_MYDATA = "collection/more_my_articles";
        // 收藏
        public static final String COLLECT_ARTICLE = "favor/add";
        public static final String CANCEL_COLLECT_ARTICLE = "favor/delete";
        // 本地推送 对应数据
        public static final String LOCAL_PUSH_DATA = "users/local_push";

        // vip积分列表
        public static final String VIP_POINTS = "articles/get_vip_activities";

        // 更新订阅的板块
        public static final String UPDATE_CATE_DATA = "users/update_subscribed";

        // 上传旧的 offline action log
        public static final String OLD_OFFLINE_ACTION = "users/offline_action";
    }

}
