/*
 * Shows a bottom comment box over an Activity: a text field with a 140-weight counter, a forward
 * checkbox, a send button and an emoji panel that takes turns with the soft keyboard.
 * setCommentData fills the post ids and any unsent draft, and sendComment posts the text. Both the
 * success callback and login-then-send end in hideWithResult, which reports to the host Activity
 * through CommentViewListener and hides the view. The nested PanelSwitcher and the fields
 * panelState and sending decide whether a keyboard resize should close the box. Back, a tap on the
 * empty area, or the keyboard dropping all close it with the draft in "unSendComment".
 */
package com.sina.app.weiboheadline.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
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
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.CommentSuccessAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.OidFeedAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.request.SendCommentRequest;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.DiscussActivity;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.CommentData;
import com.sina.app.weiboheadline.ui.model.WeiboUser;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.EmoticonUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.widget.ResizeLayout;

import org.json.JSONObject;

/**
 * Gets its own gesture callbacks from the GestureDetector fed in dispatchTouchEvent. Its clicks
 * come from the send button, the emoji switch, the input field and the root layout.
 */
public class CommentView extends RelativeLayout implements
        GestureDetector.OnGestureListener, View.OnClickListener {
    private EditBlogView commentInput;
    private TextView commentCount;
    private CheckBox commentCheckBox;
    private TextView sendText;
    private RelativeLayout sendButton;
    private ImageView loginButton;
    /**
     * When setCommentData sets this, only the root background changes, to transparent.
     */
    private boolean isVideo = false;

    private InputMethodManager inputMethodManager;
    private GestureDetector gestureDetector;
    private ResizeLayout rootLayout;
    private LinearLayout emptyRoot;
    private RelativeLayout commentRoot;
    private Activity activity;

    private RelativeLayout bottomParent;
    /**
     * The weight budget that setCommentNum counts down from. It is also the counter's starting
     * text.
     */
    private static final int COMMENT_MAX_LENGTH = 140;

    private String mid;
    private String type;
    private String oid;
    private String wId;
    private int kind;
    private String from;
    private String atUserName;

    /**
     * Filled from CommentData and put into the input as the starting draft. setCommentData needs
     * it non-null, because it calls length() on it for the cursor position.
     */
    private String reusedComment = "";
    private String extra = "";
    /**
     * Guards against double sends. While true, a large keyboard-closing resize does not close the
     * box. Set in onClick and cleared by every response and login-failure path.
     */
    private boolean sending = false;

    /**
     * The host Activity implements this to learn the box has closed. It gets result OK with the
     * new comment, or CANCELED with the unsent text.
     */
    public static interface CommentViewListener {
        public void onCommentViewGone(int requestCode, int resultCode, Intent data);
    }

    // 评论登录成功后的回调
    private LoginCallback loginListener = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultInfo response) {
            boolean isCommentFail = 200 == response.getLimit();

            ActionUtils.saveAction(new LoginSuccessAction("10000291"));

            // Sends right away with the text still in the input. sending is already true from
            // onClick, and the HTTP listeners clear it.
            sendComment();

            if (isCommentFail) {
                ToastUtils.showSuccess(activity, activity.getString(R.string.login_success));
            }
        }

        @Override
        public void onLoginFail(LoginResultInfo response) {
            sending = false;
            boolean isCommentFail = 200 == response.getLimit();

            if (isCommentFail) {
                ToastUtils.showFailure(activity, activity.getString(R.string.comment_fail));
            } else {
                ToastUtils.showFailure(activity, activity.getString(R.string.login_exception));
            }
        }

        @Override
        public void onLoginCancel(LoginResultInfo response) {
            sending = false;
        }
    };

    // 表情面板
    private PanelSwitcher panelSwitcher;
    RelativeLayout emotionSwitch;
    ImageView emotionSwitchIcon;
    private int panelState;
    EmotionPanel emotionPanel;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Edits the input at the cursor. Before use, start and end go through the input's
     * adjustSelectionIndex.
     */
    private EmotionPanel.EmotionSelectedListener emotionClickListener = new EmotionPanel.EmotionSelectedListener() {
        @Override
        public void onEmotionClicked(int position, String emoticonTag, byte type) {
            int start = commentInput.adjustSelectionIndex(commentInput.getSelectionStart());
            int end = commentInput.adjustSelectionIndex(commentInput.getSelectionEnd());
            // 4 为删除按钮
            if (type == 4) {
                Editable editable = commentInput.getText();
                if (editable.length() > 0) {
                    if (end > 0) {
                        if (start != end) {
                            // With a selection the delete key removes the whole range. With none
                            // it removes the image span just before the cursor.
                            editable.delete(start, end);
                        } else {
                            CommonUtils2.deleteImageSpanBefore(editable, end);
                        }
                    }
                }
            } else {
                Editable editable = commentInput.getText();
                // Inserts at the selection start and leaves any selected text in place.
                // onTextChanged then turns the new tag into an emoticon image.
                editable.insert(start, emoticonTag);
            }
        }
    };

    private CommentData commentData;

    /**
     * Switches between emoji panel and keyboard. It keeps its own state (0 after hide, 1 for the
     * emoji panel, 3 for the keyboard) and mirrors it into the outer panelState, which the resize
     * listener and hideWithResult also read and write.
     */
    final class PanelSwitcher {
        private byte state;

        void toggle() {
            if (state != 1) {
                showEmotionPanel();
            } else {
                showKeyboard();
            }
        }

        /**
         * Does nothing when already in state 1. resetState clears state for this reason, so a
         * reused view can open the panel again.
         */
        void showEmotionPanel() {
            if (state != 1) {
                state = 1;
                panelState = 1;
                emotionSwitchIcon.setImageResource(R.drawable.keyboard_switch);
                // The keyboard is hidden first and the panel only shows after 200 ms. The state
                // check inside the runnable skips showing it if showKeyboard or hideEmotionPanel
                // ran during that delay.
                setSoftInputVisible(false);
                //  显示表情面板做个延时
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (state == 1) {
                                    inflateEmotionPanel();
                                }
                            }
                        }
                        , 200);
            }
        }

        void showKeyboard() {
            state = 3;
            emotionSwitchIcon.setImageResource(R.drawable.emotion_switch);
            // panelState 4 means hideWithResult has just closed the box. The resize that closing
            // causes lands here and must hide the keyboard, not reopen it.
            if (panelState == 4) {
                setSoftInputVisible(false);
            } else {
                panelState = 3;
                setSoftInputVisible(true);
            }
            if (emotionPanel != null) {
                emotionPanel.setVisibility(View.GONE);
            }
        }

        /**
         * The ViewStub is inflated only on first use, so later calls only toggle visibility.
         * findViewById would not find the stub again once it has been replaced.
         */
        private void inflateEmotionPanel() {
            if (emotionPanel == null) {

                ViewStub emotionPanelStub = (ViewStub) findViewById(R.id.stub_emotion_panel);
                View emotionPlanVew = emotionPanelStub.inflate();
                emotionPanel = (EmotionPanel) emotionPlanVew.findViewById(R.id.emotion_panel);

                emotionPanel.setOnEmotionClickedListener(emotionClickListener);
                emotionPanel.applyTheme();
            }
            emotionPanel.setVisibility(View.VISIBLE);
        }

        /**
         * Does nothing when state is already 0, so calling it after a close that already hid
         * things is harmless.
         */
        void hideEmotionPanel() {
            if (state != 0) {
                state = 0;
                panelState = 0;
                emotionSwitchIcon.setImageResource(R.drawable.emotion_switch);
                setSoftInputVisible(false);
                if (emotionPanel != null) {
                    emotionPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * context must be an Activity, or the cast throws. Listeners are wired before sendButton and
     * sendText are looked up. That is fine because the text watcher only fires on later edits,
     * such as setCommentData's setText.
     */
    private void initView(Context context) {
        activity = (Activity) context;
        View.inflate(context, R.layout.activity_comment, this);

        gestureDetector = new GestureDetector(this);
        rootLayout = (ResizeLayout) findViewById(R.id.root_layout);

        // 登录按钮
        loginButton = (ImageView) findViewById(R.id.comment_login_btn);
        loginButton.setOnClickListener(this);

        // 转发按钮
        commentCheckBox = (CheckBox) findViewById(R.id.comment_cb);
        // The forward checkbox starts from the saved preference, and every toggle is written back.
        // The send path reads this preference too.
        boolean checked = SettingsUtils.getSettingsPrefs().commentChecked.getValue();
        if (checked) {
            commentCheckBox.setChecked(true);
        } else {
            commentCheckBox.setChecked(false);
        }
        commentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final boolean check = isChecked;
                SettingsUtils.getSettingsPrefs().commentChecked.putValue(check).commit();
            }
        });

        // 评论字符提示
        commentCount = (TextView) findViewById(R.id.comment_count);
        commentCount.setText(String.valueOf(COMMENT_MAX_LENGTH));

        // 空白区域布局，点击后关闭评论框
        emptyRoot = (LinearLayout) findViewById(R.id.empty_root);

        // 表情切换按钮
        emotionSwitch = (RelativeLayout) findViewById(R.id.emotion_switch);
        emotionSwitch.setOnClickListener(this);
        emotionSwitchIcon = (ImageView) findViewById(R.id.iv_emotion_switch);

        // 整个底部区域的父布局
        bottomParent = (RelativeLayout) findViewById(R.id.comment_bottom_parent);

        emptyRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.putExtra("unSendComment", commentInput.getText().toString());
                hideWithResult(Activity.RESULT_CANCELED, intent);
                panelSwitcher.hideEmotionPanel();
            }
        });

        commentRoot = (RelativeLayout) findViewById(R.id.comment_root);
        // A no-op listener makes the comment area clickable, so taps inside it are consumed rather
        // than passed on.
        commentRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // With adjustResize, the layout's height grows by the keyboard's height when the keyboard
        // closes. For example, oldh 1000 and h 1600 gives 600 > 200, so the box closes as
        // cancelled, unless the emoji panel is up or a send is in flight. oldh 0 is the first
        // layout, and it is skipped. Each resize then re-applies the current mode.
        rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                LogPrinter.logVerbose("CommentView", "w = " + w + " h = " + h + " oldw = " + oldw + " oldh = " + oldh);
                if (oldh != 0) {
                    if (h - oldh > 200) {
                        if (panelState != 1 && !sending) {
                            final Intent intent = new Intent();
                            intent.putExtra("unSendComment", commentInput.getText().toString());
                            hideWithResult(Activity.RESULT_CANCELED, intent);
                        }
                    }
                }
                if (panelState == 1) {
                    panelSwitcher.showEmotionPanel();
                } else {
                    panelSwitcher.showKeyboard();
                }
            }
        });

        // 评论输入框
        commentInput = (EditBlogView) findViewById(R.id.comment_input);
        commentInput.setOnClickListener(this);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // s is still the old text here, so this reflects the content before the edit.
                // afterTextChanged sets the final state.
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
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
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only inserted characters (count > 0) are scanned, and only the changed range
                // from start for count chars is replaced with white emoticon images.
                if (count > 0) {
                    EmoticonUtils.replaceEmoticons(activity, (Spannable) s,
                            start, count, Color.WHITE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_disable);
                    sendText.setTextColor(Color.parseColor("#a8afbb"));
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_normal);
                    sendText.setTextColor(Color.parseColor("#ffffff"));
                }
                // Runs after the empty check, so the length limit can still disable a non-empty
                // field. setCommentNum checks emptiness again itself.
                setCommentNum(s);
            }
        });

        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(
                commentInput, InputMethodManager.SHOW_IMPLICIT);

        // 发送按钮
        sendButton = (RelativeLayout) findViewById(R.id.comment_send_btn);
        sendButton.setOnClickListener(this);
        sendText = (TextView) findViewById(R.id.tv_comment_send);

        rootLayout.setOnClickListener(this);
        panelSwitcher = new PanelSwitcher();
    }

    /**
     * panelState is set to 4 before anything else so that the resize caused by hiding is ignored
     * by PanelSwitcher.showKeyboard. The callback is skipped when the Activity does not implement
     * CommentViewListener, but the view is still hidden.
     */
    private void hideWithResult(int resultCode, Intent intent) {
        panelState = 4;

        if (activity instanceof CommentViewListener) {
            ((CommentViewListener) activity).onCommentViewGone(
                    258,
                    resultCode, intent);
        }
        setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch event only to drive onScroll, and its return value is
        // ignored. Normal dispatch always follows.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The counter shows the remaining weight: 140 minus the ceiling of StringUtils.getCharWeight.
     * A weight of 141.5 rounds up to 142 and leaves -2, so the counter turns orange and sending is
     * disabled. A weight of 0.5 leaves 139. An empty field always disables sending, whatever the
     * count.
     */
    private void setCommentNum(Editable s) {
        int number = COMMENT_MAX_LENGTH;
        Editable editable = s;
        int len = (int) Math.ceil(StringUtils.getCharWeight(editable
                .toString()));
        number -= len;
        if (number >= 0) {
            commentCount.setTextColor(0xffa8afbb);
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_normal);
            sendText.setTextColor(Color.parseColor("#ffffff"));

        } else {
            commentCount.setTextColor(0xffff8c1a);
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_disable);
            sendText.setTextColor(Color.parseColor("#a8afbb"));
        }
        if (TextUtils.isEmpty(commentInput.getText().toString())) {
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.bg_comment_send_btn_disable);
            sendText.setTextColor(Color.parseColor("#a8afbb"));
        }
        commentCount.setText(String.valueOf(number));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 返回键关闭评论框，并带回未发送的内容
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            final Intent intent = new Intent();
            intent.putExtra("unSendComment", commentInput.getText().toString());
            hideWithResult(Activity.RESULT_CANCELED, intent);
            panelSwitcher.hideEmotionPanel();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * A drag that starts vertically between the top of the bottom bar and the top of the checkbox
     * switches back to the keyboard. Returning true is ignored, as dispatchTouchEvent discards the
     * detector result.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        final int[] checkLocation = new int[2];
        commentCheckBox.getLocationInWindow(checkLocation);

        final int[] bottomParentLocation = new int[2];
        bottomParent.getLocationInWindow(bottomParentLocation);

        if (e1.getY() < checkLocation[1] && e1.getY() > bottomParentLocation[1]) {
            panelSwitcher.showKeyboard();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_send_btn:
                // The network check comes first, so offline taps only toast and leave sending
                // unchanged.
                if (NetworkUtils.isAnyNetworkConnected(activity.getApplicationContext())) {
                    if (sending) {
                        return;
                    }
                    // Set before the login check so that keyboard resizes while sending do not
                    // close the box. It is cleared in the success, error, login-failure and login-cancel
                    // listeners.
                    sending = true;
                    // Logged-out users go through login, and loginListener calls sendComment on
                    // success. This path skips the OidFeedAction logging below.
                    if (!BaseConfig.isLoggedIn()) {
                        ActivityLoginDelegate.login(activity, loginListener);
                        return;
                    }
                    boolean checked = SettingsUtils.getSettingsPrefs().commentChecked.getValue();
                    if (checked) {
                        ActionUtils.saveAction(new OidFeedAction(oid));
                    }
                    sendComment();
                } else {
                    ToastUtils.showError(activity, activity.getString(R.string.network_error));
                }
                break;
            case R.id.emotion_switch: {
                panelSwitcher.toggle();
                break;
            }
            case R.id.comment_input:
                panelSwitcher.showKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * Must run after construction and before sending. It copies the request ids, the target kind,
     * the from and the draft out of commentData. Setting the draft fires the text watcher, which
     * updates the counter and send button.
     */
    public void setCommentData(CommentData commentData) {
        this.commentData = commentData;

        mid = this.commentData.mid;
        type = this.commentData.type;
        oid = this.commentData.oid;
        wId = this.commentData.w_id;
        kind = this.commentData.kind;
        from = this.commentData.from;
        atUserName = this.commentData.atUserName;
        reusedComment = this.commentData.reusedComment;
        extra = this.commentData.extra;

        isVideo = this.commentData.is_video;
        commentInput.setText(reusedComment);
        commentInput.setSelection(reusedComment.length());
        if (isVideo) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Empty text returns at once. The request carries the forward flag from the checkbox as it is
     * at send time.
     */
    public void sendComment() {
        if (TextUtils.isEmpty(commentInput.getText().toString())) {
            return;
        }

        String text = commentInput.getText().toString();
        boolean forward = commentCheckBox.isChecked();

        SendCommentRequest request = new SendCommentRequest(text, wId, mid, type, oid, forward);
        request.enqueue("CommentView", createSuccessListener(), createErrorListener());
    }

    private HttpSuccessListener<JSONObject> createSuccessListener() {
        return new HttpSuccessListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((JSONObject) response);
            }

            // On status 1, a Comment is built from the response "data" object and returned to the
            // host. Any other status is a failure. Any exception while parsing is also treated as
            // one, for example a missing data or user object or a non-numeric mid that fails
            // Long.parseLong. Either case only toasts, leaving the box open with its text.
            public void handleResponse(JSONObject response) {
                sending = false;
                try {
                    int status = response.getInt("status");
                    if (1 == status) {
                        JSONObject data = response.optJSONObject("data");

                        JSONObject userNode = data.optJSONObject("user");
                        String text = data.optString("text");
                        // These locals shadow the fields of the same names. The logging below uses
                        // CommentView.this.oid to get the field.
                        long wId = data.optLong("w_id");
                        String uId = data.optString("uid");
                        String mid = data.optString("mid");
                        String oid = data.optString("oid");
                        String type = data.optString("type");

                        Gson gson = new Gson();

                        WeiboUser weiboUser = gson.fromJson(userNode.toString(), WeiboUser.class);
                        if (!TextUtils.isEmpty(uId)) {
                            // A non-empty top-level uid overrides the uid parsed from the user
                            // object.
                            weiboUser.setUid(uId);
                        }

                        Comment comment = new Comment();
                        comment.setCreated_at(System.currentTimeMillis());
                        comment.setUser(weiboUser);
                        comment.setW_id(wId);
                        comment.setMid(Long.parseLong(mid));
                        comment.setArticleId(wId);
                        comment.setOid(oid);
                        comment.setType(type);
                        comment.setText(text);

                        final Intent finalIntent = new Intent();
                        // "discuss" hands the comment over through a static field on
                        // DiscussActivity. "articleinfo" puts it in the result Intent. Any other
                        // from sends neither, only type and the raw response.
                        if ("discuss".equals(from)) {
                            DiscussActivity.pendingComment = comment;
                        } else if ("articleinfo".equals(from)) {
                            finalIntent.putExtra("comment", comment);
                        }
                        finalIntent.putExtra("type", kind);
                        finalIntent.putExtra("comment_data", response.toString());
                        ActionUtils.saveAction(new CommentSuccessAction(CommentView.this.oid));
                        hideWithResult(Activity.RESULT_OK, finalIntent);
                        panelSwitcher.hideEmotionPanel();

                    } else {
                        showSendError();
                    }

                } catch (Exception e) {
                    showSendError();
                }
            }
        };
    }

    /**
     * The toast follows kind: 0 gives the comment failure text, 1 gives the reply failure text,
     * and any other kind shows nothing.
     */
    private void showSendError(){
        if (kind == 0) {
            ToastUtils.showFailure(activity, activity.getString(R.string.comment_fail));
        } else if (1 == kind) {
            ToastUtils.showFailure(activity, activity.getString(R.string.reply_fail));
        }
    }

    private HttpErrorListener createErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                sending = false;
                showSendError();
            }
        };
    }

    /**
     * 设置输入法显示
     */
    public boolean setSoftInputVisible(boolean isShow) {
        if (inputMethodManager != null && commentInput != null) {
            if (isShow) {
                commentInput.requestFocus();
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                inputMethodManager.showSoftInput(commentInput, 0);
            } else {
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            }
        }
        return false;
    }

    /**
     * Clears both the outer panelState and PanelSwitcher's state together. The guards in
     * showEmotionPanel and hideEmotionPanel then act afresh on next use.
     */
    public void resetState() {
        panelState = 0;
        panelSwitcher.state = 0;
    }
}
