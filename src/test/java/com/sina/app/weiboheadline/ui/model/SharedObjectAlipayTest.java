/*
 * Shares a SharedObject of the Alipay-friends type from a bare activity, in two cases. In the
 * first, no Alipay package is installed; in the second, an Alipay activity answers plain-text
 * ACTION_SEND. Without the package a toast with the not-installed string is expected. With it, the
 * started intent must name the Alipay package and carry the page URL with "fr=ap" added.
 */
package com.sina.app.weiboheadline.ui.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.sina.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedObjectAlipayTest {

    /**
     * Package name the share looks up, and the package the started intent must name.
     */
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    /**
     * Each test builds a fresh object; shareType selects the Alipay-friends path of share, and
     * only url and title are set.
     */
    private SharedObject shareToAlipayFriends() {
        SharedObject shared = new SharedObject();
        shared.shareType = SharedObject.SHARE_TYPE_ALIPAY_FRIENDS;
        shared.url = "http://news.example/a/1";
        shared.title = "标题";
        return shared;
    }

    @Test
    public void withoutAlipayTheUserIsToldItIsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        shareToAlipayFriends().share(activity);

        // ShadowToast reports the text of the most recent toast, which must be the resource string
        // for the not-installed case.
        assertEquals(activity.getString(R.string.alipay_not_installed_yet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAlipayTheShareIsHandedToIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = ALIPAY;
        // Installs the package and registers an activity in it that accepts ACTION_SEND with the
        // default category and type text/plain, so the package manager can resolve a plain-text
        // share to Alipay.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName(ALIPAY, ALIPAY + ".Share"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName(ALIPAY, ALIPAY + ".Share"), filter);

        shareToAlipayFriends().share(activity);

        // The share starts its activity through the activity, so the intent is read from the
        // activity's shadow.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALIPAY, sent.getPackage());
        assertEquals("http://news.example/a/1?fr=ap", sent.getStringExtra("webpageUrl"));
    }
}
