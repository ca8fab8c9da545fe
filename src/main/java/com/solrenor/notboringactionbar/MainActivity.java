/*
 * Activity screen whose onCreate wires four buttons to listener objects, each given this activity.
 * showDeviceInfo collects CPU data from DeviceUtils, Build fields and the identifiers held in
 * AppConfig into one newline-separated message and shows it in an AlertDialog.
 */
package com.solrenor.notboringactionbar;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.sina.app.weiboheadline.AppConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.utils.DeviceUtils;

public class MainActivity extends SwipeActivity {

    Context appContext;

    @SuppressWarnings("unused")
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is stored rather than this activity, so holding it does not keep
        // the activity alive.
        appContext = HeadlineApplication.getAppContext();
        setContentView(R.layout.activity_demo_list);
        findViewById(R.id.secondaryButton).setOnClickListener(new SecondButtonClickListener(this));
        findViewById(R.id.deviceInfoButton).setOnClickListener(new ShowDeviceInfoClickListener(this));
        // Buttons can only be wired after setContentView, because findViewById searches the
        // content view.
        initSecondaryButtons();
    }

    void initSecondaryButtons() {
        findViewById(R.id.thirdButton).setOnClickListener(new ThirdButtonClickListener(this));
        findViewById(R.id.fourthButton).setOnClickListener(new FourthButtonClickListener(this));
    }


    /**
     * The View argument is never read; the signature matches Android's onClick handler form.
     */
    public void showDeviceInfo(View view) {
        Object[] cpuInfo = DeviceUtils.getCpuInfo();
        // Reads entries 0 to 2 of the array from getCpuInfo, so it must hold at least three; null
        // entries print as "null".
        String cpuarch = "cpu\u67b6\u6784\uff1a" + cpuInfo[0] + "  &&  " + cpuInfo[1] + "  &&  " + cpuInfo[2];
        Logger.debug("MainActivity", cpuarch);

        // Each line is a label plus a value and a newline, except the last, which has no value and
        // no trailing newline.
        StringBuilder builder = new StringBuilder();
        builder.append(cpuarch).append("\n");
        builder.append("\u54c1\u724c\uff1a" + Build.BRAND).append("\n");
        builder.append("\u578b\u53f7\uff1a" + Build.MODEL).append("\n");
        builder.append("\u4e3b\u677f\uff1a" + Build.BOARD).append("\n");
        builder.append("\u8bbe\u5907\uff1a" + Build.DEVICE).append("\n");
        builder.append("IMEI\uff1a" + AppConfig.imei).append("\n");
        builder.append("MAC\uff1a" + AppConfig.mac).append("\n");
        builder.append("IMSI\uff1a" + AppConfig.imsi).append("\n");
        builder.append("\u5806\u5927\u5c0f" + AppConfig.heapSize).append("\n");
        builder.append("\u5176\u4ed6\uff1a\u5f85\u5b9a");
        // Built on this activity, not appContext, since an AlertDialog needs an activity context
        // to open its window.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("\u8bbe\u5907\u4fe1\u606f");
        dialog.setMessage(builder.toString());
        dialog.show();
    }
}
