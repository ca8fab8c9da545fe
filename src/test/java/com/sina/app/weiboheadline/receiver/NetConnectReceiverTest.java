/*
 * Sends CONNECTIVITY_ACTION twice to the app's own package and counts the EventBus events the
 * receiver posts: first with no Wi-Fi info set, then with Wi-Fi reported as connected.
 */
package com.sina.app.weiboheadline.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sina.app.weiboheadline.event.MobileNetworkEvent;
import com.sina.app.weiboheadline.event.NetworkConnectedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.greenrobot.event.EventBus;

/** A connectivity change reaches the manifest's receiver, which tells the app what it now has. */
@RunWith(RobolectricTestRunner.class)
public class NetConnectReceiverTest {

    /**
     * Subscriber that counts each event type; greenrobot EventBus delivers to public onEvent
     * methods by their parameter type, so each counter grows once per event posted.
     */
    public static class Events {
        int mobile;
        int connected;

        public void onEvent(MobileNetworkEvent event) {
            mobile++;
        }

        public void onEvent(NetworkConnectedEvent event) {
            connected++;
        }
    }

    @Test
    public void aMobileConnectionAndAWifiReconnectAreAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // One intent is reused for both broadcasts; setPackage keeps it to the app's own
        // receivers.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName());

        app.sendBroadcast(change); // the device starts on mobile data
        // Delivery happens on the main looper, so it is idled before the counters are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.mobile);
        assertEquals(0, events.connected);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi info is changed, and the second broadcast must then produce exactly one
        // connected event.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.connected);
        EventBus.getDefault().unregister(events);
    }
}
