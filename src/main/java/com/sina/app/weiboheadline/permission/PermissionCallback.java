/*
 * Base callback for permission requests whose hooks are empty no-ops, so subclasses override only
 * the outcomes they need.
 */
package com.sina.app.weiboheadline.permission;

import java.util.Collection;
import java.util.List;

public abstract class PermissionCallback {

    public void onGranted() {
    }

    public void onDenied(List<PermissionGroup> deniedPermissions) {
    }

    public void onPermissionsChanged(Collection<PermissionGroup> oldPermissions, Collection<PermissionGroup> newPermissions) {
    }
}
