/*
 * Shows one followed account or tag as a list row, with avatar or icon, name, badge and a follow
 * toggle, and sends follow or unfollow requests when the toggle is tapped. setFollowItem stores
 * the item in followItem and then bindFollowItem draws the row. updateFollowState and its
 * callbacks read that field, so an item must be set before the button is tapped. The boolean
 * followed mirrors the model's state and flips only after a request succeeds; the spinner replaces
 * the button while the request runs. A row can be rebound while a request is in flight, so each
 * callback compares the item it was sent for with the current one before touching the views.
 */
package com.sina.app.weiboheadline.profile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.UicodeObjectAction;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.request.api.AttentionManager;
import com.sina.app.weiboheadline.profile.model.FollowItem;
import com.sina.app.weiboheadline.profile.model.RecentFollowItem;
import com.sina.app.weiboheadline.response.AttentionWeiboResult;
import com.sina.app.weiboheadline.response.CancelAttentionWeiboResult;
import com.sina.app.weiboheadline.ui.model.WeiboUser;
import com.sina.app.weiboheadline.utils.ImageConfigs;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.utils.VerifiedIcons;
import com.sina.app.weiboheadline.widget.roundimage.RoundedImageView;

import org.json.JSONObject;

public class FollowItemView extends RelativeLayout {

    /**
     * Item currently bound to the row; response callbacks compare against it to detect rebinding.
     */
    private FollowItem followItem;
    private RoundedImageView avatarView;
    private ImageView tagIcon; // 对V标识
    private TextView nameView;

    private TextView followedView;
    /**
     * Shown when not following, while followedView is shown when following; the two are switched
     * as a pair.
     */
    private View toFollowView;
    private View followButton;

    /**
     * Spinner shown in place of followButton while a request runs; rotateAnim is loaded once in
     * initViews and restarted on each request.
     */
    private ImageView loadingView;
    private RotateAnimation rotateAnim;


    /**
     * Still holds the old value while a request runs and is inverted in the success callback. The
     * button is hidden during a request, so no second toggle can start before this flips.
     */
    private boolean followed;


    public FollowItemView(Context context) {
        this(context, null);
    }

