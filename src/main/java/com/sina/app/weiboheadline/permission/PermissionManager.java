/*
 * Singleton layer over PermissionHelper that checks and requests the app's storage, phone and
 * location groups and runs follow-up work once they are granted. A full grant clears the file and
 * memory caches, registers the location callback and initializes device data and DNS. A change in
 * permissions runs only the steps whose groups appear in the new collection. The remaining public
 * methods pass single checks or requests for any groups straight to PermissionHelper.
 */
package com.sina.app.weiboheadline.permission;

import android.content.Context;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.dns.DnsUtils;
import com.sina.app.weiboheadline.location.LocationCallback;
import com.sina.app.weiboheadline.location.WeiboLocationManager;
import com.sina.app.weiboheadline.manager.CacheManager;
import com.sina.app.weiboheadline.utils.FileUtils;

import java.util.Collection;

public class PermissionManager {
    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return InstanceHolder.instance;
    }

    public void checkPhonePermission(Context context) {
        if (PermissionHelper.getInstance().hasPermissions(new PermissionGroup[]{PermissionGroup.Phone})) {
            // Telephony setup runs only when the phone group is held; otherwise this method does
            // nothing.
            BaseConfig.initTelephony(context);
        }
    }

    public void requestPermissions(final WeiboLocationManager locationManager, final LocationCallback locationCallback) {
        PermissionHelper.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                clearCache();
                startLocation(locationManager, locationCallback);
                initAppData();
            }

            @Override
            public void onPermissionsChanged(Collection<PermissionGroup> oldPermissions, Collection<PermissionGroup> newPermissions) {
                // Each step checks the new collection for what it needs: cache clearing needs
                // storage, location needs both phone and location, and device data needs phone.
                // With only storage and phone present, the caches are cleared and data is
                // initialized, but location is not started.
                if (newPermissions.contains(PermissionGroup.Storage)) {
                    clearCache();
                }
                if (newPermissions.contains(PermissionGroup.Phone)
                        && newPermissions.contains(PermissionGroup.Location)
                        ) {
                    startLocation(locationManager, locationCallback);
                }
                if (newPermissions.contains(PermissionGroup.Phone)) {
                    initAppData();
                }
            }
        }, PermissionGroup.Storage, PermissionGroup.Phone, PermissionGroup.Location);
    }

    private void clearCache() {
        FileUtils.clearCacheFiles();
        CacheManager.getInstance().clear();
    }

    private void startLocation(WeiboLocationManager locationManager, LocationCallback locationCallback) {
        // Starting location here only means adding the callback as a listener on the given
        // manager.
        locationManager.addListener(locationCallback);
    }

    private void initAppData() {
        // Telephony is read again only while no device id is set, so repeated grants do not redo
        // it.
        if (TextUtils.isEmpty(BaseConfig.deviceId))
            BaseConfig.initTelephony(HeadlineApplication.getInstance());
        // DNS setup is gated by DnsUtils.shouldUseDns and uses the application context.
        if (DnsUtils.shouldUseDns()) {
            DnsUtils.init(HeadlineApplication.getInstance());
        }
    }

    public boolean hasMissingPermission() {
        // True when any of the three groups is missing. Each group is checked separately, so
        // evaluation stops at the first one not held.
        return !PermissionHelper.getInstance().hasPermissions(new PermissionGroup[]{PermissionGroup.Storage}) ||
                !PermissionHelper.getInstance().hasPermissions(new PermissionGroup[]{PermissionGroup.Location}) ||
                !PermissionHelper.getInstance().hasPermissions(new PermissionGroup[]{PermissionGroup.Phone})
                ;
    }

    public boolean hasPermission(PermissionGroup group) {
        return PermissionHelper.getInstance().hasPermissions(new PermissionGroup[]{group});
    }

    public void requestPermission(PermissionCallback callback, PermissionGroup... groups) {
        PermissionHelper.getInstance().requestPermissions(callback, groups);
    }

    /**
     * The instance is created when the holder class is first initialized, on the first getInstance
     * call, and class initialization makes it happen once.
     */
    private static class InstanceHolder {
        private static PermissionManager instance = new PermissionManager();
    }
}
