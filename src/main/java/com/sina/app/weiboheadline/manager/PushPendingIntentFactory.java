/*
 * Builds the PendingIntent that a push notification opens: common push extras first, then the
 * first matching route picks the target screen and its extras. Routes are tried in order: an
 * object id beginning with 1042015:twali, a non-empty s scheme, a non-empty c category, then any
 * other non-empty object id; if none applies, no target class is set.
 */
package com.sina.app.weiboheadline.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.ui.activity.GroupNewsActivity;
import com.sina.app.weiboheadline.ui.activity.PushDelegateActivity;
import com.sina.app.weiboheadline.ui.model.PushData;

public class PushPendingIntentFactory {

    private static PushPendingIntentFactory instance;

    private PushPendingIntentFactory() {

    }

    public static PushPendingIntentFactory getInstance() {
        if (instance == null)
            instance = new PushPendingIntentFactory();
        return instance;
    }

    public PendingIntent buildPendingIntent(Context context, PushData  pushData) {

        SessionIntent intent = new SessionIntent();
        // A per-call action keeps the intents distinct, so PendingIntent.getActivity with the
        // shared request code 0 does not hand back an earlier notification's PendingIntent.
        intent.setAction(String.valueOf(System.currentTimeMillis()));

        String objectId = pushData.getObjectid();
        intent.putExtra("oid", pushData.getObjectid());
        intent.putExtra("push_ts", pushData.getTs());
        // s is parsed here, outside any try block and before its emptiness check below; push_type
        // is null when s has no type parameter.
        Uri suri = Uri.parse(pushData.getS());
        intent.putExtra("push_type", suri.getQueryParameter("type"));
        intent.putExtra("article_from_push", 1);

        //小米
        if (pushData.isXiaomiChannel()) {
            intent.putExtra("from_xiaomi_channel", true);
        }
        if (!TextUtils.isEmpty(pushData.getXiaomi_msgId()))
            intent.putExtra("xiaomi_msgId", pushData.getXiaomi_msgId());

        // Example: object id 1042015:twali... with s also set goes to GroupNewsActivity, and s is
        // never added as an extra.
        if (!TextUtils.isEmpty(objectId) && objectId.startsWith("1042015:twali")) {
            intent.setTarget(context, GroupNewsActivity.class, "");
            intent.putExtra("from_type", 2);
        } else if (!TextUtils.isEmpty(pushData.getS())) {
            intent.putExtra("s", pushData.getS());
            LogPrinter.logInfo("HuaweiMSManager", "push schema 为:" + pushData.getS());
            try {
                Uri uri = Uri.parse(pushData.getS());

                // A known host goes to PushDelegateActivity. Any other host opens the main
                // screen, the intent still carrying s.
                if (SchemeUtils.isKnownScheme(uri.getHost())) {
                    intent.setClass(context, PushDelegateActivity.class);
                } else {
                    intent.setClass(context, MainTabActivity.class);
                }
            } catch (Exception e) {
                // If parsing throws, the intent keeps the s extra but has no target class.
                LogPrinter.logError("HuaweiMSManager", "push schema异常", e);
            }
        } else if (!TextUtils.isEmpty(pushData.getC())) {
            // vuid is added only when u is non-empty; the category itself goes in
            // push_to_feed_cate.
            if (!TextUtils.isEmpty(pushData.getU()))
                intent.putExtra("vuid", pushData.getU());

            intent.setClass(context, PushDelegateActivity.class);
            intent.putExtra("push_to_feed_cate", pushData.getC());
        } else if (!TextUtils.isEmpty(objectId)) {
            intent.setClass(context, ArticleActivity.class);
            intent.putExtra("article_from_push", 1);
            intent.putExtra("mid", pushData.getMid());
        }

        // NEW_TASK is needed because the activity is started from a notification rather than from
        // inside an existing activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

    }
}
