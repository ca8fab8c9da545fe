package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's kit loader (crash reporting is not rebuilt): the kits are not started.
 */
public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
