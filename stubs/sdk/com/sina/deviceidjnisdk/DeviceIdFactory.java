package com.sina.deviceidjnisdk;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the native device-id SDK (a device service, not rebuilt): the id is the
 * platform's ANDROID_ID.
 */
public class DeviceIdFactory {

    private final Context context;

    private DeviceIdFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceIdFactory getInstance(Context context) {
        return new DeviceIdFactory(context);
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
