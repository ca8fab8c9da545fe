/*
 * Maps the string names that web page messages carry to the fully qualified class names of their
 * native handlers, and creates those handlers by reflection when asked. Two static tables are
 * filled once in the static initialiser: actionMap for one-shot JSBridgeAction handlers and
 * eventMap for JSBridgeEventDispatcher listeners. getActionInstance and getEventDispatcher resolve
 * one name to a fresh instance, the two dispatcher builders create groups of dispatchers, and
 * getAllActions and getAllDispatchers list the registered names. Every lookup builds a new object,
 * and every reflection failure is logged and becomes null rather than being thrown.
 */
package com.sina.app.weiboheadline.article.jsbridge;

import android.text.TextUtils;

import com.sina.app.weiboheadline.article.jsbridge.action.ClickKeywordAction;
import com.sina.app.weiboheadline.article.jsbridge.action.FeedbackUrlAction;
import com.sina.app.weiboheadline.article.jsbridge.action.GetVideoAxisAction;
import com.sina.app.weiboheadline.article.jsbridge.action.H5LoadFinishAction;
import com.sina.app.weiboheadline.article.jsbridge.action.JsCallbackAction;
import com.sina.app.weiboheadline.article.jsbridge.action.LikeViewAction;
import com.sina.app.weiboheadline.article.jsbridge.action.LoadCommentAction;
import com.sina.app.weiboheadline.article.jsbridge.action.LoadMoreCommentAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ProfileFollowAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ReplyCommentAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ShareOpenAction;
import com.sina.app.weiboheadline.article.jsbridge.action.SharePyqAction;
import com.sina.app.weiboheadline.article.jsbridge.action.SharePyqImgAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ShareQQAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ShareQQImgAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ShareQZoneAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ShareWeiboAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ShareWeiboImgAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ShareWeixinAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ShareWeixinImgAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ViewImgDetailAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ViewProfilePageAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ViewRelativeArticleAction;
import com.sina.app.weiboheadline.article.jsbridge.action.ViewWeiboDetailAction;
import com.sina.app.weiboheadline.article.jsbridge.util.JSBridgeUtils;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册jsBridge回调的配置类
 * 
 * 
 */
public class JSBridgeConfig {
	/**
	 * Event name under which VisibilityChangeDispatcher is registered in eventMap; event constants
	 * key eventMap, action constants key actionMap.
	 */
	public static final String EVENT_VISIBILITY_CHANGE = "visibilityChange";

