/*
 * Opens the main screen by its channel link and checks two paths. A tap on the bottom bar's second
 * item must bring up the discovery fragment under tag "1", whose first fresh-news card opens
 * FreshNewsDetailActivity with the same title. With location and phone permissions granted and a
 * GSM cell set on the shadow telephony manager, opening the screen must send that cell to
 * push/register under the stored gdid and leave the server's answer as the location manager's last
 * latitude.
 */
package com.sina.app.weiboheadline.mainfeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.discovery.main.MainDiscoveryFragment;
import com.sina.app.weiboheadline.location.WeiboLocationManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's tabs, switched by a tap on the bottom bar; a fresh-news card of the discovery tab opens its detail; the device located. */
public class MainTabActivityTest extends ScreenTest {
    @Test
    public void theDiscoveryTabShowsFreshNewsWhoseCardOpensItsDetail() throws Exception {
        FragmentActivity main = open("weiboheadlines://channel", MainTabActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        settle();
        final Fragment discovery = main.getSupportFragmentManager().findFragmentByTag("1");
        assertTrue(discovery instanceof MainDiscoveryFragment);
        final ViewGroup cards = (ViewGroup) discovery.getView().findViewById(R.id.feed_list_fresh_news).findViewById(R.id.listview);
        assertTrue(waitFor(() -> cards.getChildCount() > 0));
        // Read before the click so the detail screen's title can be compared with the card it came
        // from.
        String title = ((TextView) cards.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();

        cards.getChildAt(0).performClick();
        final Activity detailScreen = start(next(main), FreshNewsDetailActivity.class);
        assertTrue(waitFor(() -> detailScreen.findViewById(R.id.tv_freshnews_content_title) != null));
        assertEquals(title, ((TextView) detailScreen.findViewById(R.id.tv_freshnews_content_title)).getText().toString());
    }

    /**
     * With its permissions granted the main screen locates the device: the cell it is on goes
     * to the server under the device's gdid, and the place that the server answers is the last one.
     */
    @Test
    public void theMainScreenLocatesTheDeviceByItsCell() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the screen opens, so it becomes the device_key sent with push/register.
        SettingsUtils.getSettingsPrefs().gdid.put("gd-1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator("46000");
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4301, 20761);
        phone.setCellLocation(cell);
        // Clears the location manager's singleton so that one made by an earlier test, with its
        // old state, is not reused.
        ReflectionHelpers.setStaticField(WeiboLocationManager.class, "instance", null);

        open("weiboheadlines://channel", MainTabActivity.class);
        // The cid 20761 given to setLacAndCid is what the register request must carry as cell_id.
        assertTrue(served("push/register", "device_key=gd-1").contains("\"cell_id\":20761"));
        // lastLatitude is a private field read by reflection; waitFor polls until the location
        // manager has taken the server's answer.
        assertTrue(waitFor(() -> ReflectionHelpers.<Double>getField(WeiboLocationManager.getInstance(app), "lastLatitude") == 39.9087));
    }
}
