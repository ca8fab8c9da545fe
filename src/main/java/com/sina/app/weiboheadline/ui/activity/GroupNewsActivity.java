/*
 * Hosts a GroupNewsFragment built with the "oid" extra and logs push-related statistics from the
 * launching intent, both in onCreate and for each new intent. Exits record an action under page
 * code "30000140" tagged by how the exit happened: the title button, the physical back key, or a
 * right swipe. onNewIntent stores the new intent first, then hands it to the fragment and logs it.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ObjectExtraAction;
import com.sina.app.weiboheadline.log.action.ActionFixed768;
import com.sina.app.weiboheadline.log.action.UicodeSetterAction;
import com.sina.app.weiboheadline.ui.fragment.GroupNewsFragment;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.xiaomi.mipush.sdk.MiPushClient;

public class GroupNewsActivity extends SwipeActivity {

    GroupNewsFragment newsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //logIntentStats放这里可以覆盖冷启动的intent数据
        logIntentStats();
        setContentView(R.layout.activity_group_news);
        // Page action record for this screen, passed to the base class.
        ActionRecord pageActionInfo = new ActionRecord(getIntent(), "30000140", "消息通知页");
        setPageActionInfo(pageActionInfo);

        GeneralTitleView titleBar = (GeneralTitleView) findViewById(R.id.gn_title_view);
        titleBar.setBackBtnImageResource(GeneralTitleView.grayBackResId);
        titleBar.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title-bar back tap is logged as "type:button" before finishing.
                ActionUtils.saveAction(new ObjectExtraAction("", "30000140", "type:button"));
                thisContext.finish();
            }
        });
        setSwipeAnyWhere(true);

        newsFragment = new GroupNewsFragment();
        Bundle bundle = new Bundle();
        // The oid extra is passed through unchanged and may be null when the intent lacks it.
        bundle.putString("oid", getIntent().getStringExtra("oid"));
        newsFragment.setArguments(bundle);
        // The field keeps this fragment so onNewIntent can forward later intents to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.group_container, newsFragment).commit();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before logIntentStats, which reads getIntent().
        setIntent(intent);
        newsFragment.handleIntent(intent);
        logIntentStats();
    }

    /**
     * 记录消息通知意图
     */
    private void logIntentStats() {
        // Only from_type 2 builds a push record, and from_type 1, a missing extra or any other
        // value logs nothing. For example, ts "100", the xiaomi flag and push_type "a" give
        // "type:group|ts:100|way:xiaomi|push_type:a". The ongoing-notification check below runs
        // for every from_type.
        Intent intent = getIntent();
        if (intent != null) {
            int fromType = intent.getIntExtra("from_type", 0);
            switch (fromType) {
                case 1:
                    break;
                case 2:
                    String sinaPushValue = "type:group";
                    String tsStr = intent.getStringExtra("push_ts");
                    String pushType = intent.getStringExtra("push_type");
                    String statisticsType = intent.getStringExtra("statistics_type");
                    String oid=intent.getStringExtra("oid");
                    if (!TextUtils.isEmpty(tsStr)) {
                        sinaPushValue += "|ts:" + tsStr;
                    }
                    boolean isXiaoMiChannel = intent.getBooleanExtra("from_xiaomi_channel", false);
                    String xiaoMiMsgId = intent.getStringExtra("xiaomi_msgId");
                    if (isXiaoMiChannel) {
                        sinaPushValue += "|way:xiaomi";
                        // Xiaomi-channel launches also report the click to MiPushClient with the
                        // message id from the intent.
                        MiPushClient.reportMessageClicked(this, xiaoMiMsgId);
                    }
                    if (!TextUtils.isEmpty(pushType)) {
                        sinaPushValue += "|push_type:" + pushType;
                    }
                    if (!TextUtils.isEmpty(statisticsType)) {
                        sinaPushValue += "|statistics_type:" + statisticsType;
                    }
                    ActionUtils.saveAction(new ActionFixed768(oid, sinaPushValue));
                    break;
            }
            
            boolean onGoingNotification = intent.getBooleanExtra("NotificationOnGoingManager", false);
            if (onGoingNotification) {
                UicodeSetterAction action = new UicodeSetterAction();
                action.setUicode("30000176");
                ActionUtils.saveAction(action);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key-down is logged as "type:physics", even when the key is then handled by
        // the default path.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            ActionUtils.saveAction(new ObjectExtraAction("", "30000140",
                    "type:physics"));
        }
        
        // When this is the only activity on top, the back key returns to the main tab. Returning true
        // consumes the key.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && ActivityUtils.hasSingleActivityOnTop()) {
            // When this is the only activity on top, back returns to the main tab and this screen
            // closes with a slide. Returning true consumes the key.
            ActivityUtils.backToMainTab();
            ActivityUtils.finishWithSlideAnimation(this);
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void finish() {
        // Logs "type:rightslide" only when the inherited swipeFinished flag is set. Other exits
        // finish without this record.
        if (swipeFinished) {
            ActionUtils.saveAction(new ObjectExtraAction("", "30000140",
                    "type:rightslide"));
        }
        super.finish();
    }
	@Override
	public void swipeFinish() {
		this.finish();
	}

}
