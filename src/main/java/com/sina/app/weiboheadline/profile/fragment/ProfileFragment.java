/*
 * Shows the signed-in user's profile header (name, verified badge, avatar, collection and follow
 * counts) above a set of entry rows, and sends each tap either to login or to another screen. User
 * data first comes from the local cache when the view is created. It is then refreshed from
 * ProfileInfoRequest on resume, on page show and on NameHolder events, and each accepted response
 * updates the header, the stored user name and UserDao. EventBus registration in onCreate and
 * unregistration in onDestroy bracket delivery of the UserHolder, NameHolder and AppInitializer
 * events, and AppInitializer puts the header back to its signed-out look. processData handles the
 * "unicomfree" URI and stores the flag that the free-data row's click reads.
 */
package com.sina.app.weiboheadline.profile.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.dao.cache.UserDao;
import com.sina.app.weiboheadline.event.AppInitializer;
import com.sina.app.weiboheadline.event.NameHolder;
import com.sina.app.weiboheadline.event.UserHolder;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionFixed1316;
import com.sina.app.weiboheadline.log.action.CollectionPageAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.MyFollowPageAction;
import com.sina.app.weiboheadline.log.action.SettingsClickAction;
import com.sina.app.weiboheadline.log.action.UicodeSetterAction;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.activity.BaseFeedFragment;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.profile.activity.FollowListActivity;
import com.sina.app.weiboheadline.request.ProfileInfoRequest;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.CollectionActivity;
import com.sina.app.weiboheadline.ui.activity.FeedbackActivity;
import com.sina.app.weiboheadline.ui.activity.GroupNewsActivity;
import com.sina.app.weiboheadline.ui.activity.SettingActivity;
import com.sina.app.weiboheadline.ui.model.SelfData;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.VerifiedIcons;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.roundimage.RoundedImageView;
import com.sina.common.bootstrap.AppGlobals;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFeedFragment implements View.OnClickListener {
    /**
     * Last user shown; loadLocalUser reads the DAO only while this is null, so once a cache read,
     * an event or a network response sets it, later view creations skip the cache.
     */
    private User user;
    private RoundedImageView userAvatar;
    private ImageView userTag;
    private TextView userNameView;
    private TextView collectionNum;
    private TextView followNum;
    /**
     * Set in onAttach by casting the attaching Context, so attaching to a context that does not
     * implement FeedHostCallback throws ClassCastException.
     */
    private BaseFeedFragment.FeedHostCallback host;

    private View rootView;

    /**
     * Handed to ActivityLoginDelegate.login. On success it logs an action and reveals the two
     * counters but does not fetch the profile itself; the header is filled later by refreshProfile
     * or a UserHolder event.
     */
    private LoginCallback loginListener = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultInfo result) {
            ActionUtils.saveAction(new LoginSuccessAction("10000293"));
            followNum.setVisibility(View.VISIBLE);
            collectionNum.setVisibility(View.VISIBLE);
            ToastUtils.showSuccess(thisContext, "登录成功");

        }

        @Override
        public void onLoginFail(LoginResultInfo result) {
            ToastUtils.showFailure(thisContext, thisContext.getString(R.string.login_exception));

        }
    };

    /**
     * The page has no swipe list, so the base class's list hooks get null and zero offsets.
     */
    @Override
    protected SwipeListView getListView() {
        return null;
    }

    @Override
    protected int getListTopOffset() {
        return 0;
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (BaseFeedFragment.FeedHostCallback) context;
        setPageActionInfo(new ActionRecord("", "10000293", "我的Tab页"));
    }


    @Nullable
    @Override
    public View onInnerCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Views must be bound before loadLocalUser, because showUser writes straight into them.
        bindViews(rootView);
        loadLocalUser();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; EventBus delivers to the public onEvent
        // methods, one per event type.
        EventBus.getDefault().register(this);
    }

    public void bindViews(View view) {
        userNameView = (TextView) view.findViewById(R.id.profile_user_name);
        userAvatar = (RoundedImageView) view.findViewById(R.id.profile_user_avatar);
        userTag = (ImageView) view.findViewById(R.id.profile_user_tag);
        // Name and avatar share a listener that acts only when signed out, while the six rows go
        // through this fragment's onClick, keyed by view id.
        userNameView.setOnClickListener(avatarClickListener);
        userAvatar.setOnClickListener(avatarClickListener);
        collectionNum = (TextView) view.findViewById(R.id.profile_collection_num);
        followNum = (TextView) view.findViewById(R.id.profile_follow_num);
        view.findViewById(R.id.ll_profile_collection).setOnClickListener(this);
        view.findViewById(R.id.ll_profile_follow).setOnClickListener(this);
        view.findViewById(R.id.ll_profile_message).setOnClickListener(this);
        view.findViewById(R.id.ll_profile_unicom_free).setOnClickListener(this);
        view.findViewById(R.id.ll_profile_feedback).setOnClickListener(this);
        view.findViewById(R.id.ll_profile_setting).setOnClickListener(this);
    }

    private void startLogin() {
        // The login action is logged even when there is no connection and only the network error
        // toast appears.
        ActionUtils.saveAction(new ActionFixed1316("10000293", ""));
        if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
            ToastUtils.showError(thisContext, getString(R.string.network_error));
        } else {
            ActivityLoginDelegate.login(thisContext, loginListener);
        }
    }

    public void loadLocalUser() {
        // Does nothing when signed out or when a user is already held, and leaves the header
        // untouched if the DAO has no user.
        if (BaseConfig.isLoggedIn() && user == null) {
            user = UserDao.getInstance().queryUser();
            if (user != null) {
                showUser(user);
            }
        }
    }

    private void showUser(User user) {
        userNameView.setText(user.getUsername());
        int verified_type = user.getVerified_type();
        // The verified type is mapped to a drawable resource id; -1 means there is no badge for
        // that type, so the tag view is hidden.
        verified_type = VerifiedIcons.getProfileBackground(verified_type);
        if (-1 != verified_type) {
            userTag.setImageResource(verified_type);
            userTag.setVisibility(View.VISIBLE);
        } else {
            userTag.setVisibility(View.GONE);
        }

        collectionNum.setVisibility(View.VISIBLE);
        followNum.setVisibility(View.VISIBLE);

        int collectioncount = user.getCollection_count();
        // Counts of zero or below show as empty text instead of "0": 0 gives "", 12 gives "12".
        // The follow count uses the same rule.
        collectionNum.setText(collectioncount > 0 ? String.valueOf(collectioncount) : "");

        int followcount = user.getSubscribe_count();
        followNum.setText(followcount > 0 ? String.valueOf(followcount) : "");
        ImageLoaderManager.getInstance().displayImage(user.getAvatar_large(), userAvatar, ImageOptions.avatarOptions);
    }

    /**
     * When signed in, a tap on the name or avatar does nothing.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!BaseConfig.isLoggedIn()) {
                startLogin();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes from the network when signed in, so returning from collections or
        // settings shows current counts.
        if (BaseConfig.isLoggedIn()) {
            refreshProfile();
        }
        if (!AppUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {
            rootView.findViewById(R.id.ll_profile_unicom_free).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // Skips the refresh while thisContext is null; showing the page also stops any video still
        // playing.
        if (thisContext != null && BaseConfig.isLoggedIn()) refreshProfile();
        VideoPlayManager.getInstance().stopVideo();
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return false;
    }

    /**
     * Left empty because the page has no list to pull.
     */
    @Override
    protected void onPullRefresh(boolean isVisible) {
    }

    /**
     * Acts only on URIs whose host is "unicomfree". An isUnicomFree value of exactly "1" stores
     * true and shows the bound toast. Any other value, or none at all, stores false, so a callback
     * carrying "0" clears an earlier binding.
     */
    @Override
    public void processData(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String selectedData = data.getHost();
                switch (selectedData) {
                    // Callback from the Weibo app after binding the free-data card
                    case "unicomfree":
                        boolean isFree = TextUtils.equals(data.getQueryParameter("isUnicomFree"), "1");
                        if (isFree) ToastUtils.showNormal(AppGlobals.getApplication(), "已成功绑定微博微卡");
                        SettingsUtils.getSettingsPrefs().isUnicomFree.put(isFree).apply();
                        break;
                }
            }
        }
    }

    public void openGroupNews() {
        ActionUtils.saveAction(new UicodeSetterAction());
        // The SessionIntent carries the page id, and from_type 1 is passed through to
        // GroupNewsActivity.
        SessionIntent intent = new SessionIntent(getActivity(), GroupNewsActivity.class, "10000293");
        intent.putExtra("from_type", 1);
        startActivity(intent);
        thisContext.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
    }

    /**
     * The event's contents are not read; it only triggers a fresh network fetch.
     */
    public void onEvent(NameHolder event) {
        refreshProfile();
    }

    public void openSettings() {
        ActionUtils.saveAction(new SettingsClickAction());
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
        thisContext.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
    }

    /**
     * Shows the pushed user at once and replaces the held one, with no network call.
     */
    public void onEvent(UserHolder event) {
        user = event.getUser();
        showUser(user);
    }

    private void openCollections() {
        // Collections and the follow list both need a signed-in user; a signed-out tap starts
        // login and does not open the screen.
        if (!BaseConfig.isLoggedIn()) {
            startLogin();
        } else {
            ActionUtils.saveAction(new CollectionPageAction().setCollectionHead());
            Intent intent = new Intent(getActivity(), CollectionActivity.class);
            startActivity(intent);
            thisContext.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
        }
    }

    private void openFollowList() {
        if (!BaseConfig.isLoggedIn()) {
            startLogin();
        } else {
            ActionUtils.saveAction(new MyFollowPageAction().setFollowHead());
            Intent intent = new Intent(getActivity(), FollowListActivity.class);
            startActivity(intent);
            thisContext.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no event handler touches this fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns the header to its signed-out look: placeholder name, default avatar, and badge and
     * counters hidden; the user field is not cleared here.
     */
    public void onEvent(AppInitializer event) {
        userNameView.setText("微博登录");
        userAvatar.setImageResource(R.drawable.fragment_profile_avatar_default);
        userTag.setVisibility(View.GONE);
        followNum.setVisibility(View.GONE);
        collectionNum.setVisibility(View.GONE);
    }

    public void refreshProfile() {
        // Each call builds a fresh listener; only successes are handled, in createProfileListener.
        new ProfileInfoRequest().enqueue("ProfileFragment", createProfileListener(), null);
    }

    private HttpSuccessListener<JSONObject> createProfileListener() {
        HttpSuccessListener<JSONObject> listener = new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                parseUserInfo(responseObject);

            }

            public void parseUserInfo(JSONObject jsonObject) {
                try {
                    // A response is used only when it is non-empty and SelfData reports status
                    // "1"; anything else is dropped without a message, and a JSONException is only
                    // logged.
                    if (CommonUtils2.isNotEmpty(jsonObject)) {
                        SelfData tempself = new SelfData(jsonObject);
                        if ("1".equals(tempself.getStatus())) {
                            user = new User(jsonObject);
                            if (CommonUtils2.isNotEmpty(user)) {
                                showUser(user);
                                // commit writes the name synchronously, and the DAO insert gives
                                // the next loadLocalUser a cached user.
                                SettingsUtils.getSettingsPrefs().userName.put(user.getUsername()).commit();
                                UserDao.getInstance().insertUser(user);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogPrinter.logError("ProfileFragment", "loaduserinfo error");
                }
            }
        };

        return listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids of the six rows bound in bindViews; any other id is ignored.
        switch (v.getId()) {
            case R.id.ll_profile_follow:
                openFollowList();
                break;
            case R.id.ll_profile_collection:
                openCollections();
                break;
            case R.id.ll_profile_message:
                openGroupNews();
                break;
            case R.id.ll_profile_unicom_free:
                // A bound user only sees a toast. Everyone else goes to the Weibo app's browser,
                // whose back scheme returns to the "unicomfree" case of processData.
                if (SettingsUtils.getSettingsPrefs().isUnicomFree.get()) {
                    ToastUtils.showNormal(getActivity(), "已成功绑定微博微卡");
                } else {
                    // The inner URL is encoded so that it, together with its own backscheme query,
                    // travels as the single url parameter value.
                    SchemeUtils.openUrl(getActivity(), "sinaweibo://browser?url=" + URLEncoder.encode(
                            "http://m.weibo.cn/c/unicomfree/set?backscheme=weiboheadlines://unicomfree"));

                }
                break;
            case R.id.ll_profile_feedback:
                // Feedback opens without a login check and without logging an action.
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                getActivity().overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                break;
            case R.id.ll_profile_setting:
                openSettings();
                break;
            default:
                break;
        }
    }
}
