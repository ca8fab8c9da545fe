package cn.shuzilm.core;

import android.content.Context;

/**
 * Stand-in for a device-fingerprint / channel-statistics SDK (not rebuilt): nothing is sent.
 */
public class Main {

    public static void go(Context context, String deviceId, String aesCode) {
    }
}
