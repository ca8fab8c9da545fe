/*
 * Reads and resets the PackageManager enabled state of a component in the caller's own package,
 * looked up by class name. BootReceiver and ShutdownReceiver use this pair to see whether the
 * other receiver's state was changed.
 */
package com.sina.push.gd.daemon;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentUtil {

    public static void resetComponentState(final Context context, String componentClassName) {
        // DONT_KILL_APP keeps the running process alive while the setting changes.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context.getPackageName(), componentClassName),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * True only for COMPONENT_ENABLED_STATE_DEFAULT, so an explicit enabled state counts as
     * changed, just as disabled does.
     */
    public static boolean isComponentDefault(final Context context, String componentClassName) {
        return context.getPackageManager().getComponentEnabledSetting(
                new ComponentName(context.getPackageName(), componentClassName))
        == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    }
}
