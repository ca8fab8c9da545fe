/*
 * Runs a comment composer: it reads the target ids and an earlier draft from the launching intent,
 * keeps a 140-unit counter and the send button in step with the text, and posts the text through
 * SendCommentRequest. A send tap goes through onClick, which checks the network, the isSending
 * guard and login, then calls sendComment; a reply with status 1 becomes a Comment handed back to
 * the caller. inputState is shared by InputSwitcher, the resize listener and close(), while the
 * switcher alternates the soft keyboard and a lazily inflated EmotionPanel. The back key, a tap on
 * the empty area or a keyboard collapse each finish with RESULT_CANCELED and the unsent text.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.CommentSuccessAction;
import com.sina.app.weiboheadline.log.action.OidFeedAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.request.SendCommentRequest;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.WeiboUser;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.EmoticonUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.EditBlogView;
import com.sina.app.weiboheadline.view.EmotionPanel;
import com.sina.app.weiboheadline.widget.ResizeLayout;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnClickListener{

    /**
     * 1 after switchToKeyboard asks for the emotion panel, 3 after switchToEmotion shows the
     * keyboard, and 4 once close() has run, which makes later switches only hide the keyboard.
     */
    int inputState;
    /**
     * True from a send tap until the response, the error listener or a failed or cancelled login
     * clears it; it blocks repeated taps and keeps the resize listener from closing the screen
     * mid-send.
     */
    private boolean isSending = false;
    private String reusedComment = "";
    private ResizeLayout rootLayout;
    private EditBlogView editBlog;
    private RelativeLayout sendButton = null;
    private TextView sendText = null;
    private InputMethodManager inputMethodManager;
    private GestureDetector gestureDetector;
    CommentActivity.InputSwitcher switcher;
    private ImageView loginButton;
    private CheckBox commentCheckBox;
    private TextView countText;
    private LinearLayout emptyRoot;
    RelativeLayout emotionSwitch;
    ImageView emotionSwitchIcon;
    EmotionPanel emotionPanel;
    private RelativeLayout commentRoot;
    private RelativeLayout bottomParent;
    private String extra = "";
    private String type;
    private String oid;
    /**
     * Read from the kind extra with a default of 0; it picks the failure toast in showSendError (0
     * comment, 1 reply) and is echoed back to the caller under type on success.
     */
    private int kind;

    private String wId;
    private String atUserName;
    private String mid;
    /**
     * The from extra: discuss hands the new comment over through DiscussActivity.pendingComment,
     * articleinfo puts it in the result intent, and any other value passes it neither way.
     */
    private String fromSource;

    /**
     * Only a successful login sends. The comment goes out directly, without the OidFeedAction logged on
     * the normal path. A code of 200 in data only picks which toast is shown. Other result codes
     * do nothing.
     */
    private LoginCallback loginListener = new LoginCallback() {

        @Override
        public void onLoginSuccess(LoginResultInfo data) {
            ActionUtils.saveAction(new LoginSuccessAction("10000291"));
            // Sends straight away using the editor text; isSending, set by the send tap, is left
            // for the request listeners to clear.
            sendComment();
            if (data.getLimit() == 200){
                ToastUtils.showSuccess(thisContext,thisContext.getString(R.string.login_success));
            }
        }

        @Override
        public void onLoginFail(LoginResultInfo data) {
            isSending = false;
            if (data.getLimit() == 200){
                ToastUtils.showError(thisContext,thisContext.getString(R.string.comment_fail));
            }else {
                ToastUtils.showError(thisContext,thisContext.getString(R.string.login_exception));
            }
        }

        @Override
        public void onLoginCancel(LoginResultInfo data) {
            // Clearing the flag lets the user tap send again after backing out of login.
            isSending = false;
        }
    };


    /**
     * Main-thread handler, used only to delay showing the emotion panel by 200 ms after the
     * keyboard is hidden.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private EmotionPanel.EmotionSelectedListener emotionListener = new EmotionPanel.EmotionSelectedListener() {
        @Override
        public void onEmotionClicked(int resId, String emotion, byte emotionType) {
            // Both selection ends pass through correctPosition first; with no selection they are
            // equal, which decides the delete mode below.
            int beginIndex = editBlog.correctPosition(editBlog.getSelectionStart());
            int endIndex = editBlog.correctPosition(editBlog.getSelectionEnd());
            if (emotionType == 4) {// 点击的是删除键
                Editable inputText = editBlog.getText();
                if (inputText.length() > 0) {
                    // With the caret at 0 nothing is deleted; a selected range is cut out; a bare
                    // caret hands endIndex to deleteImageSpanBefore to remove what precedes it.
                    if (endIndex > 0) {
                        if (beginIndex != endIndex) {
                            inputText.delete(beginIndex, endIndex);
                        } else {
                            CommonUtils2.deleteImageSpanBefore(inputText, endIndex);
                        }
                    }
                }
            } else {
                // An emotion is inserted at the selection start; a selected range is not replaced,
                // and the text after it just shifts right.
                editBlog.getText().insert(beginIndex, emotion);
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // The activity is its own gesture listener; dispatchTouchEvent feeds it every touch, so
        // onScroll can react to drags anywhere on screen.
        gestureDetector = new GestureDetector(this);
        rootLayout = (ResizeLayout) findViewById(R.id.root_layout);
        loginButton = (ImageView) findViewById(R.id.comment_login_btn);
        loginButton.setOnClickListener(this);
        commentCheckBox = (CheckBox) findViewById(R.id.comment_cb);
        // The checkbox starts from the stored preference, and each change is written back at once,
        // so the two stay in step; onClick reads the preference, while sendComment reads the box.
        if(SettingsUtils.getSettingsPrefs().commentChecked.get()){
            commentCheckBox.setChecked(true);
        } else {
            commentCheckBox.setChecked(false);
        }
        commentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsUtils.getSettingsPrefs().commentChecked.put(isChecked).commit();
            }
        });
        countText = (TextView) findViewById(R.id.comment_count);
        // Shows the full 140 until the first text change runs updateCounter.
        countText.setText(String.valueOf(140));
        emptyRoot = (LinearLayout) findViewById(R.id.empty_root);
        emotionSwitch = (RelativeLayout) findViewById(R.id.emotion_switch);
        emotionSwitch.setOnClickListener(this);
        emotionSwitchIcon = (ImageView) findViewById(R.id.iv_emotion_switch);

        bottomParent = (RelativeLayout) findViewById(R.id.comment_bottom_parent);

        // Tapping the empty area cancels and returns the current text under unSendComment.
        emptyRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("unSendComment", editBlog.getText().toString());
                setResult(Activity.RESULT_CANCELED, intent);
                close();
            }
        });
        commentRoot = (RelativeLayout) findViewById(R.id.comment_root);
        // A do-nothing click handler makes the comment area clickable, so taps inside it are
        // consumed there instead of reaching an enclosing view's handler.
        commentRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // An oldh of 0 skips the first layout; inputState 1 means the keyboard was hidden on
        // purpose for the panel; isSending keeps the screen open while a request is out. So a jump
        // from 900 to 1500 with inputState 3 closes the screen, after which inputState is 4 and
        // switchToEmotion below only hides the keyboard.
        rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // 高度增加超过200时视为输入法已收起
                if (oldh != 0 && h - oldh > 200 && inputState != 1 && !isSending) {
                    Intent intent = new Intent();
                    intent.putExtra("unSendComment", editBlog.getText().toString());
                    setResult(Activity.RESULT_CANCELED, intent);
                    close();
                }
                // Reasserts the current mode on every resize; switchToKeyboard does nothing when
                // already in panel mode, so this does not repost the panel.
                if (inputState == 1) {
                    switcher.switchToKeyboard();
                } else {
                    switcher.switchToEmotion();
                }
            }
        });

        editBlog = (EditBlogView) findViewById(R.id.comment_input);
        editBlog.setOnClickListener(this);
        editBlog.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The before- and after-change callbacks both set the send button from emptiness;
                // afterTextChanged then lets updateCounter override that for over-length text.
                if(TextUtils.isEmpty(editBlog.getText().toString())){
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_disable);
                    sendText.setTextColor(Color.parseColor("#a8afbb"));
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_normal);
                    sendText.setTextColor(Color.parseColor("#ffffff"));
                }
                updateCounter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(TextUtils.isEmpty(editBlog.getText().toString())){
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_disable);
                    sendText.setTextColor(Color.parseColor("#a8afbb"));
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_normal);
                    sendText.setTextColor(Color.parseColor("#ffffff"));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only newly inserted text, the range start to start+count, runs through
                // replaceEmoticons, so deletions skip it.
                if (count > 0) {
                    EmoticonUtils.replaceEmoticons(CommentActivity.this, (Spannable) s, start, count, -1);
                }
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editBlog, 1);

        // sendButton and sendText are looked up only here, after the text watcher is attached, so
        // the setText below, which fires the watcher, must stay after these lookups.
        sendButton = (RelativeLayout) findViewById(R.id.comment_send_btn);
        sendButton.setOnClickListener(this);
        sendText = (TextView) findViewById(R.id.tv_comment_send);
        Intent intent = getIntent();
        mid = intent.getStringExtra("mid");
        type = intent.getStringExtra("type");
        oid = intent.getStringExtra("oid");
        wId = intent.getStringExtra("w_id");
        kind = intent.getIntExtra("kind", 0);
        fromSource = intent.getStringExtra("from");
        atUserName = intent.getStringExtra("atUserName");
        reusedComment = intent.getStringExtra("reusedComment");
        extra = intent.getStringExtra("extra");
        // Prefills the earlier draft and puts the caret at its end; this setText runs the watcher,
        // so the counter and the button reflect the draft at once.
        editBlog.setText(reusedComment);
        editBlog.setSelection(reusedComment.length());
        rootLayout.setOnClickListener(this);
        // Created last; its starting state of 0 means the first toggle opens the emotion panel.
        switcher = new InputSwitcher();
    }


    /**
     * inputState 4 is set before finish, so resize and switch callbacks arriving while the screen
     * closes only hide the keyboard; the exit uses a fade-out with no enter animation.
     */
    private void close() {
        inputState = 4;
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event still goes through normal dispatch, so
        // gestures are watched without taking touches from child views.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Remaining count is 140 minus the rounded-up weight from StringUtils.getCharWeight: a weight
     * of 140.5 rounds to 141 and leaves -1, which turns the counter orange and disables send.
     * Empty text disables send whatever the count.
     */
    private void updateCounter(Editable s) {

        int wordLenght = 140;
        int mLeft = wordLenght - (int) (Math.ceil(StringUtils.getCharWeight(s.toString())));
        if (mLeft < 0) {
            countText.setTextColor(0xffff8c1a);
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_disable);
            sendText.setTextColor(Color.parseColor("#a8afbb"));
        } else {
            countText.setTextColor(0xffa8afbb);
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_normal);
            sendText.setTextColor(Color.parseColor("#ffffff"));
        }
        if(TextUtils.isEmpty(editBlog.getText().toString())){
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_disable);
            sendText.setTextColor(Color.parseColor("#a8afbb"));
        }

        countText.setText(String.valueOf(mLeft));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent msg) {
        // Any back key event is consumed here and cancels with the current text as unSendComment.
        if (KeyEvent.KEYCODE_BACK == msg.getKeyCode()) {
            Intent intent = new Intent();
            intent.putExtra("unSendComment", editBlog.getText().toString());
            setResult(Activity.RESULT_CANCELED, intent);
            close();
            return true;
        }
        return super.dispatchKeyEvent(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send_btn:
                // When offline, it sets result code 1001 with an empty intent and shows a warning
                // but stays open; this check runs before isSending is set, so it never locks
                // sending.
                boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(getApplicationContext());
                if (!isNetworkConnected) {
                    setResult(1001, new Intent());
                    ToastUtils.showWarning(thisContext, thisContext.getString(R.string.network_error));
                    return;
                }
                if (isSending) {
                    return;
                }
                // Set before the login check so that a second tap during login is ignored as well;
                // the login callback clears it on failure or cancel.
                isSending = true;
                if (!BaseConfig.isLoggedIn()) {

                    ActivityLoginDelegate.login(this,loginListener);
                    return;
                }

                // OidFeedAction is logged only when the stored forward choice is checked.
                if (SettingsUtils.getSettingsPrefs().commentChecked.get()) {
                    ActionUtils.saveAction(new OidFeedAction(oid));
                }
                sendComment();
                break;
            case R.id.emotion_switch:
                // The emotion switch alternates modes, while a tap on the input field goes to
                // keyboard mode through switchToEmotion.
                switcher.toggleMode();
                break;
            case R.id.comment_input:
                switcher.switchToEmotion();
                break;


        }
    }

    public void sendComment() {

        // Empty text sends nothing. forward is read from the checkbox at send time, so a change
        // made during login still applies.
        if (!TextUtils.isEmpty(editBlog.getText().toString())) {
            String commentText = editBlog.getText().toString();
            boolean forward = commentCheckBox.isChecked();

            SendCommentRequest request = new SendCommentRequest(
                    commentText, wId, mid, type, oid,forward);
            // The listeners below run handleResponse or showSendError and reset isSending.
            request.enqueue("CommentActivity",createSuccessListener(), createErrorListener());
        }
    }

    private HttpSuccessListener<JSONObject> createSuccessListener() {
        return new HttpSuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                isSending = false;
                try {
                    // Only status 1 counts as success; any other status, or any exception while
                    // reading the reply, such as a missing data or user object or a mid that
                    // Long.parseLong rejects, shows the failure toast.
                    int result = response.getInt("status");
                    if (1 == result) {
                        JSONObject data = response.optJSONObject("data");
                        JSONObject userJson = data.optJSONObject("user");
                        String text = data.optString("text");
                        // w_id from the reply fills both the comment's w_id and its articleId.
                        long randomId = data.optLong("w_id");
                        String uid = data.optString("uid");
                        String mid = data.optString("mid");
                        String oid = data.optString("oid");
                        String type = data.optString("type");

                        Gson gson = new Gson();
                        WeiboUser user = gson.fromJson(userJson.toString(), WeiboUser.class);
                        if (!TextUtils.isEmpty(uid)) {
                            user.setUid(uid);
                        }
                        Comment comment = new Comment();

                        // created_at is stamped from the local clock when the reply arrives, not
                        // read from the reply.
                        comment.setCreated_at(System.currentTimeMillis());
                        comment.setUser(user);
                        comment.setW_id(randomId);
                        comment.setMid(Long.parseLong(mid));
                        comment.setArticleId(randomId);
                        comment.setOid(oid);
                        comment.setType(type);

                        comment.setText(text);
                        Intent intent = new Intent();

                        if ("discuss".equals(fromSource)) {
                            DiscussActivity.pendingComment = comment;
                        } else if ("articleinfo".equals(fromSource)) {
                            intent.putExtra("comment", comment);
                        }

                        intent.putExtra("type", kind);
                        intent.putExtra("comment_data", response.toString());
                        setResult(Activity.RESULT_OK, intent);
                        // Logs with the activity's own oid, hence CommentActivity.this.oid,
                        // because the local oid from the reply shadows the field.
                        ActionUtils.saveAction(new CommentSuccessAction(CommentActivity.this.oid));
                        close();
                    } else {
                        showSendError();
                    }
                } catch (Exception e) {
                    showSendError();
                }
            }
        };
    }

    private void showSendError(){
        // kind 0 shows the comment failure text, 1 the reply failure text, and any other value
        // shows nothing.
        if (kind == 0) {
            ToastUtils.showError(thisContext, getString(R.string.comment_fail));
        } else if (1 == kind) {
            ToastUtils.showError(thisContext, getString(R.string.reply_fail));
        }
    }

    private HttpErrorListener createErrorListener() {
        return new HttpErrorListener() {

            @Override
            public void onError(NetError error) {
                // Network errors clear the flag so the user can retry, then show the same toast as
                // a failed status.
                isSending = false;

                showSendError();
            }
        };
    }


    /**
     * Returns false on every path, and no caller here uses the value. Both branches keep
     * ADJUST_RESIZE so the layout resizes with the keyboard and the resize listener sees it;
     * hiding acts only when editBlog is the active input.
     */
    boolean setKeyboardVisible(boolean isDisplay) {
        if (null == inputMethodManager || editBlog == null) {
            return false;
        }
        if (isDisplay) {
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputMethodManager.showSoftInput(editBlog, 0);

        } else {
            if (inputMethodManager.isActive(editBlog)) {
                getWindow()
                        .setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                inputMethodManager.hideSoftInputFromWindow(
                        editBlog.getWindowToken(), 0);
            }
        }
        return false;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Compares where the drag started with the window positions of the checkbox and the bottom
        // bar: a drag beginning between the bar's top and the checkbox's top switches to keyboard
        // mode. The scroll is reported as handled either way.
        int locationCb[] = new int[2];
        commentCheckBox.getLocationInWindow(locationCb);
        int[] locationBottom = new int[2];
        bottomParent.getLocationInWindow(locationBottom);
        if (e1.getY() < locationCb[1] && e1.getY() > locationBottom[1]) {
            switcher.switchToEmotion();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Holds the current mode in state, 0 before any switch, and mirrors it into inputState for the
     * resize listener; switchToKeyboard hides the keyboard and shows the emotion panel, while
     * switchToEmotion does the reverse.
     */
    final class InputSwitcher {
        // 1: 表情面板显示, 3: 输入法显示
        private byte state;

        void toggleMode() {
            // Any state but 1, including the initial 0, opens the panel.
            if (state != 1) {
                switchToKeyboard();
            } else {
                switchToEmotion();
            }
        }

        void switchToKeyboard() {
            if (state != 1) {
                // inputState becomes 1 before the keyboard is hidden, so the resulting height jump
                // does not close the screen; the panel appears 200 ms later, after the keyboard
                // has had time to go.
                state = 1;
                inputState = 1;
                emotionSwitchIcon.setImageResource(R.drawable.keyboard_switch);
                setKeyboardVisible(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEmotionPanel();
                    }
                }, 200);
            }
        }

        void switchToEmotion() {
            state = 3;
            emotionSwitchIcon.setImageResource(R.drawable.emotion_switch);
            // Once close() has set 4 it only hides the keyboard; otherwise it marks keyboard mode
            // and shows the keyboard. The panel, if it was ever inflated, is hidden either way.
            if (inputState == 4) {
                setKeyboardVisible(false);
            } else {
                inputState = 3;
                setKeyboardVisible(true);
            }
            if (emotionPanel != null) {
                emotionPanel.setVisibility(View.GONE);
            }
        }

        private void showEmotionPanel() {
            // The ViewStub is inflated at most once; later calls reuse emotionPanel and only make
            // it visible again.
            if (emotionPanel == null) {
                // 懒加载
                View view = ((ViewStub) findViewById(R.id.stub_emotion_panel)).inflate();
                emotionPanel = (EmotionPanel) view.findViewById(R.id.emotion_panel);
                // 面板建好时已载入默认表情，这里只接上监听
                emotionPanel.setOnEmotionClickedListener(emotionListener);
            }
            emotionPanel.setVisibility(View.VISIBLE);

        }

    }
}
