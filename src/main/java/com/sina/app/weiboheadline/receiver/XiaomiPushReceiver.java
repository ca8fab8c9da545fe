/*
 * Receives Xiaomi push SDK callbacks: a successful register command stores its first argument as
 * PushHelper.alias, while arriving notifications and pass-through messages both go through
 * handlePushData. That method URL-decodes the content, parses it as PushData, records the target
 * object id with ActionUtils, copies the title and message id from the Xiaomi message, marks it as
 * Xiaomi-channel and shows it via PushNotificationManager. Clicks are left to the SDK base class.
 */
package com.sina.app.weiboheadline.receiver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ObjectSimpleAction;
import com.sina.app.weiboheadline.push.PushHelper;
import com.sina.app.weiboheadline.ui.model.PushData;
import com.sina.app.weiboheadline.ui.notification.PushNotificationManager;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URLDecoder;
import java.util.List;

/**
 * 小米推送的receiver
 */

public class XiaomiPushReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // 注册成功时保存返回的第一个参数
        if ("register".equals(command) && message.getResultCode() == 0L) {
            // A result code of 0 means success; any other code leaves the alias unchanged.
            PushHelper.alias = arguments.get(0);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context paramContext,
                                             MiPushMessage message) {
        // Only the superclass behaviour runs on click.
        super.onNotificationMessageClicked(paramContext, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
        handlePushData(context,message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context,
                                            MiPushMessage message) {
        // Pass-through messages are treated exactly like arrived notifications, so both show a
        // local notification.
        handlePushData(context,message);
    }

    public void handlePushData(Context context, MiPushMessage message){
        try{
            if(AppState.isTestServer){
                CommonUtils2.showShortToast("小米通道PUSH");
            }

            // The content is URL-encoded JSON; decoding as UTF-8 comes before parsing.
            String result = URLDecoder.decode(message.getContent(), "UTF-8");

            // Blank content is dropped without a notification or tracking.
            if(result == null || TextUtils.isEmpty(result.trim())){
                return;
            }
            LogPrinter.logError("XiaomiPushReceiver", "result为" + result);
            PushData data = JsonUtils.fromJson(result,PushData.class);

            //对推送数据进行打码记录
            String scheme = data.getS();
            String oid = null;
            // Same id rule as SDKMsgReceiver: host images or topic uses pageId, other hosts use
            // oid, and a missing scheme falls back to objectid.
            if (!TextUtils.isEmpty(scheme)){
                Uri uri = Uri.parse(scheme);
                String schemeHost = uri.getHost();
                if (TextUtils.equals(schemeHost, "images") || TextUtils.equals(schemeHost, "topic")) {
                    oid = uri.getQueryParameter("pageId");
                } else {
                    oid = uri.getQueryParameter("oid");
                }
            } else {
                oid = data.getObjectid();
            }
            ActionUtils.saveAction(new ObjectSimpleAction(oid));

            //在小米PUSH中，title字段在message中
            data.setTitle(message.getTitle());

            //标记来自小米通道
            data.setIsXiaomiChannel(true);

            //在小米PUSH中，messageId字段在message中
            data.setXiaomi_msgId(message.getMessageId());

            // Title, channel flag and message id are set first so the PushData behind the shown
            // notification carries them.
            PushNotificationManager.getInstance(context).showNotification(data);

            // The c field is only reported through a toast and log here.
            if(!TextUtils.isEmpty(data.getC())){
                CommonUtils2.showShortToast("xiaomi_getFields_c:" + data.getC());
                LogPrinter.logError("XiaomiPushReceiver", "pushData.getC():" + data.getC());
            } else {
                CommonUtils2.showShortToast("xiaomi_getFields_c为空");
                LogPrinter.logError("XiaomiPushReceiver", "getFields_c为空");
            }
        } catch (Exception e){
            // Any failure, such as a decode or JSON error, is printed and the message is dropped.
            e.printStackTrace();
        }
    }
}