    public FollowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the row layout into this view and looks up the children once; the click listener is
     * attached here, so every row uses the same handler.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.vw_followlist_item, this);

        avatarView = (RoundedImageView) findViewById(R.id.iv_follow_avatar);
        tagIcon = (ImageView) findViewById(R.id.iv_follow_tag);
        nameView = (TextView) findViewById(R.id.username);

        followedView = (TextView) findViewById(R.id.tv_followed);
        toFollowView = findViewById(R.id.ll_tofollow);

        followButton = findViewById(R.id.rl_follow);
        loadingView = (ImageView) findViewById(R.id.iv_follow_loading);

        followButton.setOnClickListener(clickListener);

        rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate);
    }

    /**
     * Draws the row from the item's RecentFollowItem. It first shows the button and clears any
     * leftover spin, since a reused row may still show an earlier request, then draws the follow
     * state without sending a request. "source" items show the user's screen name, hd avatar and
     * badge, and "tags" items show the tag icon with the id as name. Any other type leaves name,
     * image and badge as they were.
     */
    public void bindFollowItem(FollowItem item) {
        RecentFollowItem obj = item.getRecentFollowItem();
        followed = obj.isFollowed();
        followButton.setVisibility(VISIBLE);
        loadingView.clearAnimation();
        updateFollowState(followed, false);
        if (TextUtils.equals("source", obj.getTypes())) {
            WeiboUser user = obj.getFollowUser();
            // A result of -1 hides the badge; any other value is used as a drawable resource.
            int drawRes = VerifiedIcons.getProfileBackground(user.getVerified_type());
            if (-1 != drawRes) {
                tagIcon.setImageResource(drawRes);
                tagIcon.setVisibility(VISIBLE);
            } else {
                tagIcon.setVisibility(GONE);
            }
            nameView.setText(user.getScreen_name());
            loadImage(user.getAvatar_hd(), ImageConfigs.AVATAR);
        } else if (TextUtils.equals("tags", obj.getTypes())) {
            loadImage(obj.getIcon(), ImageConfigs.TAG);
            nameView.setText(obj.getFollowId());
            tagIcon.setVisibility(GONE);
        }
    }

    /**
     * Stores the item before binding. updateFollowState reads followItem rather than the argument,
     * so calling bindFollowItem alone leaves the button tied to the previously stored item.
     */
    public void setFollowItem(FollowItem item) {
        followItem = item;
        bindFollowItem(followItem);
    }

    /**
     * Loads src into avatarView for both avatars and tag icons; the options choose how it is
     * rendered.
     */
    private void loadImage(String src, ImageOptions option) {
        ImageLoaderManager.getInstance()
                .displayImageWithCallback(src, avatarView,option);
    }

    /**
     * Drops rapid repeat taps, and shows an error toast and stops when no network is connected.
     * Otherwise it requests the opposite of the current state: with followed false the tap calls
     * updateFollowState(true, true).
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (UiUtils.isRapidClick()) {
                return;
            }
            if (!NetworkUtils.isAnyNetworkConnected(getContext())) {
                ToastUtils.showError(getContext(), getResources().getString(R.string.network_error));
                return;
            }
            updateFollowState(!followed, true);
        }
    };

    /**
     * With bSendRequest false it only swaps followedView and toFollowView to match bFollowed. With
     * it true it hides the button, starts the spinner and sends a follow or unfollow request,
     * chosen by whether the item is an account gather or a tag feed; the callbacks then settle the
     * views.
     */
    public void updateFollowState(boolean bFollowed, final boolean bSendRequest) {
        // Captured so the callbacks can tell whether the row was rebound while the request was in
        // flight.
        final FollowItem requestItem = followItem;
        if(bFollowed) {
            if(bSendRequest) {
                followButton.setVisibility(GONE);
                toFollowView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                loadingView.startAnimation(rotateAnim);

                if(followItem.isAccountGather()) {
                    AttentionManager.getInstance().attention(followItem.getId(), false, new DataCallback<AttentionWeiboResult>() {
                        @Override
                        public void onSuccess(AttentionWeiboResult data) {
                            // The row now shows another item, so only the item the request was for
                            // is marked followed, so that it draws correctly when bound again.
                            // Example: a follow is sent for A, the row is rebound to B, and
                            // success marks A followed while B's row is untouched.
                            if (requestItem != followItem) {
                                requestItem.getRecentFollowItem().setFollowed(true);
                                return;
                            }
                            // followed still holds the value from before the tap, so inverting it
                            // gives the requested state, false becoming true here; the model is
                            // then updated to match.
                            followed = !followed;
                            followItem.getRecentFollowItem().setFollowed(followed);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                            followedView.setVisibility(VISIBLE);
                            followButton.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On a rebound row nothing changes, because the request's item kept
                            // its old state.
                            if (requestItem != followItem) {
                                return;
                            }
                            // Failure restores the not-followed look: the spinner stops and the
                            // follow prompt shows again.
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                            toFollowView.setVisibility(VISIBLE);
                            followButton.setVisibility(VISIBLE);
                        }
                    });
                } else if(followItem.isTagFeed()) {
                    AttentionManager.getInstance().attentionItem(followItem.getId(), new DataCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if (requestItem != followItem) {
                                requestItem.getRecentFollowItem().setFollowed(true);
                                return;
                            }
                            followed = !followed;
                            followItem.getRecentFollowItem().setFollowed(followed);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                            followedView.setVisibility(VISIBLE);
                            followButton.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (requestItem != followItem) {
                                return;
                            }
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                            toFollowView.setVisibility(VISIBLE);
                            followButton.setVisibility(VISIBLE);
                        }
                    });
                }
            } else {
                followedView.setVisibility(VISIBLE);
                toFollowView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
            }
        } else {
            // Saved every time this branch runs, including the redraw of an unfollowed item from
            // bindFollowItem, not only on a tap.
            ActionUtils.saveAction(new UicodeObjectAction("30000200", followItem.getId()));
            if(bSendRequest) {
                followButton.setVisibility(GONE);
                followedView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                loadingView.startAnimation(rotateAnim);

                if(followItem.isAccountGather()) {
                    AttentionManager.getInstance().cancelAttention(followItem.getId(), false, new DataCallback<CancelAttentionWeiboResult>() {
                        @Override
                        public void onSuccess(CancelAttentionWeiboResult data) {
                            // Same rebinding check as the follow path, here recording the item as
                            // not followed.
                            if (requestItem != followItem) {
                                requestItem.getRecentFollowItem().setFollowed(false);
                                return;
                            }
                            followed = !followed;
                            followItem.getRecentFollowItem().setFollowed(followed);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                            toFollowView.setVisibility(VISIBLE);
                            followButton.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (requestItem != followItem) {
                                return;
                            }
                            // Failure keeps the item followed, so the followed label returns.
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                            followedView.setVisibility(VISIBLE);
                            followButton.setVisibility(VISIBLE);
                        }
                    });
                } else if(followItem.isTagFeed()) {
                    AttentionManager.getInstance().cancelAttentionItem(followItem.getId(), new DataCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if (requestItem != followItem) {
                                requestItem.getRecentFollowItem().setFollowed(false);
                                return;
                            }
                            followed = !followed;
                            followItem.getRecentFollowItem().setFollowed(followed);
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                            toFollowView.setVisibility(VISIBLE);
                            followButton.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (requestItem != followItem) {
                                return;
                            }
                            loadingView.setVisibility(GONE);
                            loadingView.clearAnimation();
                            followedView.setVisibility(VISIBLE);
                            followButton.setVisibility(VISIBLE);
                        }
                    });
                }
            } else {
                followedView.setVisibility(GONE);
                toFollowView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
            }
        }
    }
}
