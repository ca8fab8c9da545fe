/*
 * Converts relative gravity flags such as start and end into absolute left or right for a given
 * layout direction by delegating to the platform Gravity helper; the class holds no state.
 */
package com.sina.app.weiboheadline.view.arclayout;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;

public final class GravityHelper {

    // region: Constructors

    private GravityHelper() {}

    // endregion

    // region: Public Methods

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static int absoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }

    // endregion

}