	/**
	 * h5加载完成
	 */
	public static final String ACTION_H5_LOAD_FINISH = "H5LoadFinished";
	/**
	 * 查看图片大图action
	 */
	public static final String ACTION_VIEW_IMAGE_DETAIL = "img";
	/**
	 * 查看相关文章
	 */
	public static final String ACTION_VIEW_RELATIVE_ARTICLE = "goToPost";
	/**
	 * 查看达人页action
	 */
	public static final String ACTION_VIEW_PROFILE = "profile";
	/**
	 * 查看达人页action
	 */
	public static final String ACTION_VIEW_PROFILE_PAGE = "goProfile";
	/**
	 * 加载更多评论action
	 */
	public static final String ACTION_LOAD_MORE_COMMENT = "loadMoreComment";
	/**
	 * 加载评论的action
	 */
	public static final String ACTION_LOAD_NULL_Comment = "LoadCommentAction";
	/**
	 *  QQ分享标记
	 */
	public static final String ACTION_SHARE_QQ = "shareQQ";
	/**
	 *  QQ图文分享标记
	 */
	public static final String ACTION_SHARE_QQ_IMAGE = "shareQQImg";
	/**
	 * 微信分享标记
	 */
	public static final String ACTION_SHARE_WEIXIN = "shareWx";
	/**
	 * 微信图文分享标记
	 */
	public static final String ACTION_SHARE_WEIXIN_IMAGE = "shareWxImg";
	/**
	 * 微博分享标记
	 */
	public static final String ACTION_SHARE_WEIBO = "shareWb";
	/**
	 * 微博图文分享标记
	 */
	public static final String ACTION_SHARE_WEIBO_IMAGE = "shareWbImg";
	/**
	 * 朋友圈分享标记
	 */
	public static final String ACTION_SHARE_PENGYOUQUAN = "sharePyq";
	/**
	 * 朋友圈图文分享标记
	 */
	public static final String ACTION_SHARE_PENGYOUQUAN_IMAGE = "sharePyqImg";
	/**
	 * Qzone分享标记
	 */
	public static final String ACTION_SHARE_QZONE = "shareQZone";
	/**
	 * 视频
	 */
	public static final String ACTION_GET_VIDEO_AXIS = "video";
	/**
	 * 达人页关注action
	 */
	public static final String ACTION_PROFILE_FOLLOW = "follow";
	/**
	 * js回调本地
	 */
	public static final String ACTION_JS_CALLBACK = "jsCallback";
	/**
	 * 评论框喜欢标记
	 */
	public static final String ACTION_LIKE_VIEW = "like";
	/**
	 * 分享按钮
	 */
	public static final String ACTION_SHARE_OPEN = "shareOpen";
	/**
	 * 回复评论
	 */
	public static final String ACTION_REPLY_COMMENT = "comment";
	/**
	 * 意见反馈
	 */
	public static final String ACTION_FEEDBACK_URL = "feedbackUrl";
	/**
	 * 点击关键字
	 */
	public static final String ACTION_CLICK_KEYWORD = "keyword";
	/**
	 * 查看微博原文
	 */
	public static final String ACTION_VIEW_WEIBO_DETAIL = "weiboOriginal";
	/**
	 * 网络状态变化
	 */
	public static final String EVENT_NETWORK_TYPE_CHANGED = "networkTypeChanged";
	/**
	 *browser文字大小变化
	 */
	public static final String EVENT_BROWSER_TEXT_SIZE = "_fontSettingChanged";
	/**
	 * 菜单项选中事件
	 */
	public static final String EVENT_MENU_ITEM_SELECTED = "menuItemSelected";
	/**
	 * 音量变化
	 */
	public static final String EVENT_AUDIOMETERS_CHANGE="audioMetersChange";
	/**
	 * Log tag used when reflection in this class fails.
	 */
	private static final String TAG = "JSBridgeConfig";
	/**
	 * Must end with a dot and name the package the action classes actually live in; if that
	 * package changes, Class.forName fails and every action silently resolves to null.
	 */
	private static String PACKAGE_NAME_ACTION = "com.sina.app.weiboheadline.article.jsbridge.action.";
	/**
	 * Dispatcher classes are named below by literal strings rather than class references, so a
	 * rename or move is not caught at compile time and only shows up as a logged error and a null
	 * dispatcher.
	 */
	private static String PACKAGE_NAME_DISPATCHER = "com.sina.app.weiboheadline.jsbridge.dispatcher.";

	/**
	 * 保存jsBridge对应action的完整路径
	 */
	private static Map<String, String> actionMap = new HashMap<String, String>();

	/**
	 * 保存jsBridge事件对应分发器的完整路径
	 */
	private static Map<String, String> eventMap = new HashMap<String, String>();

