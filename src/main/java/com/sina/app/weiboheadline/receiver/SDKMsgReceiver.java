/*
 * Dispatches broadcasts from the push SDK by their int action extra. For push data, the packet's
 * source JSON is parsed into PushData, the object id it targets is recorded with ActionUtils, and
 * the PushData is handed to PushService. A gdid message stores a changed gdid and re-registers
 * through PushManager; aid and channel-built messages are logged and toasted; other actions do
 * nothing.
 */
package com.sina.app.weiboheadline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ObjectSimpleAction;
import com.sina.app.weiboheadline.manager.PushManager;
import com.sina.app.weiboheadline.services.PushService;
import com.sina.app.weiboheadline.ui.model.PushData;
import com.sina.app.weiboheadline.ui.model.PushDataPacketSrcData;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.push.MPSConsts;
import com.sina.push.model.ControlInfo;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.message.AppIdentityMessage;
import com.sina.push.util.Logger;

public class SDKMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.log("SDKMsgReceiver receive Msg.....");
        // 处理MPS 发送的消息，考初步要处理的是推送消息，aid， gdid，以及渠道是否创建完成等
        final int action = intent.getIntExtra("action", -1);
        switch (action) {
            case MPSConsts.MSG_TYPE_MPS_PUSH_DATA:
                // 推送消息
                PushDataPacket data = intent.getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
                if (data != null) {
                    // The packet's raw JSON wraps the payload: PushDataPacketSrcData is parsed
                    // first and its extra becomes the PushData.
                    String srcJson = data.getSrcJson();
                    PushData extra = null;
                    try {
                        //解析src_data
                        PushDataPacketSrcData src_data = JsonUtils.fromJson(srcJson, PushDataPacketSrcData.class);
                        if (src_data != null) {
                            //从src_data中获取extra
                            extra = src_data.getExtra();
                        }
                    } catch (Exception e) {
                        // Malformed JSON is logged and leaves extra null, so neither tracking nor
                        // the service start follows.
                        LogPrinter.logError("SDKMsgReceiver","解析PushData异常",e);
                    }

                    //对extra进行打码记录
                    if (extra != null) {
                        try {
                            String scheme = extra.getS();
                            String oid = null;
                            if (!TextUtils.isEmpty(scheme)) {
                                Uri uri = Uri.parse(scheme);
                                String schemeHost = uri.getHost();
                                // images and topic schemes carry the id in pageId, others in oid;
                                // for example host topic with ?pageId=42 records 42, and with no
                                // scheme the PushData's objectid is used.
                                if (TextUtils.equals(schemeHost, "images") || TextUtils.equals(schemeHost, "topic")) {
                                    oid = uri.getQueryParameter("pageId");
                                } else {
                                    oid = uri.getQueryParameter("oid");
                                }
                            } else {
                                oid = extra.getObjectid();
                            }
                            ActionUtils.saveAction(new ObjectSimpleAction(oid));
                        } catch (Exception e) {
                            // A tracking failure is logged but does not stop the push from being
                            // handed to the service below.
                            LogPrinter.logError("SDKMsgReceiver", "scheme 打码记录异常", e);
                        }

                        //对extra进行处理
                        Intent i = new Intent(context, PushService.class);
                        // The PushData travels to PushService serialized as the payload extra,
                        // together with notify_data_type 1.
                        i.putExtra("notify_data_type", 1);
                        i.putExtra("payload", extra);
                        context.startService(i);
                    }

                }
                break;
            case MPSConsts.MSG_TYPE_GET_GDID:
                Bundle gdidBundle = intent.getBundleExtra("KEY_MSG_GDID");
                // The gdid arrives as a Bundle that AppIdentityMessage rebuilds via fromBundle.
                AppIdentityMessage appIdentityMessage = (AppIdentityMessage) new AppIdentityMessage().fromBundle(gdidBundle);
                LogPrinter.logInfo("SDKMsgReceiver","SDKMsgReceiver gdid ===========" + appIdentityMessage.getGdid());

                // 判断gdid是否发生变化
                String oldGdid = SettingsUtils.getSettingsPrefs().gdid.get();
                // A null stored gdid counts as a change, so the first gdid is saved and
                // registerDefault runs; an equal gdid skips both.
                if (oldGdid != null && oldGdid.equals(appIdentityMessage.getGdid())) {
                    LogPrinter.logInfo("SDKMsgReceiver","不更新gdid");
                } else {
                    LogPrinter.logInfo("SDKMsgReceiver","更新gdid，oldgdid : " + oldGdid);
                    // The new gdid is committed before re-registering.
                    SettingsUtils.getSettingsPrefs().gdid.put(appIdentityMessage.getGdid()).commit();
                    PushManager.getInstance().registerDefault();
                }
                break;
            case MPSConsts.MSG_TYPE_SAE_DATA:
                //获取aid
                String aid = intent.getStringExtra("KEY_MSG_SAE_DATA");
                Logger.log("SDKMsgReceiver aid ===========" + aid);
                CommonUtils2.showShortToast("aid:" + aid);
                break;
            case MPSConsts.MSG_CHANNEL_HAS_BEEN_BUILDED:
                Logger.log("MPSConsts.MSG_CHANNEL_HAS_BEEN_BUILDED!");
                // Channel setup completion is only logged and toasted.
                CommonUtils2.showShortToast("MSG_CHANNEL_HAS_BEEN_BUILDED");
                break;
            case MPSConsts.MSG_TYPE_COMMAND_INFO:
                ControlInfo info = intent.getParcelableExtra("KEY_MSG_COMMAND_INFO");
                break;
            default:
                break;
        }
    }
}
