/*
 * Checks and requests runtime permissions per PermissionGroup through one shared, eagerly created
 * helper. requestPermissions first takes a snapshot of the groups already granted. If every group
 * is granted, it answers at once. If no usable FragmentActivity is in front, it reports the rest
 * as denied without asking. Otherwise it passes the groups, the snapshot and the callback to a new
 * RequestFragment. That fragment asks the system in onCreate, recomputes grants when the result
 * arrives, calls back once and removes itself.
 */
package com.sina.app.weiboheadline.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.sina.common.bootstrap.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 PermissionGroup 检查和申请运行时权限。申请通过当前前台 Activity 上的一个无界面 Fragment 发出，
 * 结果回到 PermissionCallback：全部授予时 onGranted；否则授予情况有变时先 onPermissionsChanged(申请前已有, 现有)，
 * 再 onDenied(仍缺少的)。
 */
public class PermissionHelper {

    private static final String FRAGMENT_TAG = "permission_request";
    /**
     * onRequestPermissionsResult ignores results carrying any other code, so the fragment reacts
     * only to the request it sent itself.
     */
    private static final int REQUEST_CODE = 4101;

    private static PermissionHelper instance = new PermissionHelper();

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    public boolean hasPermissions(PermissionGroup[] groups) {
        // Compares counts, so an empty array counts as fully granted (0 == 0), and a granted group
        // listed twice is counted twice on both sides.
        return grantedOf(groups).size() == groups.length;
    }

    public void requestPermissions(PermissionCallback callback, PermissionGroup... groups) {
        List<PermissionGroup> granted = grantedOf(groups);
        // Same count test as hasPermissions: an empty groups array goes straight to onGranted
        // without touching any activity.
        if (granted.size() == groups.length) {
            callback.onGranted();
            return;
        }
        Activity activity = AppGlobals.getCurrentActivity();
        // A null or non-Fragment activity fails the instanceof test. In that case, or when the
        // activity is finishing, nothing is asked and the groups missing from the snapshot are
        // reported through onDenied.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            callback.onDenied(missingOf(groups, granted));
            return;
        }
        // State is handed over through plain fields, not fragment arguments, so it lives only in
        // this instance; an instance the system recreates has null fields, which onCreate checks.
        RequestFragment fragment = new RequestFragment();
        fragment.groups = groups;
        fragment.granted = granted;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static List<PermissionGroup> grantedOf(PermissionGroup[] groups) {
        List<PermissionGroup> granted = new ArrayList<PermissionGroup>();
        for (PermissionGroup group : groups) {
            // Each group is checked through its single getRequestPermission() string against the
            // application context.
            if (ContextCompat.checkSelfPermission(AppGlobals.getContext(), group.getRequestPermission())
                    == PackageManager.PERMISSION_GRANTED) {
                granted.add(group);
            }
        }
        return granted;
    }

    private static List<PermissionGroup> missingOf(PermissionGroup[] groups, List<PermissionGroup> granted) {
        List<PermissionGroup> missing = new ArrayList<PermissionGroup>();
        for (PermissionGroup group : groups) {
            // contains relies on equals; a missing group listed twice in groups is also listed
            // twice in the result.
            if (!granted.contains(group)) {
                missing.add(group);
            }
        }
        return missing;
    }

    /**
     * 发出一次系统权限申请，收到结果后回调并移除自己。
     */
    public static class RequestFragment extends Fragment {
        /**
         * Set by requestPermissions before the fragment is added; granted is the snapshot taken
         * before asking and is later compared with the fresh result.
         */
        PermissionGroup[] groups;
        List<PermissionGroup> granted;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // 进程重建后恢复的实例没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Only permissions absent from the pre-request snapshot are sent to the system; the
            // full groups array is kept for the final check.
            List<PermissionGroup> missing = missingOf(groups, granted);
            String[] permissions = new String[missing.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = missing.get(i).getRequestPermission();
            }
            // Fragment.requestPermissions delivers the answer to this fragment's own
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // Grants are re-read from the system for all groups instead of taken from
            // grantResults. The decision therefore covers the groups that were granted before the
            // request too.
            List<PermissionGroup> now = grantedOf(groups);
            if (now.size() == groups.length) {
                callback.onGranted();
            } else {
                // A change is detected by count only. Example: groups A, B, C with A granted
                // before and A, B granted now gives sizes 1 and 2. The callback then receives
                // onPermissionsChanged([A], [A, B]) followed by onDenied([C]).
                if (now.size() != granted.size()) {
                    callback.onPermissionsChanged(granted, now);
                }
                callback.onDenied(missingOf(groups, now));
            }
            // Clearing the callback makes any later delivery hit the null check above, so the
            // callback fires at most once.
            callback = null;
            // The fragment manager can be null once the fragment is detached, and then no removal
            // is attempted.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