	static {
		// Keys are the action strings a page sends; one handler class may sit under several keys,
		// as ViewProfilePageAction does under both "profile" and "goProfile". HashMap.put replaces
		// on a repeated key, so a duplicate key would keep only the last registration.
		actionMap.put(ACTION_H5_LOAD_FINISH, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(H5LoadFinishAction.class));
		actionMap.put(ACTION_VIEW_IMAGE_DETAIL, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ViewImgDetailAction.class));
		actionMap.put(ACTION_VIEW_RELATIVE_ARTICLE, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ViewRelativeArticleAction.class));
		actionMap.put(ACTION_VIEW_PROFILE, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ViewProfilePageAction.class));
		actionMap.put(ACTION_VIEW_PROFILE_PAGE, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ViewProfilePageAction.class));
		actionMap.put(ACTION_LOAD_MORE_COMMENT, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(LoadMoreCommentAction.class));
		actionMap.put(ACTION_REPLY_COMMENT, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ReplyCommentAction.class));
		actionMap.put(ACTION_FEEDBACK_URL, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(FeedbackUrlAction.class));
		actionMap.put(ACTION_SHARE_WEIBO, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ShareWeiboAction.class));
		actionMap.put(ACTION_SHARE_WEIBO_IMAGE, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ShareWeiboImgAction.class));
		actionMap.put(ACTION_SHARE_WEIXIN, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ShareWeixinAction.class));
		actionMap.put(ACTION_SHARE_WEIXIN_IMAGE, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ShareWeixinImgAction.class));
		actionMap.put(ACTION_SHARE_PENGYOUQUAN, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(SharePyqAction.class));
		actionMap.put(ACTION_SHARE_PENGYOUQUAN_IMAGE, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(SharePyqImgAction.class));
		actionMap.put(ACTION_SHARE_QQ, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ShareQQAction.class));
		actionMap.put(ACTION_SHARE_QQ_IMAGE, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ShareQQImgAction.class));
		actionMap.put(ACTION_SHARE_QZONE, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ShareQZoneAction.class));
		actionMap.put(ACTION_GET_VIDEO_AXIS, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(GetVideoAxisAction.class));
		actionMap.put(ACTION_PROFILE_FOLLOW, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ProfileFollowAction.class));
		actionMap.put(ACTION_JS_CALLBACK, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(JsCallbackAction.class));
		actionMap.put(ACTION_LIKE_VIEW, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(LikeViewAction.class));
		actionMap.put(ACTION_SHARE_OPEN, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ShareOpenAction.class));
		actionMap.put(ACTION_CLICK_KEYWORD, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ClickKeywordAction.class));

		actionMap.put(ACTION_LOAD_NULL_Comment, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(LoadCommentAction.class));
		actionMap.put(ACTION_VIEW_WEIBO_DETAIL, PACKAGE_NAME_ACTION
				+ JSBridgeUtils.getActionName(ViewWeiboDetailAction.class));
		//// ---- 各事件的分发器 -----
		eventMap.put(EVENT_NETWORK_TYPE_CHANGED, PACKAGE_NAME_DISPATCHER
				+ "NetworkTypeChangedDispatcher");
		// BrowserTextSizeChangeDispatcher 事件分发器
		eventMap.put(EVENT_BROWSER_TEXT_SIZE, PACKAGE_NAME_DISPATCHER
				+ "BrowserTextSizeChangeDispatcher");
		// menuItemSelected 事件分发器
		eventMap.put(EVENT_MENU_ITEM_SELECTED, PACKAGE_NAME_DISPATCHER
				+ "BrowserItemSelectedDispatcher");
		// VisibilityChangeDispatcher 事件分发器
		eventMap.put(EVENT_VISIBILITY_CHANGE, PACKAGE_NAME_DISPATCHER
				+ "VisibilityChangeDispatcher");
		// 音量变化
		eventMap.put(EVENT_AUDIOMETERS_CHANGE, PACKAGE_NAME_DISPATCHER
				+ "VoiceVolumeDispatcher");
	}

	/**
	 * 根据action获取当前的action的实例对象
	 * 
	 * @param action
	 *            对应的action
	 * @return 当前action的实例对象
	 */
	public static JSBridgeAction getActionInstance(String action) {
		// Starts as null so that every path which cannot resolve or build a handler returns null.
		JSBridgeAction instance = null;
		// A null or empty name, or one with no entry in actionMap, returns null without any
		// reflection.
		if (!TextUtils.isEmpty(action)) {
			String actionClazz = actionMap.get(action);
			if (!TextUtils.isEmpty(actionClazz)) {
				try {
					// Needs each action class to be public with a public no-argument constructor.
					// A new object is made per call, so no instance state carries over between
					// messages. Any failure, including a class that is not a JSBridgeAction
					// (ClassCastException), is caught and logged, so callers must null-check the
					// result.
					instance = (JSBridgeAction) Class.forName(actionClazz)
							.newInstance();

				} catch (Exception e) {
					LogPrinter.logError(TAG, "jsBridge异常", e);
					instance = null;
				}
			}
		}
		return instance;
	}

	/**
	 * 获得默认需要运行的JSBridgeEventDispatcher
	 */
	public static Map<String, JSBridgeEventDispatcher> getDefaultEventDispatcherInstances() {
		// Only the text-size dispatcher is created here, keyed by its event name; if that class
		// cannot be instantiated the map comes back empty, not null.
		Map<String, JSBridgeEventDispatcher> dispatchers = new HashMap<String, JSBridgeEventDispatcher>();
		// Always non-null, because the static initialiser registers this key with a concatenated
		// string.
		String clazz = eventMap.get(EVENT_BROWSER_TEXT_SIZE);
		JSBridgeEventDispatcher dispatcher = getEventDispatcherInstance(clazz);
		if (dispatcher != null) {
			dispatchers.put(EVENT_BROWSER_TEXT_SIZE, dispatcher);
		}
		return dispatchers;
	}

	/**
	 * 获得所有JSBridgeEventDispatcher数据
	 */
	public static List<JSBridgeEventDispatcher> getEventDispatcherInstances() {
		// Builds one new dispatcher per eventMap entry; entries that fail to instantiate are
		// skipped, so the list can hold fewer than the five registered dispatchers.
		List<JSBridgeEventDispatcher> list = new ArrayList<JSBridgeEventDispatcher>();
		String clazz = null;
		JSBridgeEventDispatcher eventDsipatcher = null;
		// HashMap iteration order is unspecified, so list order does not follow registration
		// order, and event names are dropped, so callers cannot tell which dispatcher serves which
		// event.
		for (Map.Entry<String, String> entry : eventMap.entrySet()) {
			clazz = entry.getValue();
			eventDsipatcher = getEventDispatcherInstance(clazz);
			if (eventDsipatcher != null) {
				list.add(eventDsipatcher);
			}
		}
		return list;
	}

	/**
	 * 获取JSBridgeEventDispatcher数据
	 * 
	 * @param clazz
	 *            分发器的完整类名
	 */
	private static JSBridgeEventDispatcher getEventDispatcherInstance(
			String clazz) {
		JSBridgeEventDispatcher dispatcher = null;
		try {
			// A null class name makes Class.forName throw NullPointerException, which the catch
			// also turns into null; getEventDispatcher screens empty names first, and every value
			// in eventMap is a non-null string.
			Class<?> c = Class.forName(clazz);
			// The returned dispatcher is freshly constructed; neither init nor start has been
			// called on it.
			dispatcher = (JSBridgeEventDispatcher) c.newInstance();
		} catch (Exception ex) {
			LogPrinter.logError(TAG, "捕获异常", ex);
			dispatcher = null;
		}
		return dispatcher;
	}

	/**
	 * 根据事件名获取对应的jsbridge事件分发器实例
	 * @param eventname
	 */
	public static JSBridgeEventDispatcher getEventDispatcher(String eventname) {
		JSBridgeEventDispatcher eventDsipatcher = null;
		// Null or empty event names and names missing from eventMap both yield null before any
		// reflection.
		if (TextUtils.isEmpty(eventname)) {
			return null;
		}
		String clazz = eventMap.get(eventname);
		if (TextUtils.isEmpty(clazz)) {
			return null;
		}
		eventDsipatcher = getEventDispatcherInstance(clazz);
		return eventDsipatcher;
	}

	/**
	 * 获取所有的action
	 */
	public static List<String> getAllActions() {
		// Copies the keys into a new list, so callers may change it without touching actionMap;
		// order follows HashMap iteration, not registration.
		List<String> list = new ArrayList<String>();
		list.addAll(actionMap.keySet());
		return list;
	}

	/**
	 * 获取手机端所有能响应监听方法
	 */
	public static List<String> getAllDispatchers() {
		// Same copying rule as getAllActions, applied to the event names in eventMap.
		List<String> list = new ArrayList<String>();
		list.addAll(eventMap.keySet());
		return list;
	}
}
