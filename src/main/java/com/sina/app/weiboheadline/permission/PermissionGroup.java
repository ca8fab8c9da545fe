/*
 * Lists the four permission groups the app asks for, each pairing a hint string resource with one
 * Android permission. toString returns that permission string.
 * findPermissionGroupByRequestPermission maps a permission string back to its group.
 */
package com.sina.app.weiboheadline.permission;

import android.Manifest;

import com.sina.common.R;

public enum PermissionGroup {

    Location(R.string.permission_location, Manifest.permission.ACCESS_FINE_LOCATION),

    Storage(R.string.permission_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE),

    Phone(R.string.permission_phone, Manifest.permission.READ_PHONE_STATE),

    AccountAndContacts(R.string.permission_account_and_contacts, Manifest.permission.GET_ACCOUNTS),
    ;

    private int mRequestCount;
    /**
     * String resource id of the text that describes this group.
     */
    private int mHintStrId;

    /**
     * The single Android permission checked and requested for this group.
     */
    private String mRequestPermission;

    PermissionGroup(int hint_str_id, String request_permission) {
        mHintStrId = hint_str_id;
        mRequestPermission = request_permission;
    }

    public String getRequestPermission() {
        return mRequestPermission;
    }

    /**
     * Reverse of getRequestPermission; returns null for any permission not listed. permission must
     * not be null, because switching on a null string throws NullPointerException.
     */
    public static PermissionGroup findPermissionGroupByRequestPermission(String permission) {
        PermissionGroup permissionGroup = null;
        switch (permission) {
            case Manifest.permission.GET_ACCOUNTS:
                permissionGroup = AccountAndContacts;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permissionGroup = Location;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permissionGroup = Phone;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionGroup = Storage;
                break;
            // Any permission outside the four listed groups leaves permissionGroup null.
            default:
                break;
        }
        return permissionGroup;
    }

    @Override
    public String toString() {
        // Prints the Android permission string instead of the enum name, so Storage prints as the
        // WRITE_EXTERNAL_STORAGE constant's value.
        return mRequestPermission;
    }
}
