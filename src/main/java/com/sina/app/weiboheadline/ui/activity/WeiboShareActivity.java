/*
 * Lets the user write a post that shares an article, then sends it and closes with a result code.
 * onCreate binds the views and listeners and ends with loadIntentData, which reads the article
 * extras and builds the fixed share strings. It also sets maxLength, the weighted budget for the
 * user's own text. A TextWatcher colours inserted chunks, swaps in emoticons and updates the
 * counter against that budget. EmotionController swaps the soft keyboard for a lazily inflated
 * emoticon panel. sendShare posts a ShareWeiboRequest whose listeners both end in
 * finishWithResult, and a token-expired answer opens login and resends.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.event.AppInitializer;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.manager.SettingsManager;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ActionFixed1000;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ShareToWeiboAction;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.ShareWeiboRequest;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.EmoticonUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.EditBlogView;
import com.sina.app.weiboheadline.view.EmotionPanel;
import com.sina.app.weiboheadline.widget.ResizeLayout;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONObject;

public class WeiboShareActivity extends BaseActivity {

    /**
     * Used as the log tag and as the tag the share request is enqueued under.
     */
    private static final String TAG = "WeiboShareActivity";

    /**
     * Total weighted-character budget; loadIntentData subtracts the weight of shareSuffix from it
     * to get maxLength for the user's own text.
     */
    private static final int MAX_CHAR = 140;

    /**
     * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0); finishWithResult
     * shows the failure toast for it.
     */
    private static final int RESULT_SHARE_FAIL = 1;

    /**
     * Chosen when the server answers with error_code "21332"; finishWithResult reacts to it by
     * starting a login flow instead of showing a toast.
     */
    private static final int RESULT_TOKEN_EXPIRED = 3;

    /**
     * Last visibility requested through setKeyboardVisible; onResume reopens the keyboard only
     * while this is true, and the initial true opens it on first resume.
     */
    private boolean keyboardVisible = true;

    /**
     * Created and registered in loadIntentData, unregistered in onDestroy.
     */
    private ScreenStateReceiver screenReceiver;
    /**
     * Set by the screen receiver on screen on, off and unlock so the resize listener ignores those
     * size changes; only cleared one second after an unlock.
     */
    private boolean suppressResize = false;

    /**
     * Created with the activity, so its delayed runnables (keyboard show, panel inflation,
     * clearing suppressResize) run on the main thread.
     */
    private Handler handler = new Handler();

    private ResizeLayout rootLayout;

    private TextView nickNameView;

    private TextView titleView;

    private TextView summaryView;

    private ImageView shareImageView;

    private View sendButton;

    private View sharedCardLayout;

    /**
     * Guards onStart so the saved topic is inserted once per activity instance, although onStart
     * runs every time the screen becomes visible.
     */
    private boolean topicInserted = false;

    /**
     * maxLength minus the rounded-up weight of the typed text; a negative value disables the send
     * button.
     */
    private int wordsLeft;

    private String author;

    /**
     * When non-empty, loadIntentData appends ", " and puts it in front of all three share strings.
     */
    private String tag;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * Read from the "mid" extra and handed unchanged to ShareWeiboRequest.
     */
    private String mid;

    private String title;

    private String summary;

    /**
     * Read from the "oid" extra; sent with the request and recorded in the mention and
     * share-success actions.
     */
    private String oid;

    private String shortUrl;

    /**
     * Downloaded for the preview image and also sent with the request.
     */
    private String bitmapUrl;

    /**
     * shareText, fullShareText and shareSuffix are built in loadIntentData only when a title is
     * present; otherwise they are still null when sendShare runs.
     */
    private String shareText;

    private String fullShareText;

    private String shareSuffix;

    /**
     * Set only when a title is given, otherwise it keeps its default 0; updateWordCount measures
     * the typed text against it.
     */
    private int maxLength;

    private String sharedUicode;

    private String shareExtra;

    /**
     * Defaults to 1 when the extra is missing; 2 hides the title and summary and clears the card
     * background. The value is passed to the request.
     */
    private int shareType = 1;

    private EditBlogView contentEditor;

    private ImageView mentionFriendButton;

    private ImageView emotionSwitch;

    /**
     * Copy of EmotionController.mode kept at activity level so the resize listener can read it.
     */
    private int panelMode;

    private EmotionPanel emotionPanel;

    private TextView wordCountView;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before every findViewById below and before loadIntentData, which
        // writes into these views.
        setContentView(R.layout.activity_share_weibo);
        wordCountView = (TextView) findViewById(R.id.word_count);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        sharedCardLayout = findViewById(R.id.shared_card_layout);

        rootLayout = (ResizeLayout) findViewById(R.id.share_root_layout);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        titleView = (TextView) findViewById(R.id.share_txt_title);
        summaryView = (TextView) findViewById(R.id.share_txt_summary);
        shareImageView = (ImageView) findViewById(R.id.iv_share_img);
        contentEditor = (EditBlogView) findViewById(R.id.share_content);
        emotionSwitch = (ImageView) findViewById(R.id.share_emotion_switch);

        mentionFriendButton = (ImageView) findViewById(R.id.iv_mention_weibo_friend);

        // Must exist before any listener below can fire, since the switch and editor clicks call
        // straight into it.
        emotionController = new EmotionController();


        emotionSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emotionController.toggle();
            }
        });

        mentionFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard only when the editor is the active input target, then logs an
                // action and opens the contacts list with request code 2, which onActivityResult
                // matches to insert the picked name.
                if (inputMethodManager.isActive(contentEditor)) {
                    inputMethodManager.hideSoftInputFromWindow(contentEditor.getWindowToken(), 0);
                }
                CommonUtils2.showShortToast("@微博好友");
                ActionUtils.saveAction(new ActionFixed1000(oid));

                Intent intent = new Intent(thisContext, WeiboContactsActivity.class);
                ActivityUtils.startForResultWithUpAnimation(thisContext, intent, 2);
            }
        });

        contentEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the editor always returns to keyboard mode, which hides the emoticon
                // panel and resets the switch icon.
                emotionController.showKeyboard();
            }
        });

        sendButton = findViewById(R.id.share_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the button is disabled, so an offline tap leaves
                // it usable for another try.
                if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
                    ToastUtils.showError(thisContext, getString(R.string.network_error));
                    return;
                }

                // Every answer closes the screen, so one tap sends once.
                v.setEnabled(false);
                sendShare();
            }
        });

        findViewById(R.id.share_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same exit as the hardware back key in dispatchKeyEvent: cancelled result, no
                // toast, then the slide-out animation for the closing transition.
                finishWithResult(Activity.RESULT_CANCELED);
                overridePendingTransition(R.anim.activity_translation_in,
                        R.anim.activity_translation_out);
            }
        });

        rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void onResize(int w, int h, int oldw, int oldh) {

                // An old height of 0 is the first layout pass; size changes caused by screen on,
                // off or unlock are skipped while suppressResize is set.
                if ((oldh == 0) || suppressResize) {
                    return;
                }

                // Positive when the layout grew; for example oldh 1000 and h 1300 give 300, which
                // passes the 200 threshold.
                final int changes = h - oldh;

                if ((changes > 200) && (panelMode != EMOTION_PANEL_MODE)) {
                    // keyboard shown: nothing to do
                }
            }
        });

        contentEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogPrinter.logInfo(TAG, "输入框文字在修改:" + s + ",start:" + start + ",before:" + before
                        + ",count:" + count);
                // A positive count means characters were inserted or replaced; pure deletions skip
                // the styling and only reach afterTextChanged.
                if (count > 0) {
                    Spannable editable = (Spannable) s;
                    // Replaces emoticon codes inside the newly inserted range with images, so
                    // pasted text and panel insertions are handled alike.
                    EmoticonUtils.replaceEmoticons(WeiboShareActivity.this, editable, start, count, -1);

                    // 设置字体颜色
                    ForegroundColorSpan span;
                    // Only the first and last characters of the inserted chunk are checked. "@name
                    // " from the contacts screen and "#topic#" from onStart get the highlight
                    // colour, while a typed "a" gets the default. A single typed '#' matches both
                    // checks and is highlighted.
                    if (s.charAt(start) == '@' && s.charAt(start + count - 1) == ' ') {
                        span = new ForegroundColorSpan(0xFF507DAF);
                        LogPrinter.logInfo(TAG, "给文字上色");
                    } else if (s.charAt(start) == '#' && s.charAt(start + count - 1) == '#') {
                        span = new ForegroundColorSpan(0xFF507DAF);
                    } else {
                        span = new ForegroundColorSpan(0xFF121212);
                    }
                    // With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at the span's end falls
                    // inside it, while text inserted at its start does not.
                    editable.setSpan(span, start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every change, deletions included, so the counter and send button
                // follow the current text.
                updateWordCount(s);
            }
        });
        loadIntentData();
    }

    @Override
    public boolean closeVideoPlayWhenActivityOnCreate() {

        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (topicInserted == false) {
            String topic = SettingsManager.getInstance().getTopic();
            if (!TextUtils.isEmpty(topic)) {
                topicInserted = true;
                // Inserting at 0 fires the TextWatcher, so the "#topic#" chunk is highlighted and
                // the counter drops by its weight.
                contentEditor.getEditableText().insert(0, "#" + topic + "#");
            }
        }
    }

    /**
     * Sends the current editor text together with the share strings built in loadIntentData. It is
     * also called again after a successful re-login from finishWithResult. Both listeners end by
     * finishing the activity.
     */
    public void sendShare() {
        String content = contentEditor.getText().toString();
        ShareWeiboRequest request = new ShareWeiboRequest(mid, shareType, content, fullShareText,
                shareText, shareSuffix, oid, bitmapUrl);
        request.enqueue(TAG, createSuccessListener(), createErrorListener());
    }

    private HttpSuccessListener<JSONObject> createSuccessListener() {
        return new HttpSuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            public void handleResponse(JSONObject response) {
                try {
                    // optString returns "" for a missing key, so a response without "status" is
                    // treated as a failure. Among failures, only error_code "21332" is mapped to
                    // the token-expired result; any other code maps to RESULT_SHARE_FAIL.
                    if ("1".equals(response.optString("status"))) {
                        ActionUtils.saveAction(new ShareToWeiboAction(oid, shareExtra, sharedUicode));
                        finishWithResult(Activity.RESULT_OK);
                        overridePendingTransition(R.anim.activity_translation_in,
                                R.anim.activity_translation_out);
                    } else {
                        int result = RESULT_SHARE_FAIL;
                        if ("21332".equals(response.optString("error_code"))) {
                            result = RESULT_TOKEN_EXPIRED;
                        }

                        finishWithResult(result);
                        overridePendingTransition(R.anim.activity_translation_in,
                                R.anim.activity_translation_out);
                    }
                } catch (Exception e) {
                    LogPrinter.logDebug(TAG, "解析分享请求异常", e);
                    // On a parse exception the screen closes as a failure, but no custom
                    // transition is applied here.
                    finishWithResult(RESULT_SHARE_FAIL);
                }
            }
        };
    }

    private HttpErrorListener createErrorListener() {
        return new HttpErrorListener() {

            @Override
            public void onError(NetError error) {
                finishWithResult(RESULT_SHARE_FAIL);

                overridePendingTransition(R.anim.activity_translation_in,
                        R.anim.activity_translation_out);
            }
        };
    }

    /**
     * Sets the result and finishes, then picks the follow-up by code: success and failure toasts,
     * or for token expiry an AppInitializer event plus a login flow. A successful login logs an
     * action and calls sendShare again, and a failed one shows the expired-token toast.
     * RESULT_CANCELED matches none of the branches, so a cancel shows nothing.
     */
    private void finishWithResult(int result) {
        setResult(result);
        this.finish();
        if (result == RESULT_OK) {
            ToastUtils.showSuccess(this, getString(R.string.share_success));
        } else if (result == RESULT_SHARE_FAIL) {
            ToastUtils.showFailure(this, getString(R.string.share_fail));
        } else if (RESULT_TOKEN_EXPIRED == result) {
            EventBus.getDefault().post(new AppInitializer(this)); // account expire
            ActivityLoginDelegate.startLogin(WeiboShareActivity.this, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo result) {
                    ActionUtils.saveAction(new LoginSuccessAction("30000102"));
                    sendShare();
                }

                @Override
                public void onLoginFail(LoginResultInfo result) {
                    CommonUtils2.showLongToast(getString(R.string.account_token_expired));
                }
            });
        }
    }

    private void updateWordCount(Editable s) {
        // The weight is a float and is rounded up before subtracting; for example a weight of 10.5
        // counts as 11, so a maxLength of 127 leaves 116.
        float wordCount = StringUtils.getCharWeight(s.toString());
        wordsLeft = this.maxLength - (int) Math.ceil(wordCount);
        // Zero remaining still allows sending; only a negative count disables the button and turns
        // the counter to the warning colour.
        if (wordsLeft >= 0) {
            wordCountView.setTextColor(0xFF999999);
            sendButton.setEnabled(true);
        } else {
            wordCountView.setTextColor(0xFFFF0000);
            sendButton.setEnabled(false);
        }
        wordCountView.setText(String.valueOf(wordsLeft));

    }

    /**
     * Listens for screen on, off and user-present broadcasts; it is called once, from
     * loadIntentData.
     */
    private void registerScreenReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        this.registerReceiver(screenReceiver, filter);
    }

    /**
     * Every one of the three actions sets suppressResize, but only an unlock schedules clearing it
     * after 1000 ms. After screen off and on without an unlock, resize events stay ignored.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                suppressResize = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                suppressResize = true;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                suppressResize = true;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        suppressResize = false;
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Runs at the end of onCreate because it fills views bound there. It reads the article extras,
     * and the share strings and maxLength are only computed when a title is present.
     */
    public void loadIntentData() {
        Intent intent = getIntent();

        nickName = SettingsUtils.getSettingsPrefs().userName.get();

        mid = intent.getStringExtra("mid");
        title = intent.getStringExtra("title");
        shortUrl = intent.getStringExtra("short_url");
        oid = intent.getStringExtra("oid");
        bitmapUrl = intent.getStringExtra("bitmap_url");
        shareExtra = intent.getStringExtra("share.extra");
        sharedUicode = intent.getStringExtra("shared.uicode");
        shareType = intent.getIntExtra("share.type", 1);
        author = intent.getStringExtra("author");
        tag = intent.getStringExtra("tag");
        if (!TextUtils.isEmpty(tag)) {
            // For example tag "news" becomes "news, ", which is then prefixed to the share strings
            // below.
            tag += ", ";
        }

        screenReceiver = new ScreenStateReceiver();
        registerScreenReceiver();

        summary = intent.getStringExtra("abstract");
        if (!TextUtils.isEmpty(nickName)) {
            nickNameView.setText(nickName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);

            if (TextUtils.isEmpty(summary)) {
                summaryView.setVisibility(View.GONE);
            } else {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(summary);
            }
            // 计算截断内容的最大长度
            String prefix = "";
            if (!TextUtils.isEmpty(author)) {
                // The author prefix is added only to fullShareText; shareText and shareSuffix
                // never contain it.
                prefix = "我分享了@" + author + " 的文章";
            }

            String sloganText = SettingsManager.getInstance().getSloganText();
            if (!TextUtils.isEmpty(sloganText)) {
                // With slogan "S", shortUrl "u" and no author, this gives fullShareText "S u",
                // shareText "S u" and shareSuffix " u".
                fullShareText = prefix + sloganText + " " + shortUrl;
                shareText = sloganText + " " + shortUrl;
                shareSuffix = " " + shortUrl;
            } else {
                // Without a slogan, the short link is wrapped with string resources instead;
                // shareSuffix is " " plus the short link in both branches.
                fullShareText = prefix + "(" + getString(R.string.share_weibo) + ")" + shortUrl
                        + getString(R.string.share_weibo_stars);
                shareText = "(" + getString(R.string.share_weibo) + ")" + shortUrl
                        + getString(R.string.share_weibo_stars);
                shareSuffix = " " + shortUrl;
            }

            if (!TextUtils.isEmpty(tag)) {
                fullShareText = tag + fullShareText;
                shareText = tag + shareText;
                shareSuffix = tag + shareSuffix;
            }

            // true length
            maxLength = (int) (MAX_CHAR - StringUtils.getCharWeight(shareSuffix));
            wordsLeft = maxLength;
            // Before any typing, the counter shows the whole budget.
            wordCountView.setText(String.valueOf(maxLength));
        }

        // The image is fetched to a file asynchronously and decoded with 200 by 200 passed as the
        // scaling bounds; if decoding yields null, the image view is left as it was.
        ImageLoaderManager.getInstance().downloadFile(thisContext, bitmapUrl, new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, com.bumptech.glide.request.animation.GlideAnimation<? super File> animation) {
                Bitmap bitmap = ImageOptions.decodeScaledBitmap(file.getAbsolutePath(), 200, 200);
                if (bitmap != null) {
                    shareImageView.setImageBitmap(bitmap);
                }
            }
        });

        // Type 2 hides the title and summary even when they were filled in above.
        if (shareType == 2) {
            sharedCardLayout.setBackgroundColor(Color.TRANSPARENT);
            titleView.setVisibility(View.GONE);
            summaryView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back-key event is consumed and treated as a cancel with the slide-out animation;
        // all other keys go to normal dispatch.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            finishWithResult(Activity.RESULT_CANCELED);
            overridePendingTransition(R.anim.activity_translation_in,
                    R.anim.activity_translation_out);
        } else {
            return super.dispatchKeyEvent(event);
        }

        return true;
    }

    /**
     * Records the request before the null check, so onResume honours it even if the manager or
     * editor is not ready yet. Every path returns false.
     */
    boolean setKeyboardVisible(boolean visibility) {

        LogPrinter.logInfo(TAG, "设置键盘可见性：visibility：" + visibility);
        keyboardVisible = visibility;
        if ((inputMethodManager == null) || (contentEditor == null)) {
            return false;
        }

        if (visibility) {
            inputMethodManager.showSoftInput(contentEditor, 0);
        } else if (inputMethodManager.isActive(contentEditor)) {
            inputMethodManager.hideSoftInputFromWindow(contentEditor.getWindowToken(), 0);
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; request code 2 is the contacts screen opened by the
        // mention button.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String weiboScreenName = data.getStringExtra("name");
                    // The cursor position goes through the editor's adjustSelectionIndex before
                    // use, as in emoticon insertion.
                    int offset = contentEditor
                            .adjustSelectionIndex(contentEditor.getSelectionStart());
                    // The trailing space makes the inserted chunk match the "@…" colouring rule in
                    // onTextChanged.
                    contentEditor.getText().insert(offset, "@" + weiboScreenName + " ");
                    break;
            }
        }
    }

    private void unregisterScreenReceiver() {
        try {
            // unregisterReceiver throws when the receiver is not registered; the exception is
            // logged instead of propagating out of onDestroy.
            this.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            LogPrinter.logDebug(TAG, "反注册广播异常", e);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        unregisterScreenReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keyboardVisible) {
            // The 300 ms delay lets the window settle; showKeyboardDelayed then shows the keyboard
            // only if some view holds focus.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showKeyboardDelayed();
                }
            }, 300);
        }
    }

    private void showKeyboardDelayed() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(contentEditor, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Attached to the emoticon panel the first time it is inflated.
     */
    private EmotionPanel.EmotionSelectedListener emotionClickListener = new EmotionPanel.EmotionSelectedListener() {

        @Override
        public void onEmotionClicked(int resId, String emotion, byte emotionType) {
            int selectionStart = contentEditor
                    .adjustSelectionIndex(contentEditor.getSelectionStart());
            int selectionEnd = contentEditor
                    .adjustSelectionIndex(contentEditor.getSelectionEnd());

            // An emotionType of 4 deletes instead of inserting. It removes the selection if
            // there is one, otherwise the image span before the cursor. Nothing happens when the
            // text is empty or the cursor is at 0.
            if (emotionType == 4) {
                Editable editable = contentEditor.getText();
                int len = editable.length();
                if (len > 0 && selectionEnd > 0) {
                    if (selectionStart != selectionEnd) {// 若有选中区域
                        editable.delete(selectionStart, selectionEnd);
                    } else {
                        // 删除表情
                        CommonUtils2
                                .deleteImageSpanBefore(editable, selectionEnd);
                    }
                }
            } else {
                // Inserts at the selection start without removing selected text; the TextWatcher
                // then turns the inserted code into an image.
                contentEditor.getText().insert(selectionStart, emotion);
            }
        }
    };

    private EmotionController emotionController;

    /**
     * mode starts at 0, which matches neither mode constant, so the first toggle opens the
     * emoticon panel.
     */
    final class EmotionController {
        private byte mode;

        void toggle() {
            if (mode == EMOTION_PANEL_MODE) {
                showKeyboard();
            } else {
                showEmotionPanel();
            }
        }

        /**
         * Hides the keyboard first, then inflates or shows the panel 200 ms later; a second call
         * while already in panel mode does nothing.
         */
        void showEmotionPanel() {
            if (mode == EMOTION_PANEL_MODE) {
                return;
            }

            mode = EMOTION_PANEL_MODE;
            panelMode = EMOTION_PANEL_MODE;
            emotionSwitch.setImageResource(R.drawable.keyboard_switch);

            setKeyboardVisible(false);
            handler.postDelayed(new Runnable() {
                public void run() {
                    inflateEmotionPanel();
                }
            }, 200);
        }

        /**
         * No early return: it runs even when already in keyboard mode, re-requesting the keyboard
         * and hiding the panel if it exists.
         */
        void showKeyboard() {
            mode = MIME_INPUT_KEYBOARD_MODE;
            panelMode = MIME_INPUT_KEYBOARD_MODE;
            emotionSwitch.setImageResource(R.drawable.emotion_switch);

            setKeyboardVisible(true);
            if (emotionPanel != null) {
                emotionPanel.setVisibility(View.GONE);
            }
        }

        private void inflateEmotionPanel() {
            // A ViewStub can be inflated only once and then leaves the view tree, so later calls
            // reuse the stored panel and only make it visible again.
            if (emotionPanel == null) {
                View panel = ((ViewStub) findViewById(R.id.stub_emotion_panel)).inflate();
                emotionPanel = (EmotionPanel) panel;
                emotionPanel.setOnEmotionClickedListener(emotionClickListener);
                emotionPanel.applyTheme();
            }
            emotionPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EMOTION_PANEL_MODE and MIME_INPUT_KEYBOARD_MODE are only compared for equality with mode and
     * panelMode; any two distinct values would behave the same.
     */
    private static final byte EMOTION_PANEL_MODE = 1;

    private static final byte MIME_INPUT_KEYBOARD_MODE = 3;

}
