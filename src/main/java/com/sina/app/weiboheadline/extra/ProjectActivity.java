/*
 * Test-settings screen whose switches show and change debug flags. The test-server switch calls
 * AppState.toggleTestServer, the two source-page switches invert their PrefsProjectTest values,
 * and the LeakCanary switch stores its checked state directly. Tapping the HTTPS row opens a
 * single-choice dialog over httpsOptions; the chosen position is shown in statusText and saved as
 * httpsChoice. onCreate sets each switch's state before attaching its listener, so that first
 * setChecked cannot trigger a write.
 */
package com.sina.app.weiboheadline.extra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.dao.prefs.PrefsProjectTest;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.AppState;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 测试专用的Activity，可用来放一些测试开关或者状态
 */
public class ProjectActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    SwitchButton testServerSwitch;
    SwitchButton sourcePageSwitch;
    SwitchButton sourcePageSwitch2;
    SwitchButton leakCanarySwitch;

    LinearLayout httpsLayout;
    TextView statusText;

    /**
     * Array position is the stored httpsChoice value: 0, 1 and 2 are saved from the dialog and
     * used to index back into this array in refreshHttpsStatus.
     */
    public static final String[] httpsOptions = new String[]{
            "跟随系统HTTPS开关", "强制关闭HTTPS", "强制开启HTTPS"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);

        testServerSwitch = (SwitchButton) findViewById(R.id.sb_test_server);
        sourcePageSwitch = (SwitchButton) findViewById(R.id.sb_debug_enter_source_page);
        sourcePageSwitch2 = (SwitchButton) findViewById(R.id.sb_debug_enter_source_page_2);

        // Shows the current value before the listener is attached, so restoring state doesn't
        // toggle the test server.
        testServerSwitch.setChecked(AppState.isTestServer);
        testServerSwitch.setOnCheckedChangeListener(this);

        sourcePageSwitch.setChecked(PrefsProjectTest.getInstance().debugEnterSourcePage.get());
        sourcePageSwitch.setOnCheckedChangeListener(this);

        sourcePageSwitch2.setChecked(PrefsProjectTest.getInstance().debugEnterSourcePage2.get());
        sourcePageSwitch2.setOnCheckedChangeListener(this);

        leakCanarySwitch = (SwitchButton) findViewById(R.id.sb_enable_leakcanary);
        leakCanarySwitch.setChecked(PrefsProjectTest.getInstance().enableLeakcanary.get());
        // Unlike the other switches, this one writes isChecked itself instead of inverting the
        // stored value.
        leakCanarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsProjectTest.getInstance().enableLeakcanary.set(isChecked).apply();
            }
        });

        httpsLayout = (LinearLayout) findViewById(R.id.ll_change_https_layout);
        httpsLayout.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.tv_showText);

        // Restores the status label from the saved choice each time the screen opens.
        refreshHttpsStatus(PrefsProjectTest.getInstance().httpsChoice.get());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Holds the currently stored value, which is then negated; isChecked is never read. For
        // example, stored false, switch shown off, user turns it on: get returns false and true is
        // saved. The pref stays in step with the switch only while both start equal.
        Boolean newState;
        switch (buttonView.getId()) {
            case R.id.sb_test_server:
                // Toggles rather than using isChecked, relying on onCreate having set the switch
                // from AppState.isTestServer.
                AppState.toggleTestServer(appContext);
                break;
            case R.id.sb_debug_enter_source_page:
                newState = PrefsProjectTest.getInstance().debugEnterSourcePage.get();
                PrefsProjectTest.getInstance()
                        .debugEnterSourcePage.set(!newState).apply();
                break;
            case R.id.sb_debug_enter_source_page_2:
                newState = PrefsProjectTest.getInstance().debugEnterSourcePage2.get();
                PrefsProjectTest.getInstance()
                        .debugEnterSourcePage2.set(!newState).apply();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_https_layout:
                // Declared final so the anonymous dialog listener can capture it.
                final PrefsProjectTest prefs = PrefsProjectTest.getInstance();
                showSingleChoiceDialog(thisContext,
                        httpsOptions,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                // The label updates before the value is saved. Positions 0 to 2
                                // are stored as the same integer, and no other position is saved.
                                refreshHttpsStatus(position);
                                switch (position) {
                                    case 0:
                                        prefs.httpsChoice.set(0).apply();
                                        break;
                                    case 1:
                                        prefs.httpsChoice.set(1).apply();
                                        break;
                                    case 2:
                                        prefs.httpsChoice.set(2).apply();
                                        break;

                                }
                            }
                        }
                );
        }
    }

    /**
     * Shows the option text for configType. For 0 it appends "--" and the value of
     * AppState.isFirstLaunch, for example "--true".
     */
    void refreshHttpsStatus(int configType) {
        String text = httpsOptions[configType];
        if (configType == 0) {
            text = text + "--" + AppState.isFirstLaunch;
        }
        statusText.setText(text);
    }

    /**
     * Always preselects item 0, whatever choice is stored. A single-choice click doesn't dismiss
     * an AlertDialog, so the dialog stays open until the user taps outside it, which cancels it.
     */
    public static Dialog showSingleChoiceDialog(Context context, String[] texts, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(texts, 0, listener);
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
