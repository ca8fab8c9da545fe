/*
 * Shows a card for a recently followed account or tag, with a cover image, title and follow
 * button, and sends follow or unfollow requests from it. setFollowItem stores a FollowCardData and
 * refreshCard draws it. Taps go through onOperateClick, which may run a login first, then through
 * performFollowToggle to updateFollowState. Request callbacks flip the card data's followed flag
 * on success and restore the previous icon on failure. While attached to a window the view is
 * registered on the default EventBus, so StringTag events posted after tag requests reach onEvent,
 * which redraws any attached card with the same object id.
 */
package com.sina.app.weiboheadline.profile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.event.StringTag;
import com.sina.app.weiboheadline.imageloader.ImageLoadListenerAdapter;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.FollowAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ObjectUicodeAction;
import com.sina.app.weiboheadline.log.action.UicodeObjectAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.request.api.AttentionManager;
import com.sina.app.weiboheadline.response.AttentionWeiboResult;
import com.sina.app.weiboheadline.response.CancelAttentionWeiboResult;
import com.sina.app.weiboheadline.search.model.SearchTag;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.model.WeiboUser;
import com.sina.app.weiboheadline.utils.ImageConfigs;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RecentFollowCardView extends RelativeLayout {
    /**
     * Card data currently shown. Request callbacks read this field when they run, so they act on
     * whatever data the card holds at that moment.
     */
    private FollowCardData followData;

    private ImageView coverView;
    private RelativeLayout operateView;
    private ImageView operateIcon;
    private TextView nameView;
    private ImageView loadingView;
    private RotateAnimation rotateAnim;
    /**
     * Application context used for the toasts from the login callbacks, independent of the view's
     * own context.
     */
    private Context appContext = HeadlineApplication.getInstance();

    /**
     * Passed into logged actions and StringTag events; when empty, follow actions are not logged.
     */
    private String uiCode;

	public RecentFollowCardView(Activity activity) {
        this(activity, null);
    }
	
	public RecentFollowCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecentFollowCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

    public void setUICode(String code) {
        uiCode = code;
    }

    private Handler uiHandler = new Handler();

	/**
	 * Inflates the card layout. In the layout editor it stops right after inflating, so the child
	 * fields stay null there.
	 */
	private void initViews(Context context) {

		inflate(context, R.layout.fragment_profile_recent_follow_card, this);
		if (isInEditMode())
			return;
		
		loadingView = (ImageView) findViewById(R.id.follow_loading);
		nameView = (TextView) findViewById(R.id.tv_follow_name);
		coverView = (ImageView) findViewById(R.id.iv_follow_cover);
		operateView = (RelativeLayout) findViewById(R.id.rl_follow_operate);
		operateIcon = (ImageView) findViewById(R.id.iv_follow_operate);
        operateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperateClick();
            }
        });
        rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_rotate);
	}

    /**
     * A card whose data is followed and not pending ignores taps, so this control only starts
     * follows. Rapid repeat taps are dropped. A logged-out user whose context is an Activity goes
     * through login first; when the context is not an Activity, the toggle runs without a login.
     */
    void onOperateClick() {
        if (!NetworkUtils.isAnyNetworkConnected(getContext())) {
            ToastUtils.showError(getContext(), getResources().getString(R.string.network_error));
            return;
        }
        if(followData.pending || !followData.followed) {
            if (UiUtils.isRapidClick()) {
                return;
            }
            if (!BaseConfig.isLoggedIn() && getContext() instanceof Activity) {
                ActivityLoginDelegate.startLogin((Activity)getContext(), new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultInfo loginResultInfo) {
                        // The success toast shows only when getLimit() returns 200; the follow is
                        // attempted either way.
                        if (loginResultInfo.getLimit() == 200) {
                            ToastUtils.showSuccess(appContext, appContext.getString(R.string.login_success));
                        }
                        // Posted to a new Handler on the calling thread's looper, so the toggle
                        // runs in a later message after the login callback has returned.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                performFollowToggle();
                            }
                        });

                        LoginSuccessAction action = new LoginSuccessAction(uiCode);
                        ActionUtils.saveAction(action);
                    }

                    @Override
                    public void onLoginFail(LoginResultInfo loginResultInfo) {
                        if (loginResultInfo.getLimit() == 200) {

                        }
                        // Any login failure shows the error toast, and nothing is followed.
                        ToastUtils.showError(appContext, appContext.getString(R.string.login_exception));
                    }
                });
            } else {
                performFollowToggle();
            }
        }
    }

    /**
     * Asks updateFollowState for the opposite of the stored flag, with a request; the flag itself
     * changes only in a success callback.
     */
    void performFollowToggle() {
        if(followData.followed) {
            updateFollowState(false, true);
        } else {
            updateFollowState(true, true);
        }
    }


    /**
     * Draws the card without sending a request. Account cards push the cover down by half the
     * status bar height, and load the hd avatar only when a user with a non-empty avatar url
     * exists. For example, statusBarHeight 75 gives 0.5 * 75 = 37.5, cut to a top margin of 37.
     * Tag cards reset the margin to zero, because the same view may have shown an account before.
     */
    public void refreshCard() {
        updateFollowState(followData.isFollowed(), false);
        if (followData.isAccount()) {
            RelativeLayout.LayoutParams lp = (LayoutParams) coverView.getLayoutParams();
            lp.setMargins(0, (int)(0.5 * BaseConfig.statusBarHeight), 0, 0);
            coverView.setLayoutParams(lp);
            nameView.setText(followData.getTitle());
            if (followData.user != null && !TextUtils.isEmpty(followData.getUser().getAvatar_hd())) {
                ImageLoaderManager
                        .getInstance()
                        .displayImageWithCallback(followData.getUser().getAvatar_hd(), coverView, ImageConfigs.AVATAR);
            }
        } else if (followData.isTag()) {
            RelativeLayout.LayoutParams lp = (LayoutParams) coverView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            coverView.setLayoutParams(lp);
            // Placeholder background under the tag cover. The listener removes it once a bitmap
            // with content arrives and keeps it when the bitmap is null or empty.
            coverView.setBackgroundResource(R.drawable.fragment_profile_recent_follow_cover_bg);
            ImageLoadListenerAdapter callback = new ImageLoadListenerAdapter() {
                @Override
                public boolean onBitmapReady(Bitmap msg, int minWidth, int minHeight) {
                    if (msg != null && msg.getByteCount() > 0) {
                        coverView.setBackgroundDrawable(null);
                    }
                    return false;
                }
            };
            ImageLoaderManager
                    .getInstance()
                    .displayImageWithCallbacks(followData.getIcon(), coverView, ImageConfigs.COVER,
                            callback);
            nameView.setText(followData.getTitle());
        }
    }

    /**
     * Replaces the card data and redraws at once.
     */
    public void setFollowItem(FollowCardData item) {
        followData = item;
        refreshCard();
    }

    /**
     * With bSendRequest false it only sets the button icon: fragment_profile_recent_follow_correct
     * when followed, fragment_profile_recent_follow_add when not. With it true the button is
     * swapped for the spinner and a follow or unfollow request goes out for an account or a tag.
     * The callbacks put the button back with the icon of the resulting state.
     */
    public void updateFollowState(boolean bFollowed, final boolean bSendRequest) {

        if(bFollowed) {
            if(bSendRequest) {
                operateView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                loadingView.startAnimation(rotateAnim);

                if(followData.isAccount()) {
                    AttentionManager.getInstance().attention(followData.getObjectId(), false, new DataCallback<AttentionWeiboResult>() {
                        @Override
                        public void onSuccess(AttentionWeiboResult data) {
                            // Flips followed from false to true only now; performFollowToggle read
                            // the old value.
                            followData.toggleFollowed();
                            operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_correct);
                            operateView.setVisibility(VISIBLE);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                            if(!TextUtils.isEmpty(uiCode)) {
                                ActionUtils.saveAction(new ObjectUicodeAction(followData.getObjectId(), uiCode));
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);
                            operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_add);
                            operateView.setVisibility(VISIBLE);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                        }
                    });
                } else if(followData.isTag()) {
                    AttentionManager.getInstance().attentionItem(followData.getObjectId(), new DataCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if(!TextUtils.isEmpty(uiCode)) {
                                FollowAction action = new FollowAction(followData.getObjectId(), uiCode);
                                action.markFollowAct();
                                ActionUtils.saveAction(action);
                            }

                            followData.toggleFollowed();
                            operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_correct);
                            operateView.setVisibility(VISIBLE);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();

                            // Posted even when uiCode is empty. Every attached card, this one
                            // included, receives it in onEvent and redraws if its object id
                            // matches.
                            EventBus.getDefault().post(StringTag.createPrimary(uiCode, followData.getObjectId()));
                        }

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);

                            // Only tag requests show a failure toast; account failures just
                            // restore the icon.
                            ToastUtils.showFailure(getContext(), getContext().getText(R.string.attention_fail));

                            operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_add);
                            operateView.setVisibility(VISIBLE);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                        }
                    });
                }
            } else {
                operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_correct);
            }
        } else {
            if(bSendRequest) {
                operateView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                loadingView.startAnimation(rotateAnim);

                if(followData.isAccount()) {
                    AttentionManager.getInstance().cancelAttention(followData.getObjectId(), false,
                            new DataCallback<CancelAttentionWeiboResult>() {
                                @Override
                                public void onSuccess(CancelAttentionWeiboResult data) {
                                    // Logged for account unfollows with no uiCode check, unlike
                                    // the follow path.
                                    if(followData.isAccount()) {
                                        UicodeObjectAction action = new UicodeObjectAction("10000293", followData.getObjectId());
                                        ActionUtils.saveAction(action);
                                    }

                                    followData.toggleFollowed();
                                    operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_add);
                                    operateView.setVisibility(VISIBLE);
                                    loadingView.setVisibility(GONE);
                                    loadingView.clearAnimation();
                                }

                                @Override
                                public void onError(Exception e) {
                                    super.onError(e);
                                    operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_correct);
                                    operateView.setVisibility(VISIBLE);
                                    loadingView.setVisibility(GONE);
                                    loadingView.clearAnimation();
                                }
                            });
                } else if(followData.isTag()) {
                    AttentionManager.getInstance().cancelAttentionItem(followData.getObjectId(), new DataCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            // Tag unfollow logs no action; it only flips the flag and posts the
                            // event for other cards.
                            followData.toggleFollowed();
                            operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_add);
                            operateView.setVisibility(VISIBLE);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();

                            EventBus.getDefault().post(StringTag.createSecondary(uiCode, followData.getObjectId()));
                        }

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);

                            ToastUtils.showFailure(getContext(), getContext().getText(R.string.cancel_attention_fail));

                            operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_correct);
                            operateView.setVisibility(VISIBLE);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                        }
                    });
                }
            } else {
                operateIcon.setImageResource(R.drawable.fragment_profile_recent_follow_add);
            }
        }
    }

    /**
     * Snapshot of one SearchTag for a card: type, id, title, the follow flag, and either the user
     * (accounts) or the icon (other types). Only followed changes later, through toggleFollowed or
     * directly from the outer view's onEvent.
     */
    public static class FollowCardData {
        private String type;
        private String objectId;
        private WeiboUser user;
        private String title;
        private String icon;
        private boolean followed = false;
        /**
         * true until the follow state has been taken from a {@link SearchTag}
         */
        private boolean pending = true;

        /**
         * Accounts take their id from uid and keep the user, while every other type takes
         * object_id and the icon. The constructor clears pending, so cards built from a SearchTag
         * decide taps by followed in onOperateClick.
         */
        public FollowCardData(SearchTag item) {
            type = item.type;
            if (isAccount()) {
                objectId = item.uid;
                user = item.users;
            } else {
                objectId = item.object_id;
                icon = item.icon;
            }
            title = item.title;
            followed = item.followed;
            pending = false;
        }

        public boolean isAccount() {
            return TextUtils.equals("source", type);
        }

        public boolean isTag() {
            return TextUtils.equals("tags", type);
        }

        public String getObjectId() {
            return objectId;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Returns the new value; the callers shown ignore it.
         */
        public boolean toggleFollowed() {
            followed = !followed;
            return followed;
        }

        public boolean isFollowed() {
            return followed;
        }

        public WeiboUser getUser() {
            return user;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registered on attach and unregistered on detach, so only cards in a window receive
        // StringTag events.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    /**
     * Ignores null events and events for other object ids. Type 1 sets followed, type 2 clears it,
     * and any other type keeps the flag; every matching event redraws the card without sending a
     * request.
     */
    public void onEvent(StringTag obj) {
        if (obj == null
                || !TextUtils.equals(obj.value, followData.getObjectId())) {
            return;
        }
        if (obj.type == 1) {
            followData.followed = true;
        } else if (obj.type == 2) {
            followData.followed = false;
        }
        updateFollowState(followData.followed, false);
    }
}
