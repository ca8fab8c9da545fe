/*
 * Renders a title row for a followable item: the title text, a follow button, and an icon shown
 * once the item is followed. bindCard inflates the layout into the given container, stores the
 * three views in fields, and wires two click handlers. The button starts a follow, after a login
 * when needed, and the rest of the row opens TagDetailActivity for the model. refreshTitle maps
 * model.followed onto which of button and icon is visible. followAuthor asks AttentionManager to
 * follow, then updates the model and view on success or resets the button on error. Because the
 * views live in fields, callbacks from an earlier bind update the views of the latest bind.
 */
package com.sina.app.weiboheadline.view.smartcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.FollowAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.TagStreamAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.request.api.AttentionManager;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.TagDetailActivity;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.widget.AttentionButtonView;

import org.json.JSONObject;

public class AttentionTitleCard implements SmartCard<SmartViewCardInfo> {

    /**
     * Application instance used as the Context for inflating the layout and for connectivity
     * checks in the follow error path.
     */
    private HeadlineApplication application = HeadlineApplication.getInstance();
    /**
     * These view fields are assigned only in bindCard, so refreshTitle and followAuthor must not
     * run before the first bind.
     */
    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView titleIcon;
    private AttentionButtonView attentionButton;

    @Override
    public void bindCard(LinearLayout viewGroup, final SmartViewCardInfo model, int position, ArrayListAdapter mAdapter, View rootView) {
        viewGroup.setOrientation(LinearLayout.VERTICAL);

        // Clearing first keeps a reused container from holding a second copy of the layout on
        // rebind.
        viewGroup.removeAllViews();

        // Inflating with viewGroup as root attaches the layout directly, which is why the
        // findViewById calls below search viewGroup itself.
        View.inflate(application, R.layout.card_title_attention, viewGroup);

        titleLayout = (RelativeLayout) viewGroup.findViewById(R.id.card_attention_title_layout);
        titleText = (TextView) viewGroup.findViewById(R.id.card_attention_title_left_text);
        attentionButton = (AttentionButtonView) viewGroup.findViewById(R.id.card_attention_title_right_button);

        this.titleIcon = (ImageView) viewGroup.findViewById(R.id.card_attention_title_right_icon);
        attentionButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Taps in quick succession are dropped before any
                                                   // status or login check.
                                                   if (UiUtils.isRapidClick())
                                                       return;
                                                   // Only a button reporting status 0 starts a follow;
                                                   // any other status returns without a request.
                                                   if (attentionButton.getCurStatus() != 0)
                                                       return;

                                                   // The current activity may be null here and is
                                                   // handed to the login delegate as is.
                                                   Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
                                                   if (BaseConfig.isLoggedIn()) {
                                                       // Position 0 is the only value followAuthor acts on;
                                                       // any other value would make the tap do nothing.
                                                       followAuthor(model, 0);
                                                   } else {
                                                       ActivityLoginDelegate.login(activity, new LoginCallback() {
                                                           @Override
                                                           public void onLoginSuccess(LoginResultInfo resultInfo) {
                                                               final HeadlineApplication application = HeadlineApplication.getInstance();
                                                               // A limit of exactly 200 counts as a first login and
                                                               // is the only case that shows the success toast; the
                                                               // follow runs after any successful login.
                                                               final boolean firstLogin = resultInfo.getLimit() == 200;
                                                               ActionUtils.saveAction(new LoginSuccessAction("30000192"));
                                                               if (firstLogin) {
                                                                   ToastUtils.showSuccess(application, application.getString(R.string.login_success));
                                                               }
                                                               followAuthor(model, 0);
                                                           }

                                                           @Override
                                                           public void onLoginFail(LoginResultInfo resultInfo) {
                                                               final HeadlineApplication application = HeadlineApplication.getInstance();
                                                               boolean needClose = resultInfo.getLimit() == 200;
                                                               boolean connected = NetworkUtils.isAnyNetworkConnected(application);
                                                               if (!connected) {
                                                                   ToastUtils.showError(application, application.getString(R.string.network_error));
                                                               } else {
                                                                   ToastUtils.showFailure(application, application.getString(R.string.login_fail));
                                                               }
                                                           }
                                                       });
                                                   }

                                               }
                                           }
        );
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current activity nothing opens, but the tag-stream action below is still
                // logged.
                Activity mActivity = HeadlineApplication.getInstance().getCurrentActivity();
                if (mActivity != null) {
                    Intent intent = new Intent(mActivity, TagDetailActivity.class);
                    // The detail screen receives the id, the current followed flag and the title,
                    // so it opens with the follow state this row shows.
                    intent.putExtra("extra_id", model.id);
                    intent.putExtra("extra_att", model.followed);
                    intent.putExtra("extra_name", model.title);
                    intent.putExtra("from_type", 1);
                    mActivity.startActivity(intent);
                }

                TagStreamAction action = new TagStreamAction(
                        model.id
                        , "30000192");
                action.setWithBackground();
                ActionUtils.saveAction(action);

            }
        });

        // Sets the initial title text and button or icon state from the model at bind time.
        refreshTitle(position, model);
    }

    /**
     * No brief form is rendered for this card; the container is left untouched.
     */
    @Override
    public void bindBrief(LinearLayout viewGroup, SmartViewCardInfo model) {
    }

    /**
     * The position argument is not read. A null title shows as empty text. An unfollowed model
     * shows the button reset to normal and hides the icon; a followed one shows the icon and hides
     * the button. followAuthor's success path calls this with -1.
     */
    public void refreshTitle(final int position, final SmartViewCardInfo cardInfo) {
        titleText.setText(StringUtils.nullToEmpty(cardInfo.title));
        if (!cardInfo.followed) {
            titleIcon.setVisibility(View.GONE);
            attentionButton.setVisibility(View.VISIBLE);
            attentionButton.setStatusNormal();
        } else {
            titleIcon.setVisibility(View.VISIBLE);
            attentionButton.setVisibility(View.GONE);
        }

        if (cardInfo.isRecommend) {
        }
    }

    /**
     * Does nothing unless position is 0. Otherwise the button goes to loading and stays there
     * until one of the two callbacks sets it back.
     */
    private void followAuthor(final SmartViewCardInfo model, final int position) {
        if (position == 0) {
            attentionButton.setStatusLoading();
            AttentionManager.getInstance().attentionItem(model.id, new DataCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    // The shared model is changed, so any later bind of the same model shows it as
                    // followed.
                    model.followed = true;
                    refreshTitle(-1, model);

                    FollowAction action = new FollowAction(model.id, "30000192");
                    action.addUserState();
                    ActionUtils.saveAction(action);
                }

                @Override
                public void onError(Exception e) {
                    // Both branches put the button back to normal so the user can retry; only the
                    // toast differs, network error when offline and follow failure otherwise.
                    if (!NetworkUtils.isAnyNetworkConnected(application)) {
                        ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
                        attentionButton.setStatusNormal();
                    } else {
                        ToastUtils.showToast(application, 2, application.getString(R.string.attention_fail));
                        attentionButton.setStatusNormal();
                    }
                }
            });
        }
    }

}
