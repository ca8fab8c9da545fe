/*
 * Compose screen for reposting an item. loadIntentData reads ids, title, link and image from the
 * intent and builds three candidate trailers. The user edits text in EditBlogView, with a live
 * weighted character count, contact mentions and a topic prefix. Send posts through RepostRequest
 * on the shared request queue. The submitted flag makes Send one-shot until a response comes back
 * as a failure. keyboardVisible is shared by the emoticon button, the resize listener, onResume
 * and a screen-state receiver, so the keyboard is shown again when it should be. The receiver is
 * registered in loadIntentData and unregistered in onDestroy.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.manager.SettingsManager;
import com.sina.app.weiboheadline.utils.DisplayOptionsUtil;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.view.EditBlogView;
import com.sina.app.weiboheadline.view.EmotionInputListener;
import com.sina.app.weiboheadline.view.EmotionPanel;
import com.sina.app.weiboheadline.widget.ResizeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity {

    private View sendButton;
    private TextView nickNameView;
    EditBlogView editBlogView;
    private ImageView atButton;
    private TextView wordCountView;
    private String userName;

    private TextView titleView;
    private TextView abstractView;

    /**
     * The default is 1. A value of 2 clears the header background, hides the title and abstract,
     * and adds atype=img to the request.
     */
    int shareType = 1;
    EmotionPanel emotionPanel;
    ImageView emoticonButton;
    /**
     * Starts true so onResume raises the keyboard on first display; it is only ever changed inside
     * setKeyboardVisible.
     */
    private boolean keyboardVisible = true;
    private ResizeLayout resizeLayout;
    private ImageView avatarView;

    /**
     * Set to 140 minus the weight of the link trailer, but only when a title was passed; otherwise
     * it stays 0.
     */
    private int maxWordCount;
    private View headerView;
    InputMethodManager inputMethodManager;

    String mid;
    String oid;
    /**
     * These three hold trailers from longest to shortest. RepostRequest appends the longest one
     * that keeps the post within a weight of 140.
     */
    String fullText;
    String shortText;
    String linkSuffix;
    String bitmapUrl;
    private String author;
    private String title;
    private String abstractText;
    private String shortUrl;
    private int remainingCount;
    int keyboardHeight;
    KeyboardHelper keyboardHelper;
    String fix;
    String extra;
    String uiCode;
    private boolean topicInserted = false;
    /**
     * Set when Send is tapped and cleared only on a failed response, so repeated taps send once
     * and a success simply finishes the page.
     */
    boolean submitted = false;
    Handler mainHandler = new Handler();


    private ScreenStateReceiver screenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        wordCountView = (TextView) findViewById(R.id.post_num_limit);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        headerView = findViewById(R.id.top_bar);
        resizeLayout = (ResizeLayout) findViewById(R.id.input_wrapper);
        nickNameView = (TextView) findViewById(R.id.username);

        titleView = (TextView) findViewById(R.id.title);
        abstractView = (TextView) findViewById(R.id.abstract_text);
        avatarView = (ImageView) findViewById(R.id.avatar);
        editBlogView = (EditBlogView) findViewById(R.id.content_input);
        emoticonButton = (ImageView) findViewById(R.id.emoji_button);
        atButton = (ImageView) findViewById(R.id.at_button);
        keyboardHelper = new KeyboardHelper(this);

        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current keyboard state; the emoticon button acts as a show/hide
                // toggle.
                setKeyboardVisible(!keyboardVisible);
            }
        });
        atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, WeiboContactsActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        editBlogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardVisible(true);
            }
        });

        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.log("分享内容");
                // Further taps are ignored until a failure clears the flag.
                if (submitted) {
                    return;
                }
                submitted = true;
                sendRepost();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // A height that exceeds the width by more than 200 px is taken as the keyboard
                // being closed, and anything else as open. For example, at width 1080 a height of
                // 1700 hides it (difference 620), while a height of 1200 shows it (difference
                // 120).
                if (h > w && h - w > 200) {
                    setKeyboardVisible(false);
                } else {
                    setKeyboardVisible(true);
                }
            }
        });

        editBlogView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including code inserts of the topic and @ mentions, so
                // the counter and the Send state stay current.
                updateWordCount(s);
            }
        });

        // Runs after the views above are found because it writes into them, sets maxWordCount, and
        // registers the screen receiver.
        loadIntentData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // topicInserted stops the topic from being inserted again each time the page restarts. An
        // empty topic leaves the flag false, so a later start can still add one. A topic "abc"
        // becomes "#abc#" at the very front.
        if (!topicInserted) {
            String customTopic = SettingsManager.getInstance().getTopic();
            if (!TextUtils.isEmpty(customTopic)) {
                topicInserted = true;
                editBlogView.getEditableText().insert(0, "#" + customTopic + "#");
            }
        }
    }

    public void sendRepost() {
        // Parameters are not built here: Volley calls RepostRequest.getParams when it builds the
        // body, so the text is read at that moment.
        RepostRequest request = new RepostRequest(ShareActivity.this, Request.Method.POST, ServerUrlManager.getInstance().buildUrl("articles/create_repost"), createSuccessListener(), createErrorListener());
        RequestManager.getInstance().addRequest(request, "ShareActivity");
    }

    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // optInt returns 0 when code is missing, which takes the failure branch; only
                    // 200 closes the page.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        Toast.makeText(ShareActivity.this, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        submitted = false;
                        Toast.makeText(ShareActivity.this, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparsable body counts as a failure and re-enables Send.
                    submitted = false;
                    Toast.makeText(ShareActivity.this, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error re-enables Send so the user can retry.
                submitted = false;
                Toast.makeText(ShareActivity.this, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void updateWordCount(Editable editable) {
        String content = editable.toString();
        float contentLength = StringUtils.getCharWeight(content);
        // The weight is rounded up before subtracting. For example, with maxWordCount 120 and
        // weight 10.5, the result is 120 - 11 = 109. A negative result turns the counter red and
        // disables Send.
        remainingCount = maxWordCount - (int) Math.ceil(contentLength);
        if (remainingCount >= 0) {
            wordCountView.setTextColor(0xFF999999);
            sendButton.setEnabled(true);
        } else {
            wordCountView.setTextColor(0xFFFF0000);
            sendButton.setEnabled(false);
        }
        wordCountView.setText(String.valueOf(remainingCount));
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // screenReceiver must already exist; loadIntentData creates it just before calling this.
        registerReceiver(screenReceiver, filter);
    }

    public void loadIntentData() {
        Intent intent = getIntent();
        userName = SettingsUtils.getSettingsPrefs().userName.get();
        mid = intent.getStringExtra("mid");
        title = intent.getStringExtra("title");
        shortUrl = intent.getStringExtra("short_url");
        oid = intent.getStringExtra("oid");
        bitmapUrl = intent.getStringExtra("bitmap_url");
        fix = intent.getStringExtra("share.fix");
        extra = intent.getStringExtra("share.extra");
        uiCode = intent.getStringExtra("shared.uicode");
        shareType = intent.getIntExtra("share.type", 1);
        author = intent.getStringExtra("author");
        screenReceiver = new ScreenStateReceiver(this);
        registerScreenReceiver();
        abstractText = intent.getStringExtra("abstract");
        if (!TextUtils.isEmpty(userName)) {
            nickNameView.setText(userName);
        }
        // The title view, abstract, trailers and maxWordCount are all set only inside this block.
        // Without a title, fullText, shortText and linkSuffix stay null.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            if (TextUtils.isEmpty(abstractText)) {
                abstractView.setVisibility(View.GONE);
            } else {
                abstractView.setVisibility(View.VISIBLE);
                abstractView.setText(abstractText);
            }

            String prefix = "";
            // The @ mention prefix is added only when an author was passed; otherwise fullText
            // starts directly with the trailer.
            if (!TextUtils.isEmpty(author)) {
                prefix = "我分享了@" + author + " 的文章";
            }
            // A configured slogan replaces the resource-built text. In both branches linkSuffix is
            // a space plus the short URL, so the link is always the last resort.
            String suffixShort = SettingsManager.getInstance().getSloganText();
            if (!TextUtils.isEmpty(suffixShort)) {
                fullText = prefix + suffixShort + " " + shortUrl;
                shortText = suffixShort + " " + shortUrl;
                linkSuffix = " " + shortUrl;
            } else {
                fullText = prefix + "(" + getString(R.string.shared_from) + ")" + shortUrl + getString(R.string.android_client);
                shortText = "(" + getString(R.string.shared_from) + ")" + shortUrl + getString(R.string.android_client);
                linkSuffix = " " + shortUrl;
            }

            // For example, a link suffix weighing 12 leaves 128; the cast drops any fraction.
            maxWordCount = (int) (140 - StringUtils.getCharWeight(linkSuffix));
            remainingCount = maxWordCount;
            wordCountView.setText(String.valueOf(maxWordCount));
        }
        // Only a non-null bitmap returned from the cache lookup is shown; nothing else fills the
        // avatar.
        Bitmap sharedBitmap = DisplayOptionsUtil.getCachedBitmap(bitmapUrl);
        if (sharedBitmap != null) {
            avatarView.setImageBitmap(sharedBitmap);
        }

        if (shareType == 2) {
            headerView.setBackgroundColor(0x00000000);
            titleView.setVisibility(View.GONE);
            abstractView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        // The back key is intercepted here, before the framework's own back handling, so the page
        // always closes with the custom animation.
        if (KeyEvent.KEYCODE_BACK == keycode) {
            finish();
            overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Records the wanted state first, even when the input manager or editor is missing, so
     * onResume and the unlock receiver see it. Hiding is skipped when the editor is not the active
     * input target. The method always returns false.
     */
    boolean setKeyboardVisible(boolean visible) {
        Logger.info("ShareActivity", "设置键盘可见性：visibility：" + visible);
        keyboardVisible = visible;
        if (inputMethodManager != null && editBlogView != null) {
            if (visible) {
                inputMethodManager.showSoftInput(editBlogView, 0);
            } else {
                if (inputMethodManager.isActive(editBlogView)) {
                    inputMethodManager.hideSoftInputFromWindow(editBlogView
                            .getWindowToken(), 0);
                }
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 2 matches the contact picker started by the @ button; data is
                // assumed non-null when the result is RESULT_OK.
                case 2:  //从联系人选择返回
                    String name = data.getStringExtra("name");
                    int cursorPosition = editBlogView.getSelectionStart();
                    // The cursor position is adjusted by EditBlogView.getInsertPosition, and the
                    // mention is inserted there followed by a space.
                    cursorPosition = editBlogView.getInsertPosition(cursorPosition);
                    editBlogView.getText().insert(cursorPosition, "@" + name + " ");
                    break;
            }
        }
    }

    private void unregisterScreenReceiver() {
        try {
            // Exceptions are caught and logged, for example the IllegalArgumentException Android
            // throws for a receiver that is not registered.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            Logger.error("ShareActivity", "反注册广播异常", e);
        }

    }

    @Override
    protected void onDestroy() {
        unregisterScreenReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keyboardVisible) {
            // The keyboard is requested after 300 ms, and the flag and window are checked again
            // when it fires because either can change during the wait.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (keyboardVisible && getWindow() != null) {
                        editBlogView.requestFocus();
                        showKeyboard();
                    }
                }
            }, 300);
        }
    }

    final void showKeyboard() {
        try {
            // The keyboard is requested only if some view holds focus; the onResume path requests
            // focus on the editor first.
            if (getCurrentFocus() != null) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(editBlogView, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    EmotionInputListener inputListener = new EmotionInputListener() {
        @Override
        public void onInput(String reply) {
            // Inserts emoticon text at the selection start, leaving any selected text in place.
            int start = editBlogView.getSelectionStart();
            editBlogView.getText().insert(start, reply);
        }

        @Override
        public void onBackspace() {
            EditText textField = editBlogView;
            int start = textField.getSelectionStart();
            int end = textField.getSelectionEnd();
            // With no selection, one char before the cursor is deleted, and nothing happens at
            // position 0. With a selection, the whole selected range is deleted.
            if (start == end) {
                if (start > 0) {
                    textField.getText().delete(start - 1, start);
                }
            } else {
                textField.getText().delete(start, end);
            }
        }
    };

    /**
     * 分享页的键盘设置：输入框随键盘调整大小，ResizeLayout 据此判断键盘是否弹出。
     */
    static class KeyboardHelper {
        /**
         * STATE_VISIBLE asks the system to show the keyboard when this window gains focus.
         */
        KeyboardHelper(Activity activity) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * 解锁屏幕后，若键盘原本处于打开状态则重新弹出。
     */
    static class ScreenStateReceiver extends BroadcastReceiver {
        private final ShareActivity activity;

        ScreenStateReceiver(ShareActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on and screen off actions are also registered, but only ACTION_USER_PRESENT
            // does anything here.
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && activity.keyboardVisible) {
                activity.showKeyboard();
            }
        }
    }

    /**
     * 转发到微博：articles/create_repost，正文按 140 字的权重依次接上完整、较短、只有链接的尾巴。
     */
    static class RepostRequest extends StringRequest {
        private final ShareActivity activity;

        RepostRequest(ShareActivity activity, int method, String url, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.activity = activity;
        }

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mid", activity.mid);
            // atype=img is added only for shareType 2.
            if (activity.shareType == 2) {
                params.put("atype", "img");
            }
            params.put("token", BaseConfig.token);
            String content = activity.editBlogView.getText().toString();
            // An empty post sends fullText alone. Otherwise the trailers are tried in order. For
            // example, with post weight 100, a fullText of 45 gives 145 and is skipped, while a
            // shortText of 30 gives 130 and is used. If even that overflows, only linkSuffix is
            // appended, whose weight maxWordCount already reserves.
            if (TextUtils.isEmpty(content)) {
                params.put("text", activity.fullText);
            } else if (StringUtils.getCharWeight(content + activity.fullText) <= 140.0F) {
                params.put("text", content + activity.fullText);
            } else if (StringUtils.getCharWeight(content + activity.shortText) <= 140.0F) {
                params.put("text", content + activity.shortText);
            } else {
                params.put("text", content + activity.linkSuffix);
            }
            params.put("object_id", activity.oid);
            // img_url is sent only when an image address was passed.
            if (!TextUtils.isEmpty(activity.bitmapUrl)) {
                params.put("img_url", activity.bitmapUrl);
            }
            return params;
        }
    }
}
