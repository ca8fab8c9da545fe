/*
 * Downloads the remote guard config over HTTP and, if it parses, stores the raw JSON and announces
 * it with two broadcasts. fetchConfig takes the URL from the local ConfigConfig, posts it along
 * with the stored version, and passes the response to updateConfig. updateConfig is public and
 * static, so a caller that already holds a response string can use it directly.
 */
package com.sina.push.gd.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.push.exception.PushParseException;
import com.sina.push.gdid.HttpUtils;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.guard.GuardBroadcaster;
import com.sina.push.guard.GuardConfigStore;
import com.sina.push.gd.json.ConfigBeanConverter;
import com.sina.push.gd.model.ConfigConfig;
import com.sina.push.gd.model.GuardConfig;
import com.sina.push.gd.model.RemoteGuardConfig;
import com.sina.push.gd.util.PushLogger;

public class GuardConfigFetcher {
    private static final String logTag = PushLogger.getTag(GuardConfigFetcher.class);
    private Context context;

    /**
     * Keeps the application context rather than the one passed in, so the fetcher does not hold on
     * to a shorter-lived context.
     */
    private GuardConfigFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GuardConfigFetcher create(Context context) {
        return new GuardConfigFetcher(context);
    }

    /**
     * Parses before saving, so a response that fails to parse never replaces the stored config; in
     * that case it throws PushParseException and sends no broadcast. Saving comes before the
     * broadcasts so listeners read the new value.
     */
    public static void updateConfig(Context context, String result) throws PushParseException {
        PushLogger.debug(logTag, "updateGuardConfig result:" + result);
        RemoteGuardConfig remoteConfig = ConfigBeanConverter.INSTANCE.fromJsonString(result);
        if (remoteConfig == null) {
            PushLogger.debug(logTag, "Invalid RGuardConfig value");
            throw new PushParseException("Unable to parse RGuardConfig");
        }
        PushLogger.debug(logTag, "Valid RGuardConfig value, update into SP");
        GuardConfigStore.saveRemoteGuardConfig(context, result);
        GuardBroadcaster.sendLocalNewDataBroadcast(context);
        GuardBroadcaster.sendSibUpdateBroadcast(context);
    }

    /**
     * Does no network work when settings or its ConfigConfig is null, when that config reports
     * enabled, or when the URL is empty. The request body carries the stored version under the key
     * "version".
     */
    public RemoteGuardConfig fetchConfig(GuardConfig settings) {
        PushLogger.debug(logTag, "fetchRGuardConfig");
        if (settings == null) {
            return null;
        }
        ConfigConfig configConfig = settings.getConfigConfig();
        if (configConfig == null || configConfig.isEnabled()) {
            return null;
        }
        String url = configConfig.getConfigUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bundle params = new Bundle();
        try {
            String version = GuardConfigStore.getRgcVersion(context);
            params.putString("version", version);
            NetworkMonitor.prepare(context);
            String result = HttpUtils.postMultipart(url, params, context);
            PushLogger.debug(logTag, "fetchRGuardConfig result:" + result);
            updateConfig(context, result);
        } catch (Exception e) {
            PushLogger.errorWithThrowable(logTag, "Catch Exception when fetchRGuardConfig.", e);
        }

        return null;
    }
}
