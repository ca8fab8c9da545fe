/*
 * Settings screen with three push switches (news, weather, fresh news), each mirrored to a
 * settings preference and to the server through a PushSwitchRequest with type code "1", "3" or
 * "2". onCreate reads the saved flags into fields and switches. onCheckedChanged then either
 * restores all switches when offline, or saves the change, sends the request and registers or
 * unregisters push services depending on whether any flag is still on. Server replies and errors
 * are only logged.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ObjectExtraAction;
import com.sina.app.weiboheadline.manager.PushManager;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.push.PushHelper;
import com.sina.app.weiboheadline.request.PushSwitchRequest;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.kyleduo.switchbutton.SwitchButton;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class PushSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

	private static String TAG = "PushSettingActivity";
    private SwitchButton newsPushSwitch;
    private SwitchButton weatherPushSwitch;
    private SwitchButton freshNewsPushSwitch;

	private boolean newsPushEnabled;
	private boolean weatherPushEnabled;
	private boolean freshNewsPushEnabled;

	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		// The id sent with every switch request is either the configured fixed id or the guest
		// user id.
		deviceId = BaseConfig.useFixedDeviceId() ? BaseConfig.FIXED_DEVICE_ID : WbSdkManager.getGuestUserId(thisContext);
		// initViews must run first, since loadPushSettings writes to the switch fields it fills.
		initViews();
		loadPushSettings();
		// Page-session statistics for this screen use this record, which the base activity passes
		// on in onResume and onPause.
		setPageActionInfo(new ActionRecord("10000290", "30000204", "PushSettingActivity"));
	}

	public void initViews(){
        GeneralTitleView titleView = (GeneralTitleView) findViewById(R.id.push_setting_title_bar);
        titleView.setTitleName(R.string.push_setting_title);
		titleView.setOnBackViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtils.saveAction(new ObjectExtraAction("","10000290","type:button"));
				finish();
			}
		});

        newsPushSwitch = (SwitchButton) findViewById(R.id.sb_news_push);
        weatherPushSwitch = (SwitchButton) findViewById(R.id.sb_weather_push);
        freshNewsPushSwitch = (SwitchButton) findViewById(R.id.sb_fresh_news_push);

		newsPushSwitch.setOnCheckedChangeListener(this);
		weatherPushSwitch.setOnCheckedChangeListener(this);
		freshNewsPushSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When offline, all three switches go back to their last known states, and nothing is
		// saved or sent.
		if(!NetworkUtils.isAnyNetworkConnected(this)){
			CommonUtils2.showLongToast("网络出错");
			newsPushSwitch.setChecked(newsPushEnabled);
			weatherPushSwitch.setChecked(weatherPushEnabled);
			freshNewsPushSwitch.setChecked(freshNewsPushEnabled);
		}else {
			// Each branch saves the preference, updates the matching field, then sends the switch
			// state as "1" or "0"; the fields must be updated first because the check below reads
			// all three.
			if (buttonView == newsPushSwitch) {
				SettingsUtils.getSettingsPrefs().newsPush.put(isChecked).commit();
				if (isChecked) {
					newsPushEnabled = true;
				} else {
					newsPushEnabled = false;
				}
				new PushSwitchRequest("1",deviceId,newsPushEnabled ? "1" : "0").enqueue(TAG,successListener,errorListener);
			}
			if (buttonView == weatherPushSwitch) {
				SettingsUtils.getSettingsPrefs().weatherPush.put(isChecked).commit();
				if (isChecked) {
					weatherPushEnabled = true;
				} else {
					weatherPushEnabled = false;
				}
				new PushSwitchRequest("3",deviceId,weatherPushEnabled ? "1" : "0").enqueue(TAG,successListener,errorListener);
			}
			if(buttonView == freshNewsPushSwitch){
				SettingsUtils.getSettingsPrefs().freshNewsPush.put(isChecked).commit();
				if (isChecked) {
					freshNewsPushEnabled = true;
				} else {
					freshNewsPushEnabled = false;
				}
				new PushSwitchRequest("2",deviceId,freshNewsPushEnabled ? "1" : "0").enqueue(TAG,successListener,errorListener);
			}
			//true时注册push，注册mipush服务；false时删除alias，反注册push，反注册mipush服务
			if (newsPushEnabled || weatherPushEnabled || freshNewsPushEnabled) {
				// Reached when at least one of the three flags is on after this change.
				MiPushClient.registerPush(HeadlineApplication.getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
				PushManager.getInstance().initPush();
			} else {
				// Reached only when all three flags are off: push registration is removed and the
				// alias cleared.
				MiPushClient.unregisterPush(thisContext);
				PushHelper.alias = "";
				PushManager.getInstance().unregisterPush();
			}
			// Runs after either branch, whether push was just enabled or disabled.
			PushManager.getInstance().registerDefault();
		}
	}

	/**
	 * The fields are filled before the switches, so they hold the baseline that the offline branch
	 * restores.
	 */
	private void loadPushSettings() {
		newsPushEnabled = SettingsUtils.getSettingsPrefs().newsPush.get();
		weatherPushEnabled = SettingsUtils.getSettingsPrefs().weatherPush.get();
		freshNewsPushEnabled = SettingsUtils.getSettingsPrefs().freshNewsPush.get();

		newsPushSwitch.setChecked(newsPushEnabled);
		weatherPushSwitch.setChecked(weatherPushEnabled);
		freshNewsPushSwitch.setChecked(freshNewsPushEnabled);
	}

	HttpSuccessListener successListener = new HttpSuccessListener<JSONObject>() {

		@Override
		public void onSuccess(JSONObject jsonObject) {
			logSuccessResponse(jsonObject);
		}

		public void logSuccessResponse(JSONObject response) {
			LogPrinter.logInfo(TAG, response == null ? "返回值为null"
					: "返回值为:" + response.toString());
		}
	};

	/**
	 * Only logs the failure; the switch and the saved preference keep the new value.
	 */
	HttpErrorListener errorListener = new HttpErrorListener() {

		@Override
		public void onError(NetError error) {
			LogPrinter.logError(TAG, error == null ? "返回值NetError为null"
					: "返回值NetError为:" + error.toString());
		}
	};

	@Override
	public void finish() {
		super.finish();
		// The transition is set right after super.finish so it applies to this closing animation.
		overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
	}
}
