/*
 * Two screen tests fake an older installed version and then follow the update offer until
 * SimpleDownloadService is started. The first grants storage permissions, taps check-for-update in
 * settings and confirms the dialog. It then checks the release URL, runs the service and finds
 * that URL queued in DownloadManager. The second opens the main screen by deep link, confirms the
 * offer, and expects the storage permission to end up granted and a download to be started.
 * olderInstall and download are the helpers both tests share.
 */
package com.sina.app.weiboheadline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.services.SimpleDownloadService;
import com.sina.app.weiboheadline.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** On an older install, "check for update" (or the main screen at start) offers the server's release and downloads it. */
public class VersionCheckTaskTest extends ScreenTest {

    @Test
    public void anOlderInstallDownloadsTheServersRelease() throws Exception {
        Application app = olderInstall();
        // Both storage permissions are granted up front, unlike the second test, where the
        // permission has to be obtained during the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity settings = start(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.rl_checknew).performClick();
        // Polls until the latest dialog has a message view, so the check below reads the offer
        // dialog and not one shown earlier.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("本地服务器上的当前版本", ((TextView) offer.findViewById(R.id.tvMessage)).getText().toString());
        offer.findViewById(R.id.ibPositive).performClick();
        settle();

        Intent download = download(app);
        assertEquals(server.apiBase().replace("/2/", "") + "/page/release/1.9.3", download.getStringExtra("url"));
        // Runs the service by hand with the captured intent: created, then started with flags 0
        // and start id 1.
        Robolectric.buildService(SimpleDownloadService.class, download).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        android.database.Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToNext());
        // The first queued download must be for the same URL the intent carried.
        assertEquals(download.getStringExtra("url"), queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    /** The update offered at start: 更新 asks for the storage permission not held yet, then downloads. */
    @Test
    public void theUpdateOfferedAtStartAsksForStorageThenDownloads() throws Exception {
        Application app = olderInstall();
        open("weiboheadlines://my");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ibPositive) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.ibPositive).performClick();
        settle();
        // This test never grants the permission itself, so a granted result must come from the
        // request made after the tap.
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNotNull("no download started", download(app));
    }

    /**
     * Sets the installed versionCode to 192001 in the shadow package manager and resets
     * AppUtils.versionCodeCache to 0, so a version code cached before the change is not used.
     */
    private static Application olderInstall() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 192001;
        ReflectionHelpers.setStaticField(AppUtils.class, "versionCodeCache", 0);
        return app;
    }

    /** The download service the app started, or null. */
    private static Intent download(Application app) {
        // Drains the started-service queue in order; each getNextStartedService call removes the
        // intent it returns, so other services are skipped and consumed.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(SimpleDownloadService.class.getName())) return started;
        }
        // No SimpleDownloadService start was recorded.
        return null;
    }
}
