/*
 * Runs one round of cross-app wake-ups from the remote union config. start reads the stored remote
 * config and, unless union is off or the last round is too recent, walks the five component maps.
 * launchAll skips unusable entries and our own package, launch dispatches each entry by target
 * type, and every attempt is collected and written to gdlog as one type-1 record. The throttle
 * timer belongs to the instance, so it only spaces calls made on the same UnionStarter.
 */
package com.sina.push.gd.union;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sina.push.gd.json.IntentBeanConverter;
import com.sina.push.gd.json.PushEventConverter;
import com.sina.push.gd.model.GuardComponent;
import com.sina.push.gd.model.GuardLog;
import com.sina.push.gd.model.RemoteUnionConfig;
import com.sina.push.gd.model.UnionBean;
import com.sina.push.gd.model.UnionConfig;
import com.sina.push.gd.util.ElapsedTimer;
import com.sina.push.gd.util.PushLogger;
import com.sina.push.guard.GuardConfigStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联合唤起：按服务端下发的联合配置拉起其它应用的组件，每个组件带上本应用的联合名作为来源(intent_come_from)。
 * 两次唤起至少相隔配置的间隔(秒)，结果记进 gdlog
 */
public class UnionStarter {

    private static final String logTag = PushLogger.getTag(UnionStarter.class);

    private final Context context;

    /**
     * Per-instance timer; create() returns a new instance each time, so a new instance starts
     * unthrottled.
     */
    private final ElapsedTimer timer = new ElapsedTimer();

    private UnionStarter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UnionStarter create(Context context) {
        return new UnionStarter(context);
    }

    public void start(UnionConfig unionConfig) {
        RemoteUnionConfig remote = GuardConfigStore.loadRemoteGuardConfig(context, true).getUnionConfig();
        // A null unionConfig also ends the round, because its union name is needed as the source
        // for every launch.
        if (unionConfig == null || remote.isOff()) {
            PushLogger.debug(logTag, "union off");
            return;
        }
        // The first call on an instance (lastUpdate == 0) always runs. Later calls need the remote
        // interval to have passed since the last refresh.
        if (timer.lastUpdate != 0 && !timer.isExpired(remote.getIntervalTime())) {
            PushLogger.debug(logTag, "union too frequent");
            return;
        }
        // Refreshed before launching, so a round where every launch fails still counts toward the
        // interval.
        timer.refresh();
        List<GuardComponent> components = new ArrayList<GuardComponent>();
        launchAll(remote.getUnionMap(), unionConfig.getUnionName(), components);
        launchAll(remote.getActivityMap(), unionConfig.getUnionName(), components);
        launchAll(remote.getServiceMap(), unionConfig.getUnionName(), components);
        launchAll(remote.getReceiverMap(), unionConfig.getUnionName(), components);
        launchAll(remote.getProviderMap(), unionConfig.getUnionName(), components);
        // Nothing is logged when every entry was skipped or no map is present.
        if (!components.isEmpty()) {
            GuardLog log = new GuardLog();
            // Type 1 marks a union round; EventLogger uses type 2 for third-party calls.
            log.setType(1);
            log.setComponents(components);
            JSONObject json = PushEventConverter.INSTANCE.toJsonObject(log);
            if (json != null) {
                com.sina.push.util.PushLogger.getInstance(context).logJson(json);
            }
        }
    }

    private void launchAll(Map<String, UnionBean> beans, String from, List<GuardComponent> results) {
        if (beans == null) {
            return;
        }
        for (UnionBean bean : beans.values()) {
            int type = bean.resolveTargetType();
            // Type 0 entries cannot be launched, and entries in our own package are skipped so the
            // app never wakes itself.
            if (type == 0 || context.getPackageName().equals(bean.getPackageName())) {
                continue;
            }
            GuardComponent result = new GuardComponent();
            result.setPackageName(bean.getPackageName());
            result.setComponentName(bean.getComponent());
            result.setAction(bean.getAction());
            // Result 0 means launched and 1 means failed.
            result.setResult(launch(bean, type, from) ? 0 : 1);
            results.add(result);
        }
    }

    /**
     * 目标类型(UnionBean.resolveTargetType)：1组件、4间接组件按种类位启动，2服务，5广播，3向provider写入
     */
    private boolean launch(UnionBean bean, int type, String from) {
        // Returns true when the launch call went through. For a service, it is true only if
        // startService returned a component. Any exception gives false.
        try {
            if (type == 3) {
                // Type 3 inserts the bean's values, plus the source name, into the bean's provider
                // URI instead of sending an intent.
                android.content.ContentValues values = IntentBeanConverter.toContentValues(bean);
                values.put("intent_come_from", from);
                context.getContentResolver().insert(Uri.parse(bean.getCpUri()), values);
                return true;
            }
            Intent intent = new Intent();
            if (bean.getAction() != null) {
                intent.setAction(bean.getAction());
            }
            // Accepts the flattened "package/class" form first. If that fails, it pairs the bean's
            // package with the raw component string.
            ComponentName component = ComponentName.unflattenFromString(bean.getComponent());
            if (component == null && bean.getPackageName() != null) {
                component = new ComponentName(bean.getPackageName(), bean.getComponent());
            }
            intent.setComponent(component);
            Bundle extras = IntentBeanConverter.toBundle(bean);
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.putExtra("intent_come_from", from);
            // Type 5 always broadcasts. Type 2 always goes to startService. Types 1 and 4
            // broadcast when the receiver flag is set, start an activity when only the activity
            // flag is set, and start a service otherwise.
            if (type == 5 || (type != 2 && bean.hasReceiverFlag())) {
                context.sendBroadcast(intent);
            } else if (type != 2 && bean.hasActivityFlag()) {
                // NEW_TASK is needed because the context is the application context, not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                return context.startService(intent) != null;
            }
            return true;
        } catch (Exception e) {
            PushLogger.errorWithThrowable(logTag, "union launch failed: " + bean, e);
            return false;
        }
    }
}
