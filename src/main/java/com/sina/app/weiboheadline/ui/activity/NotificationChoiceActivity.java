/*
 * Lets the user pick one of three notification options, using indices 0, 1 and 2 in the
 * notificationChoice setting. onCreate shows the check mark for the saved index. A tap moves the
 * mark, commits the new index and posts a CountHolder with that index on the default EventBus.
 * Only the close option also records a CloseNotifyShortcutAction. Swipe exits go through
 * onBackPressed, and finish adds the slide transition.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.CountHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.CloseNotifyShortcutAction;
import com.sina.app.weiboheadline.utils.SettingsUtils;

public class NotificationChoiceActivity extends SwipeActivity implements View.OnClickListener{
    private ImageView weatherCheck;
    private ImageView searchCheck;
    private ImageView closeCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_notification_choice);
        setSwipeAnyWhere(true);

        RelativeLayout rlWeather = (RelativeLayout) findViewById(R.id.rl_notification_checked_weather);
        RelativeLayout rlSearch = (RelativeLayout) findViewById(R.id.rl_notification_checked_search);
        RelativeLayout rlClose = (RelativeLayout) findViewById(R.id.rl_notification_checked_close);

        weatherCheck = (ImageView) findViewById(R.id.iv_notification_checked_weather);
        searchCheck = (ImageView) findViewById(R.id.iv_notification_checked_search);
        closeCheck = (ImageView) findViewById(R.id.iv_notification_checked_close);

        rlWeather.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        rlClose.setOnClickListener(this);

        // A value outside 0–2 leaves the three check marks as the layout defines them.
        int prePos = SettingsUtils.getSettingsPrefs().notificationChoice.get();
        switch (prePos) {
            case 0:
                weatherCheck.setVisibility(View.VISIBLE);
                searchCheck.setVisibility(View.GONE);
                closeCheck.setVisibility(View.GONE);
                break;
            case 1:
                weatherCheck.setVisibility(View.GONE);
                searchCheck.setVisibility(View.VISIBLE);
                closeCheck.setVisibility(View.GONE);
                break;
            case 2:
                weatherCheck.setVisibility(View.GONE);
                searchCheck.setVisibility(View.GONE);
                closeCheck.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_notification_checked_weather:
                weatherCheck.setVisibility(View.VISIBLE);
                searchCheck.setVisibility(View.GONE);
                closeCheck.setVisibility(View.GONE);
                // The index stored here matches the CountHolder payload and the numbering used by
                // the switch in onCreate.
                SettingsUtils.getSettingsPrefs().notificationChoice.put(0).commit();
                de.greenrobot.event.EventBus.getDefault().post(new CountHolder(0));
                break;
            case R.id.rl_notification_checked_search:
                weatherCheck.setVisibility(View.GONE);
                searchCheck.setVisibility(View.VISIBLE);
                closeCheck.setVisibility(View.GONE);
                SettingsUtils.getSettingsPrefs().notificationChoice.put(1).commit();
                de.greenrobot.event.EventBus.getDefault().post(new CountHolder(1));
                break;
            case R.id.rl_notification_checked_close:
                weatherCheck.setVisibility(View.GONE);
                searchCheck.setVisibility(View.GONE);
                closeCheck.setVisibility(View.VISIBLE);
                SettingsUtils.getSettingsPrefs().notificationChoice.put(2).commit();
                de.greenrobot.event.EventBus.getDefault().post(new CountHolder(2));
                // Only choosing close records this action.
                ActionUtils.saveAction(new CloseNotifyShortcutAction());
                break;
            default:
                break;
        }
    }

	@Override
	public void swipeFinish() {
		// A swipe exit goes through the normal back handling, which ends in the overridden finish
		// and its slide transition.
		this.onBackPressed();
	}
	public void onBackPressed(){
		super.onBackPressed();
	}
	public void finish() {
		super.finish();
		  overridePendingTransition(R.anim.activity_translation_in,R.anim.activity_translation_out);
	}
}
