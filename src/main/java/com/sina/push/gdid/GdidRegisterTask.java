/*
 * Registers the device for a gdid on a background thread. run() packs the registrar's app, device
 * and config values into a Bundle, posts it through HttpUtils.postMultipart, and hands a parsed id
 * to GdidRegistrar.handleGdid. Failed attempts are counted in retryCount and separated by growing
 * sleeps. When the tenth failure is an exception, the outer handler records the error and sends a
 * CMD_SWITCH_USER command to the push service. When the tenth failure is a reply without an id,
 * the thread simply ends.
 */
package com.sina.push.gdid;

import android.content.Intent;
import android.os.Bundle;

import com.sina.push.channel.MPSChannel;
import com.sina.push.exception.ApiException;
import com.sina.push.exception.PushParseException;
import com.sina.push.parser.JsonResponseParser;
import com.sina.push.response.PushResult;
import com.sina.push.util.LogManager;
import com.sina.push.util.Logger;
import com.sina.push.util.PushLogger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.util.UUID;

class GdidRegisterTask implements Runnable {
    final GdidRegistrar registrar;
    /**
     * Failed attempts so far. Both the loop guard and nextRetryDelay read it, and each new task
     * starts it at 0.
     */
    int retryCount ;

    GdidRegisterTask(GdidRegistrar context) {
        this.registrar = context;
        this.retryCount = 0;
    }

    // exponential backoff starting at 10 s, capped at 10 min
    private long nextRetryDelay() {
        long delay = (long) (10000 * Math.pow(2, this.retryCount));
        if (delay > 600000L) {
            delay = 600000L;
        }
        return delay;
    }

    @Override
    public void run() {
        try {
            Logger.info("RegisterGdid Start");
            String appId = registrar.appId;
            String deviceSerial = registrar.config.getAid();
            String deviceId = PushPreference.getDeviceId(registrar.context);
            String mac = registrar.config.getSocketAction();
            // Generated once per run, so every retry in this run sends the same txt value.
            String txt = UUID.randomUUID().toString();
            String deviceKey = registrar.deviceKey;
            String canPush = String.valueOf(registrar.config.getCanPush());
            String lang = registrar.config.getLang();
            String ua = registrar.config.getUserAgent();
            String oaid = registrar.oaid;
            String gdid=registrar.gdid;
            String wm = registrar.config.getWm();
            String vfrom = registrar.config.getFromValue();
            // Filled once before the loop, so all retries post identical parameters and config
            // values are not re-read between attempts.
            Bundle map = new Bundle();
            map.putString("app_id", appId);
            map.putString("device_serial", deviceSerial);
            map.putString("device_id", deviceId);
            map.putString("mac", mac);
            map.putString("txt", txt);
            map.putString("device_key", deviceKey);
            map.putString("can_push", canPush);
            map.putString("lang", lang);
            map.putString("ua", ua);
            map.putString("oaid", oaid);
            map.putString("gdid", gdid);
            map.putString("wm", wm);
            map.putString("from", vfrom);
            while (true) {
                // Only a reply without an id reaches this with a count of 10, since the exception
                // paths rethrow themselves. This return ends the thread with no restart intent.
                if (retryCount >= 10) {
                    return;
                }
                Logger.info("RegisterGdid mRetryTimes :" + retryCount);
                try {
                    String result = HttpUtils.postMultipart("http://api.push.example/2/push/register", map, registrar.context);
                    // The error check runs before parsing. An ApiException or PushParseException
                    // raised by either call is counted and retried below.
                    JsonResponseParser.checkError(result);
                    PushResult registerResult = JsonResponseParser.parseRegisterResult(result);
                    Logger.info("RegisterGdid result: " + registerResult);
                    LogManager.getInstance(registrar.context)
                            .recordNetLog("http://api.push.example/2/push/register");

                    if (registerResult != null && registerResult.getId() != null) {
                        String gdidStr = registerResult.getId();
                        // The stored upload token is the gdid that handleGdid last saved. Both
                        // branches still call handleGdid, so this comparison only chooses the log
                        // line.
                        String local_gdid = registrar.config.getUploadToken();
                        if (!gdidStr.equals(local_gdid)) {
                            Logger.notice("gdid changed!");
                        } else {
                            Logger.notice("gdid not changed!");
                        }
                        registrar.handleGdid(gdidStr, registrar.context);
                        return;
                    }
                    // A reply with no id counts as a failure but logs no error, and the loop
                    // sleeps before trying again.
                    retryCount++;
                } catch (IOException ioe) {
                    // Each catch counts the attempt first. On the tenth failure it rethrows to the
                    // outer handler instead of sleeping.
                    retryCount++;
                    if (retryCount >= 10) {
                        throw ioe;
                    }
                    Logger.error("get gdid err", ioe);
                } catch (PushParseException parseEx) {
                    retryCount++;
                    if (retryCount >= 10) {
                        throw parseEx;
                    }
                    Logger.error("get gdid err", parseEx);
                } catch (ApiException apiException) {
                    retryCount++;
                    if (retryCount >= 10) {
                        throw apiException;
                    }
                    Logger.error("get gdid err", apiException);
                }

                // retryCount is already incremented here, so the waits are 20 s, 40 s, 80 s, 160 s
                // and 320 s. From a count of 6 onwards, 640 s is cut to 600 s.
                Thread.sleep(nextRetryDelay());
            }
        } catch (Exception e) {
            LogManager.getInstance(registrar.context).recordRequestError(e, "http://api.push.example/2/push/register");
            PushLogger.getInstance(registrar.context).logError(e);
            e.printStackTrace();
            Logger.notice("Gdid Register failed! ReStart Push!");
            Intent registrarintent = new Intent(registrar.config.getServiceAction());
            registrarintent.putExtra("key.command.channel", registrar.config.getPushChannel());
            registrarintent.putExtra("key.command", MPSChannel.CMD_SWITCH_USER);
            registrar.context.startService(PushUtils.toExplicitIntent(registrar.context, registrarintent));

        }
    }
}
