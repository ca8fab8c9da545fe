/*
 * Opens the screen a tapped push notification points to, then reports the click to the server. The
 * PushData extra is copied into a SessionIntent whose target is chosen in order: an oid starting
 * with 1042015:twali opens GroupNewsActivity, else a non-empty s opens PushDelegateActivity or
 * MainTabActivity by its host, else a c field opens PushDelegateActivity for a feed category, else
 * an oid opens ArticleActivity. After startActivity, a PushOnClickRequest with oid, the cannel and
 * type parameters of s and the stored uid is enqueued, and its result is only logged.
 */
package com.sina.app.weiboheadline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.request.PushOnClickRequest;
import com.sina.app.weiboheadline.ui.activity.GroupNewsActivity;
import com.sina.app.weiboheadline.ui.activity.PushDelegateActivity;
import com.sina.app.weiboheadline.ui.model.PushData;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import org.json.JSONObject;

/**
 * 用户点击Notification的广播接收器
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts with the click_notification action are handled.
        if (intent != null && intent.getAction().equals("click_notification")) {
            PushData pushData = (PushData) intent.getSerializableExtra("push_data");

            SessionIntent sessionIntent = new SessionIntent();
            // Each launch gets the current millisecond time as its action, so successive intents
            // differ in action.
            sessionIntent.setAction(String.valueOf(System.currentTimeMillis()));
            String oid = pushData.getObjectid();
            sessionIntent.putExtra("oid", pushData.getObjectid());
            sessionIntent.putExtra("push_ts", pushData.getTs());
            // type and statistics_type come from the query string of s; for example s ending in
            // ?type=3&statistics_type=a gives push_type 3 and statistics_type a.
            sessionIntent.putExtra("push_type", Uri.parse(pushData.getS()).getQueryParameter("type"));
            sessionIntent.putExtra("statistics_type", Uri.parse(pushData.getS()).getQueryParameter("statistics_type"));

            //告诉原文页，此次打开原文页是来自推送
            sessionIntent.putExtra("article_from_push", 1);

            if(pushData.isXiaomiChannel()){
                sessionIntent.putExtra("from_xiaomi_channel",true);
            }

            if(!TextUtils.isEmpty(pushData.getXiaomi_msgId())){
                sessionIntent.putExtra("xiaomi_msgId",pushData.getXiaomi_msgId());
            }

            // The oid prefix test wins over s, so an oid starting with 1042015:twali opens
            // GroupNewsActivity even when a scheme is present.
            if (!TextUtils.isEmpty(oid) && oid.startsWith("1042015:twali")) {
                // 订阅栏目源
                sessionIntent.setTarget(context, GroupNewsActivity.class, "");
                // 标记从推送中跳转
                sessionIntent.putExtra("from_type", 2);
            } else if (!TextUtils.isEmpty(pushData.getS())) {
                sessionIntent.putExtra("s", pushData.getS());
                LogPrinter.logInfo("NotificationMgr", "push schema 为:" + pushData.getS());
                try {
                    Uri uri = Uri.parse(pushData.getS());
                    String schemeHost = uri.getHost();
                    // Only hosts that SchemeUtils recognises are routed to PushDelegateActivity.
                    // Any other host opens the main screen.
                    if (SchemeUtils.isKnownScheme(schemeHost)) {
                        // 交给PushDelegateActivity按外链协议跳转
                        sessionIntent.setClass(context, PushDelegateActivity.class);
                    } else {
                        sessionIntent.setClass(context, MainTabActivity.class);
                    }
                } catch (Exception e) {
                    LogPrinter.logError("NotificationMgr", "push schema异常", e);
                }
            } else if (!TextUtils.isEmpty(pushData.getC())) {
                if (!TextUtils.isEmpty(pushData.getU())) {
                    sessionIntent.putExtra("vuid", pushData.getU());
                }
                // A c field without s routes through PushDelegateActivity, carrying the category
                // in push_to_feed_cate and u as vuid when present.
                sessionIntent.setClass(context, PushDelegateActivity.class);
                // 文章推运营点推送
                sessionIntent.putExtra("push_to_feed_cate",pushData.getC());
            } else if(!TextUtils.isEmpty(oid)){
                sessionIntent.setClass(context, ArticleActivity.class);
                //告诉原文页，此次打开原文页是来自推送
                sessionIntent.putExtra("article_from_push", 1);
                sessionIntent.putExtra("mid", pushData.getMid());
            }
            // NEW_TASK is required because a receiver's Context is not an Activity.
            sessionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sessionIntent);

            LogPrinter.logError("NotificationMgr","向Server端发送此次点击行为1");
            LogPrinter.logError("NotificationMgr","我是直直的分割线---------------------------------------------------------------------------------------------------------------------");
            //打开相应的界面之后，向server端上报此次点击
            String type = Uri.parse(pushData.getS()).getQueryParameter("type");
            final String cannel = Uri.parse(pushData.getS()).getQueryParameter("cannel");
            final String uid = SettingsUtils.getSettingsPrefs().uid.get();
            PushOnClickRequest clickrequest = new PushOnClickRequest(oid,cannel,type,uid);
            // The request is tagged NotificationMgr; both outcomes are only logged, with no retry.
            clickrequest.enqueue("NotificationMgr", new HttpSuccessListener() {
                @Override
                public void onSuccess(Object response) {
                    JSONObject obj = (JSONObject) response;
                    logResponse(obj);
                }

                // A null response is logged as a fixed message instead of calling toString on it.
                public void logResponse(JSONObject obj) {
                    String hint = "返回值为null";
                    if (obj != null) {
                        hint = "返回值为:" + obj.toString();
                    }
                    LogPrinter.logInfo("NotificationMgr",hint);
                }
            }, new HttpErrorListener() {
                @Override
                public void onError(NetError error) {
                    String hint = "返回值NetError为null";
                    if (error != null) {
                        hint = "返回值NetError为:" + error.toString();
                    }
                    LogPrinter.logError("NotificationMgr",hint);
                }
            });

        }
    }
}
