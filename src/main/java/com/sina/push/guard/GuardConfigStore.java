/*
 * Keeps guard data in preferences through PrefsHelper: the server config as raw JSON, the time it
 * was fetched, the proxy service name, the main-process start time and the boot-guard time. The
 * JSON is stored as given and parsed again on every load. As a result, getRgcVersion and
 * getRgcFetchInterval each parse it once. Time values go through the Multi accessors.
 */
package com.sina.push.guard;

import android.content.Context;

import com.sina.push.gd.json.ConfigBeanConverter;
import com.sina.push.gd.model.RemoteAccountConfig;
import com.sina.push.gd.model.RemoteDaemonConfig;
import com.sina.push.gd.model.RemoteGuardConfig;
import com.sina.push.gd.model.RemoteUnionConfig;
import com.sina.push.gd.util.ElapsedTimer;
import com.sina.push.gd.util.PrefsHelper;

/**
 * 守护的持久数据：服务端下发的守护配置(JSON)及其拉取时间、代理服务名、主进程启动时间、开关机守护时间。
 * 时间类数据各进程共用
 */
public class GuardConfigStore {

    private static final String KEY_RGC = "rgc";
    private static final String KEY_RGC_TIME = "rgc_time";
    private static final String KEY_PROXY_SERVICE = "proxy_service";
    private static final String KEY_MAIN_START_TIME = "main_start_time";
    private static final String KEY_BOOT_GUARD_TIME = "boot_guard_time";

    /**
     * 读出服务端配置；没有或无法解析时为空配置(拉取间隔3600秒)。withDefaults 为true时缺少的各段用默认值补上
     */
    public static RemoteGuardConfig loadRemoteGuardConfig(Context context, boolean withDefaults) {
        RemoteGuardConfig config = null;
        String json = PrefsHelper.getString(context, KEY_RGC, null);
        if (json != null) {
            config = ConfigBeanConverter.INSTANCE.fromJsonString(json);
        }
        // If no JSON is stored or the converter returns null, callers still get a non-null config
        // with a 3600-second fetch interval.
        if (config == null) {
            config = new RemoteGuardConfig();
            config.setFetchInterval(3600L);
        }
        // When withDefaults is false, missing sections stay null and BaseGuard treats those guards
        // as on. When it is true, each missing section is replaced by its createDefault value.
        if (withDefaults) {
            if (config.getAccountConfig() == null) {
                config.setAccountConfig(RemoteAccountConfig.createDefault());
            }
            if (config.getDaemonConfig() == null) {
                config.setDaemonConfig(RemoteDaemonConfig.createDefault());
            }
            if (config.getUnionConfig() == null) {
                config.setUnionConfig(RemoteUnionConfig.createDefault());
            }
        }
        return config;
    }

    /**
     * 存下配置原文，并记下这次拉取的时间(秒)
     */
    public static void saveRemoteGuardConfig(Context context, String json) {
        PrefsHelper.putString(context, KEY_RGC, json);
        // The fetch time is taken when the config is saved, in ElapsedTimer seconds. The next
        // shouldFetchConfig check measures from that moment.
        PrefsHelper.putLongMulti(context, KEY_RGC_TIME, ElapsedTimer.nowSeconds());
    }

    public static String getRgcVersion(Context context) {
        String version = loadRemoteGuardConfig(context, false).getVersion();
        // A missing version becomes "" so callers always get a non-null string.
        return version == null ? "" : version;
    }

    public static long getRgcFetchInterval(Context context) {
        // This is 3600 when nothing valid is stored, because of the fallback in
        // loadRemoteGuardConfig.
        return loadRemoteGuardConfig(context, false).getFetchInterval();
    }

    /**
     * 距上次拉取配置已过 interval 秒
     */
    public static boolean shouldFetchConfig(Context context, long nowSeconds, long interval) {
        // A fetch time that was never saved reads as 0. The decision then rests entirely on
        // ElapsedTimer.isIntervalElapsed.
        long last = PrefsHelper.getLongMulti(context, KEY_RGC_TIME, 0L);
        return ElapsedTimer.isIntervalElapsed(nowSeconds, last, interval);
    }

    public static String getProxyService(Context context) {
        return PrefsHelper.getString(context, KEY_PROXY_SERVICE, null);
    }

    public static void saveProxyService(Context context, String proxyService) {
        PrefsHelper.putString(context, KEY_PROXY_SERVICE, proxyService);
    }

    public static void saveMainStartTime(Context context, long time) {
        PrefsHelper.putLongMulti(context, KEY_MAIN_START_TIME, time);
    }

    public static void saveBootGuardTime(Context context, long time) {
        PrefsHelper.putLongMulti(context, KEY_BOOT_GUARD_TIME, time);
    }
}
