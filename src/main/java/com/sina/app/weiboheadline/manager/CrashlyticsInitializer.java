/*
 * Registers Crashlytics with Fabric for the given context, its core built with disabled(false) so
 * crash reporting is switched on.
 */
package com.sina.app.weiboheadline.manager;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsInitializer {

    public static void initCrashlytics(Context context) {
        Fabric.with(context, new Crashlytics.Builder().core(
                new CrashlyticsCore.Builder().disabled(false).build()
        ).build());
    }
}
