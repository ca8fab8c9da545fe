/*
 * Feedback screen: the user types text while a live counter shows how much of a 140-unit weighted
 * budget is left, counting FeedBackRequest.deviceText as well as the input. The send button is
 * enabled only while the input adds weight and still fits. On send, the text first goes through
 * handleDebugCommand, where set keywords trigger local actions and are not submitted. Other text
 * is sent, if a network is up, as a FeedBackRequest tagged "FeedbackActivity", and onDestroy
 * cancels pending requests under that tag. The keyboard opens 500 ms after each onStart and is
 * hidden before sending or leaving.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.push.PushHelper;
import com.sina.app.weiboheadline.request.FeedBackRequest;
import com.sina.app.weiboheadline.response.Result;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.cache.MediaCacheManagerModelManager;
import com.sina.app.weiboheadline.video.cache.disk.DiskCacheManager;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends SwipeActivity implements View.OnClickListener {

    private EditText feedbackInput;
    private TextView textCount;
    private ImageView clearAll;
    /**
     * Stays 0 until the first text change, so a send before any typing passes the limit check and
     * reaches the empty-text check.
     */
    private int remainingCount; // 剩余字数
    private GestureDetector gestureDetector;
    private View clearLayout;
    private View sendContainer;
    private String deviceText;
    /**
     * Budget in weighted units from StringUtils.getCharWeight, rounded up, shared by deviceText
     * and the typed input.
     */
    private int maxLength = 140;
    private Button sendButton;
    /**
     * Created on the UI thread and used for the delayed finish calls after back and after a
     * successful send.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback);

        setSwipeAnyWhere(true);

        sendButton = (Button) findViewById(R.id.ivTitleSend);
        feedbackInput = (EditText) findViewById(R.id.etFeedback);
        ((GeneralTitleView) findViewById(R.id.feed_back_title_bar)).setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first and finish waits 500 ms.
                hideKeyboard();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        });
        sendContainer = findViewById(R.id.rlTitleSend);
        clearLayout = findViewById(R.id.llClean);
        textCount = (TextView) clearLayout.findViewById(R.id.tvTextCount);
        clearAll = (ImageView) clearLayout.findViewById(R.id.ivClearAll);
        gestureDetector = new GestureDetector(getApplicationContext(),
                new TouchGestureListener());

        // Returning true consumes the long press, so a long press on send does not also fire the
        // click path that submits.
        sendButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        sendButton.setOnClickListener(this);
        sendContainer.setOnClickListener(this);
        clearAll.setOnClickListener(this);
        // Must run after the views above are found, because it sets their enabled state and
        // attaches the watcher.
        initTextCounter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the keyboard is requested again each time the screen becomes
        // visible.
        showSoftInputLater();
    }

    private void initTextCounter() {
        deviceText = FeedBackRequest.deviceText;
        // Budget left before any typing. For example, if the trimmed deviceText weighs 20.5, ceil
        // gives 21 and initialCount is 140 - 21 = 119. The watcher compares against this value.
        final int initialCount = maxLength - (int) Math.ceil(StringUtils.getCharWeight(deviceText.trim()));
        // Sets the starting state from whatever text the field already holds, because the watcher
        // only runs on later changes.
        if (feedbackInput.getText().length() > 0) {
            sendButton.setEnabled(true);
            sendContainer.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
            sendContainer.setEnabled(false);
        }

        textCount.setText(String.valueOf(initialCount));

        feedbackInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Computed over deviceText plus the whole input and then trimmed, so trailing
                // spaces in the input add nothing, and input made only of spaces leaves the value
                // equal to initialCount.
                remainingCount = maxLength - (int) Math.ceil(StringUtils.getCharWeight((deviceText + s.toString()).trim()));
                // Enabled only if the input adds weight and the total fits. With initialCount 119,
                // input weighing 10 gives 109 and enables send. Input weighing 120 gives -1, which
                // disables send and turns the counter red.
                if (remainingCount >= 0 && remainingCount < initialCount) {
                    //send button is enabled
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(getResources().getColor(R.color.WHITE));
                    sendContainer.setEnabled(true);
                } else {
                    // send button is disabled
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(getResources().getColor(R.color.text_color_tertiary));
                    sendContainer.setEnabled(false);
                }
                // The counter shows negative values once the limit is passed.
                textCount.setText("" + remainingCount);
                if (remainingCount >= 0) {
                    textCount.setTextColor(getResources().getColor(
                            R.color.activity_feedback_textcount_nor));
                } else {
                    textCount.setTextColor(getResources().getColor(
                            R.color.activity_feedback_textcount_red));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title send container and the button inside it share one path.
            case R.id.rlTitleSend:
            case R.id.ivTitleSend:
                // Checks run in this order: over the limit, then empty input, then keywords, then
                // network. Only text that clears all of them is submitted.
                if (remainingCount >= 0) {
                    if (!CommonUtils2.isEmpty(feedbackInput.getText())) {
                        hideKeyboard();

                        // True means the text is ordinary feedback. A matched keyword is handled
                        // locally and is never sent.
                        if (handleDebugCommand(feedbackInput.getText().toString())) {
                            if (NetworkUtils.isAnyNetworkConnected(this)) {
                                submitFeedback();
                            } else {
                                showMessage(
                                        3,
                                        getString(R.string.network_error));
                            }
                        }
                    } else {
                        showMessage(3, getString(R.string.feedback_null));
                    }
                } else {
                    showMessage(1,
                            getString(R.string.feedback_content_exceed));
                }
                break;
            case R.id.ivClearAll:
                // Clearing fires the watcher, which resets the counter and disables send.
                feedbackInput.setText("");
                break;
        }
    }

    public void showMessage(int type, String msg) {
        ToastUtils.showToast(thisContext, type, msg);
    }

    private void submitFeedback() {
        final String successMsg = getString(R.string.feedback_success);
        final String failMsg = getString(R.string.feedback_fail);
        // Only the trimmed input is passed to the request.
        String s = feedbackInput.getText().toString().trim();

        FeedBackRequest request = new FeedBackRequest(s);

        // The tag must match the one passed to HttpRequest.cancelPendingRequests in onDestroy.
        request.enqueue("FeedbackActivity", new HttpSuccessListener() {
            @Override
            public void onSuccess(Object response) {
                handleResult((Result) response);
            }

            void handleResult(Result result) {
                // On success a toast is shown and finish is delayed 1500 ms. A failed result or a
                // network error only shows the failure toast and keeps the screen and its text.
                if (result.isSucess()) {
                    showMessage(1, successMsg);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                } else {
                    showMessage(2, failMsg);
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                showMessage(2, failMsg);
            }
        });
    }

    /**
     * 弹出软键盘
     */
    private void showSoftInputLater() {
        // A new Timer is made on each call. The task cancels its own timer, so it runs once, 500
        // ms later, on the timer's thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(feedbackInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);

    }

    /**
     * 关闭软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to the detector before normal dispatch. Its result is ignored, so the
        // gesture listener never consumes events.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpRequest.cancelPendingRequests("FeedbackActivity");
    }

    /**
     * Each override returns the default or false, so the listener adds no behaviour of its own.
     */
    private class TouchGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

    }

    @Override
    public void swipeFinish() {
        this.finish();
    }

    /**
     * Every exit path, including back, swipe and success, goes through here and gets the slide
     * transition.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_translation_in,
                R.anim.activity_translation_out);
    }

    /**
     * Returns false when the text matches a keyword and the action runs here. It returns true for
     * anything else. Most checks are exact matches, "showvideosize" ignores case, and the oid,
     * test_h5 and articles/show checks look at a prefix or a substring.
     */
    private boolean handleDebugCommand(String text) {
        if ("wmvalue".equals(text)) {
            CommonUtils2.showLongToast(AppUtils.getDeviceId());
            return false;
        }

        if ("gdid".equals(text)) {
            String gdid = SettingsUtils.getSettingsPrefs().gdid.get();
            // Replaces the input with the stored gdid value, which fires the watcher.
            feedbackInput.setText(gdid);
            return false;
        }

        if ("from".equals(text)) {
            CommonUtils2.showLongToast(AppUtils.getFromChannel());
            return false;
        }

        if ("version".equals(text)) {
            CommonUtils2.showLongToast("" + AppUtils.getVersion());
            return false;
        }

        if ("platform".equals(text)) {
            CommonUtils2.showLongToast("isTestServer:" + AppState.isTestServer);
            return false;
        }

        if ("#*headlinestest*#".equals(text)) {
            AppState.toggleTestServer(appContext);
            return false;
        }

        // "template" is checked only when the text does not start with "test_h5". A "test_h5…"
        // prefix is swallowed without any action.
        if (text.startsWith("test_h5")) {
            return false;
        } else if ("template".equals(text)) {
            CommonUtils2.showLongToast("H5模板:" + SettingsUtils.getWebTempletVersion());
            return false;
        }

        if (text.startsWith("oid ") || text.startsWith("oid:")) {
            // Both prefixes are 4 characters long, so "oid:12345" and "oid 12345" each open
            // ArticleActivity with oid "12345".
            String oid = text.substring(4);
            Intent intent = new Intent(thisContext, ArticleActivity.class);
            intent.putExtra("oid", oid);
            startActivity(intent);
            return false;
        }

        if (text.contains("articles/show")) {
            Map<String, String> map = CommonUtils2.parseScheme(text).getParamsMap();
            // If no parameters are parsed, nothing opens, but the text still counts as a keyword
            // and is not sent.
            if (map != null) {
                String oid = map.get("object_id");
                Intent intent = new Intent(thisContext, ArticleActivity.class);
                intent.putExtra("oid", oid);
                startActivity(intent);
            }
            return false;
        }

        if (text.equals("#*dialog*#")) {
            showDebugInfoDialog();
            return false;
        }

        if("showvideosize".equalsIgnoreCase(text)){
            DiskCacheManager diskCacheForAd = MediaCacheManagerModelManager.getCacheForAd(false);

            // The toast labels the second list as preload cache and the first list as played
            // cache, showing each list's total size and item count.
            ArrayList needPreloadModels = diskCacheForAd.getSecondList();
            ArrayList allPlayedModel = diskCacheForAd.getFirstList();

            int allPreloadSize = diskCacheForAd.getTotalSize(needPreloadModels);

            ToastUtils.showToast(this, 0,
                    "播放缓存：" + android.text.format.Formatter.formatFileSize(this, diskCacheForAd.getTotalSize(allPlayedModel)) + "  " +
                            "预加缓存：" + android.text.format.Formatter.formatFileSize(this, allPreloadSize) + "  " +
                            "已播放：" + allPlayedModel.size() + "  " + "预加载：" + needPreloadModels.size());
            return false;
        }

        return true;
    }

    /**
     * A dialog that cannot be closed by touching outside. Its width is 72% of
     * BaseConfig.screenWidth, so 1080 gives 777 after truncation. Both buttons dismiss it, and it
     * is shown only while the activity is not finishing.
     */
    public void showDebugInfoDialog() {
        final Dialog mDialog = new Dialog(thisContext, R.style.dialog);
        mDialog.setContentView(R.layout.fragment_more_checknew_dialog);

        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) mDialog.findViewById(R.id.tvMessage);
        TextView ibPositive = (TextView) mDialog.findViewById(R.id.ibPositive);
        TextView ibNegative = (TextView) mDialog.findViewById(R.id.ibNegative);

        ibPositive.setText("确定");
        tvTitle.setText("客户端信息");
        tvMessage.setText(buildDebugInfo());

        mDialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = (int) (BaseConfig.screenWidth * 0.72);
        mDialog.onWindowAttributesChanged(p);

        if (!thisContext.isFinishing()) {
            ibPositive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            ibNegative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    /**
     * Builds one "label:value" line per item, joined with newlines. The isDebug and guard_debug
     * lines are constant false, and the skip_guard line prints AppState.isEmulator.
     */
    public String buildDebugInfo() {
        String pkg = "VersionName:" + BaseConfig.versionName + "\n";
        String versionCode = "VersionCode:" + BaseConfig.versionCode + "\n";
        String uid = "uid:" + BaseConfig.uid + "\n";
        String gdid = "gdid:" + SettingsUtils.getSettingsPrefs().gdid.get() + "\n";
        String xmRegId = "regId:" + PushHelper.alias + "\n";
        String fromvalue = "Fromvalue:" + AppUtils.getFromChannel() + "\n";
        String wmvalue = "WMvalue:" + AppUtils.getDeviceId() + "\n";
        String isTestServer = "isTestServer:" + AppState.isTestServer + "\n";
        String isDebug = "isDebug:false\n";
        String skipGuard = "guard_debug:" + false + "\n";
        String skipEmulator = "skip_guard:" + AppState.isEmulator + "\n";

        return pkg + versionCode + uid + gdid + xmRegId + fromvalue + wmvalue + isTestServer + isDebug + skipGuard
                + skipEmulator;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls return the newest intent.
        setIntent(intent);
    }
}
