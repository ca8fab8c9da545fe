/*
 * Asks Robolectric's package manager which broadcast receivers in the app's own package answer the
 * clock-changed action, and passes only if TimeSetReceiver is among them.
 */
package com.sina.app.weiboheadline.receiver;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The clock-changed receiver only logs (and the app's log printer prints nothing); it is registered for TIME_SET. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeSetReceiverTest {

    @Test
    public void theManifestRegistersItForAClockChange() {
        // Intent.ACTION_TIME_CHANGED is the TIME_SET broadcast; the package restriction keeps the
        // query to receivers declared by this app.
        Intent timeSet = new Intent(Intent.ACTION_TIME_CHANGED).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        boolean found = false;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(timeSet, 0)) {
            // Matches are OR-ed in, so the receiver's place in the result list and any other
            // matches do not matter; an empty result leaves it false.
            found |= TimeSetReceiver.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(found);
    }
}
