/*
 * Asks the server whether a newer app version exists. Depending on the alert type, it either shows
 * an upgrade dialog on the given Activity or parks the version data in the shared
 * CheckVersionManager for later display. checkNewVersion gates on the last alert time, posts the
 * request through RequestManager and, on a valid reply, calls openDialog; results reach the caller
 * only through the optional CheckVersionListener, which should be set before checking. Accepting
 * the dialog starts SimpleDownloadService when external storage is mounted. A reply may also carry
 * a server host and IP that replace Constants.HOST and Constants.ServerIP.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.manager.CheckVersionManager;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.services.SimpleDownloadService;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewVersionTask {

    public final static int TYPE_FORSE_ALERT_DIALOG = 1; //不考虑上次提示时间，总是提示升级。
    public final static int TYPE_ALERT_DIALOG_DEPEND_TIME = 2; //根据上次提示时间决定是否提示升级。
    public final static int TYPE_NO_ALERT_DIALOG = 3; //不弹出升级对话框，只记录新版本信息

    /**
     * Used as the request tag in RequestManager's queue. The constructor replaces this default
     * with the caller's tag.
     */
    private String TAG = CheckNewVersionTask.class.getSimpleName();

    /**
     * Page id copied into CheckVersionManager when the type is TYPE_NO_ALERT_DIALOG, so callers
     * set it before the check when needed.
     */
    public int needAlertPageId;

    /**
     * Callback for the check outcome. Every call to it is skipped when no listener is set.
     */
    public interface CheckVersionListener {
        public void checkFailed();

        public void hasNewVersion(boolean hasNew);

        public void SDCardNotAvailable(); //sd卡不可用。
    }

    private Activity thisContext;
    private int alertType;
    private CheckVersionListener listener;
    private CheckVersionManager checkVersionManager = CheckVersionManager.getInstance();
    private Dialog dialog; // 升级对话框

    /**
     * type should be one of the three TYPE_ constants. Any other value behaves like
     * TYPE_ALERT_DIALOG_DEPEND_TIME in both checkNewVersion and openDialog.
     */
    public CheckNewVersionTask(Activity context, String tag, int type) {
        thisContext = context;
        alertType = type;
        TAG = tag;
    }

    public void setCheckVersionListener(CheckVersionListener checkListener) {
        listener = checkListener;
    }

    /**
     * Except for the forced type, returns without any request or callback when the stored alert
     * time falls on the same day as now. That time is written only when a dialog is actually
     * shown, so TYPE_NO_ALERT_DIALOG checks never move the gate themselves.
     */
    public void checkNewVersion() {
        if (alertType != TYPE_FORSE_ALERT_DIALOG) {
            long lastUpgradeTime = SharedPreferencesUtil.getSetting().upgrade_dialog_alert_time.getVal();
            boolean isSameDay = CommonUtils.isSameDayOfMillis(lastUpgradeTime, System.currentTimeMillis());
            if (isSameDay) {
                return;
            }
        }
        HLStringRequest jr = new HLStringRequest(Method.POST,
                Constants.getToggleUrl("updver/android"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (CommonUtils.isNotEmpty(responseObject)) {
                        // A new version needs status "1", message "ok" and a verinfo.version above
                        // the installed version code. Missing keys throw JSONException and end in
                        // checkFailed. For example, installed code 40 with version 41 opens the
                        // dialog and reports true, while version 40 or lower reports false.
                        if ("1".equals(responseObject.getString("status"))) {
                            if ("ok".equals(responseObject
                                    .getString("message"))) {
                                JSONObject object = responseObject
                                        .getJSONObject("verinfo");
                                if (CommonUtils.getVersionCode() < object
                                        .getInt("version")) {// 有新版本

                                    String upgradeUrl = object
                                            .getString("download");
                                    String upgradeDesc = object
                                            .getString("desc");

                                    NewVersionInfo versionInfo = new NewVersionInfo(upgradeUrl, upgradeDesc);
                                    openDialog(versionInfo);
                                    if (listener != null) {
                                        listener.hasNewVersion(true);
                                    }

                                } else {
                                    if (listener != null) {
                                        listener.hasNewVersion(false);
                                    }
                                }

                                // The server block is read only on the ok path and is optional.
                                // When present, it replaces the global host settings used by later
                                // requests.
                                JSONObject hostdata = responseObject.optJSONObject("server");
                                if (hostdata != null) {
                                    Constants.HOST =hostdata.getString("host");
                                    Constants.ServerIP = hostdata.getString("ip");

                                }
                            } else {
                                // 服务端返回不正确的消息，提示网络错误。
                                if (listener != null) {
                                    listener.checkFailed();
                                }
                            }

                        } else {
                            // 服务端返回不正确的状态码，提示网络错误。
                            if (listener != null) {
                                listener.checkFailed();
                            }
                        }
                    } else {
                        // 网络错误。
                        if (listener != null) {
                            listener.checkFailed();
                        }
                    }

                } catch (JSONException e) {
                    // json解析失败，提示网络错误。
                    if (listener != null) {
                        listener.checkFailed();
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 网络错误
                if (listener != null) {
                    listener.checkFailed();
                }
            }
        });
        // The request is queued asynchronously, so this method returns before any listener call.
        RequestManager.getInstance().addToRequestQueue(jr, TAG);
    }


    /**
     * 打开升级对话框
     */
    public void openDialog(final NewVersionInfo versionInfo) {
        // With no alert, the info and page id are left in the shared manager for another screen to
        // show. Otherwise both are reset to null and 0 before the dialog is built.
        if (alertType == TYPE_NO_ALERT_DIALOG) {
            checkVersionManager.versionInfo = versionInfo;
            checkVersionManager.needShowDialogPageId = needAlertPageId;
        } else {
            checkVersionManager.versionInfo = null;
            checkVersionManager.needShowDialogPageId = 0;
            dialog = new Dialog(thisContext, R.style.dialog);
            dialog.setContentView(R.layout.fragment_more_checknew_dialog);
            TextView tvTitle, tvMessage;
            Button ibPositive, ibNegative;
            tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
            ibPositive = (Button) dialog.findViewById(R.id.ibPositive);
            ibNegative = (Button) dialog.findViewById(R.id.ibNegative);
            tvTitle.setText(R.string.fragment_btn_checknew);
            tvMessage.setText(versionInfo.upgradeDesc);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog takes 72% of the screen width; for example, 1080 px gives (int) 777.6 =
            // 777.
            lp.width = (int) (HeadlineApplication.mScreenWidth * 0.72);
            dialog.onWindowAttributesChanged(lp);
            // When the Activity is finishing, the dialog is neither shown nor wired and the alert
            // time is not recorded, so the next non-forced check can alert again the same day.
            if (!thisContext.isFinishing()) {
                dialog.show();

                SharedPreferencesUtil.getSetting().upgrade_dialog_alert_time.
                        setVal(System.currentTimeMillis()).commit();

                ibPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an empty URL the click does nothing and the dialog stays open.
                        // Otherwise the dialog is dismissed whether or not the download could
                        // start.
                        if (!CommonUtils.isEmpty(versionInfo.upgradeUrl)) {
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                downloadByDownloadManager(versionInfo.upgradeUrl);
                            } else {
                                if (listener != null) {
                                    listener.SDCardNotAvailable();
                                }
                            }
                            dialog.dismiss();
                        }
                    }
                });
                ibNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 通过网络进行版本升级下载。
     */
    private void downloadByDownloadManager(String url) {
        // Hands the URL and the fixed file name "WeiboHeadline.apk" to SimpleDownloadService
        // through intent extras. An empty URL starts nothing.
        if (!CommonUtils.isEmpty(url)) {
            Intent intent = new Intent(thisContext, SimpleDownloadService.class);
            intent.putExtra("url", url);
            intent.putExtra("name", "WeiboHeadline.apk");
            thisContext.startService(intent);
        }
    }

    /**
     * Holds the download URL and the description text shown in the dialog.
     */
    public static class NewVersionInfo {
        public String upgradeUrl;
        public String upgradeDesc;

        public NewVersionInfo(String url, String desc) {
            upgradeUrl = url;
            upgradeDesc = desc;
        }
    }


}
