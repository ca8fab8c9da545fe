/*
 * Asks the server for the latest version and compares it with the installed version code. If
 * newer, it offers an update dialog whose confirm button starts a download service for the new
 * APK. checkForUpdate drives the flow: a once-per-day gate for checkType 2, then a
 * CheckUpdateRequest whose success listener parses the reply, shows the dialog and applies any
 * server settings. Outcomes go to the optional UpdateCallback, which must be set before
 * checkForUpdate to receive any of them. The activity given to the constructor hosts the dialog
 * and starts the service.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.manager.AppLaunchStats;
import com.sina.app.weiboheadline.permission.PermissionCallback;
import com.sina.app.weiboheadline.permission.PermissionGroup;
import com.sina.app.weiboheadline.permission.PermissionManager;
import com.sina.app.weiboheadline.request.CheckUpdateRequest;
import com.sina.app.weiboheadline.services.SimpleDownloadService;

import java.util.Collection;

import org.json.JSONObject;

public class VersionCheckTask {

    /**
     * Passed as the tag to enqueue; the constructor overwrites this default.
     */
    private String tag = "CheckVersionTask";

    private UpdateCallback callback;

    private Activity activity;

    private Dialog dialog;

    /**
     * A value of 2 limits the check to once per calendar day and shows the dialog only when
     * AppLaunchStats.exceedsCount allows it. Other values check every time and always show an
     * available update.
     */
    private int checkType;

    public VersionCheckTask(Activity activity, String tag, int checkType) {
        this.activity = activity;
        this.checkType = checkType;
        this.tag = tag;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public void checkForUpdate() {
        long currentTime = System.currentTimeMillis();
        if (checkType == 2) {
            // 每天资检查一次版本更新
            if (DateUtils.isSameDay(currentTime, SettingsUtils.getSettingsPrefs().updateCheckTime.get())) {
                if (callback != null) {
                    callback.onSkipped();
                }
                return;
            }
        }
        // The time is saved before the request is sent, so with checkType 2 a failed request still
        // uses up that day's check.
        SettingsUtils.getSettingsPrefs().updateCheckTime.set(currentTime).commit();

        CheckUpdateRequest request = new CheckUpdateRequest();
        request.enqueue(tag, new HttpSuccessListener() {

            @Override
            public void onSuccess(Object response) {
                handleVersionInfo((JSONObject) response);
            }

            public void handleVersionInfo(JSONObject result) {
                try {
                    // A reply counts only with status "1" and message "ok". Anything else, a
                    // missing key or a parse error leads to onFailure.
                    if (CommonUtils2.isValidJson(result) && "1".equals(result.getString("status"))
                            && "ok".equals(result.getString("message"))) {
                        JSONObject updateJson = result.getJSONObject("verinfo");
                        int newVersion = updateJson.getInt("version");
                        boolean showDlg;
                        int versionCode = AppUtils.getVersionCode();
                        // For example, installed 120 and server 125 means an update is offered. An
                        // equal or higher installed code reports onUpdateChecked(false).
                        if (versionCode < newVersion) {
                            String url = updateJson.getString("download");
                            boolean isExceed = AppLaunchStats.getInstance().exceedsCount(newVersion);
                            if (checkType == 2) {
                                if (!isExceed) {
                                    // Returning here skips the dialog, every callback and the
                                    // server block below, so the caller hears nothing.
                                    return;
                                }
                            }

                            String desc = updateJson.getString("desc");
                            VersionCheckTask.VersionInfo info = new VersionInfo(url, desc);
                            // The offered version number is saved before the dialog shows.
                            SettingsUtils.getSettingsPrefs().updateVersion.set(newVersion).commit();
                            showDlg = true;
                            // 找到版本更新信息，显示
                            showUpdateDialog(info);
                            if (callback != null) {
                                callback.onUpdateChecked(showDlg);
                            }
                        } else {
                            showDlg = false;
                            if (callback != null) {
                                callback.onUpdateChecked(showDlg);
                            }
                        }

                        // Read only for a valid reply that did not return early. A server object
                        // without "is_open" throws and ends in onFailure, even after
                        // onUpdateChecked was already called.
                        JSONObject serverJsonObject = result.optJSONObject("server");
                        if (serverJsonObject != null) {
                            AppState.sessionManager.setServer(serverJsonObject.optString("host"),
                                    serverJsonObject.optString("ip"));
                            AppState.isFirstLaunch = serverJsonObject.getInt("is_open") == 1;
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void showUpdateDialog(final VersionInfo info) {
        // A new Dialog is built on each call and kept in the field so the click handlers can
        // dismiss it.
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.fragment_more_checknew_dialog);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        TextView ibPositive = (TextView) dialog.findViewById(R.id.ibPositive);
        TextView ibNegative = (TextView) dialog.findViewById(R.id.ibNegative);
        tvTitle.setText(R.string.fragment_btn_checknew);
        tvMessage.setText(info.description);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example, a screenWidth of 1080 gives (int) 777.6, which is 777 pixels.
        params.width = (int) (BaseConfig.screenWidth * 0.72);
        dialog.onWindowAttributesChanged(params);
        // When the activity is finishing, neither the dialog nor its button handlers are set up,
        // so no callback can fire from them.
        if (!activity.isFinishing()) {
            dialog.show();

            ibPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils2.isEmpty(info.url)) {
                        return;
                    }
                    // The download path runs only when hasStoragePermission returns true;
                    // otherwise onNoPermission is reported.
                    if (FileUtils.hasStoragePermission()) {
                        PermissionManager.getInstance().requestPermission(new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // onGranted starts the download service and then reports
                                // onDownloadStarted.
                                startDownload(info.url);
                                if (callback != null) {
                                    callback.onDownloadStarted();
                                }
                            }

                            @Override
                            public void onPermissionsChanged(Collection<PermissionGroup> toAdd, Collection<PermissionGroup> toRemove) {
                                // When permissions change, the download_fail toast is shown and
                                // onDownloadStarted is still reported.
                                Toast
                                        .makeText(
                                                activity,
                                                activity.getString(R.string.download_fail),
                                                Toast.LENGTH_SHORT).show();
                                if (callback != null) {
                                    callback.onDownloadStarted();
                                }
                            }
                        }, PermissionGroup.Storage);
                    } else {
                        if (callback != null) {
                            callback.onNoPermission();
                        }
                    }
                    // The dialog is dismissed right away, before any permission result arrives. An
                    // empty url returns earlier and leaves the dialog open.
                    dialog.dismiss();
                }
            });

            ibNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDismissed();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    private void startDownload(String url) {
        if (CommonUtils2.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, SimpleDownloadService.class);
        intent.putExtra("url", url);
        // The service receives the url and a fixed file name under the "url" and "name" extras.
        intent.putExtra("name", "WeiboHeadline.apk");
        activity.startService(intent);
    }

    public static class VersionInfo {
        public String url;

        public String description;

        public VersionInfo(String url, String description) {
            this.url = url;
            this.description = description;
        }
    }

    /**
     * Each method marks one outcome. onSkipped comes from the daily gate, onUpdateChecked after a
     * version compare, and onFailure from network or parse errors. onDismissed comes from the
     * cancel button, and onDownloadStarted and onNoPermission from the confirm button.
     */
    public interface UpdateCallback {
        public void onDismissed();

        public void onUpdateChecked(boolean hasUpdate);

        public void onSkipped();

        public void onFailure();

        public void onDownloadStarted();

        public void onNoPermission();
    }
}
