/*
 * Handles the result of a Weibo SDK authorization dialog and runs the follow-up work after a
 * login. On a valid token, onComplete stores the credentials in BaseConfig, HeadlineApplication
 * statics, AccessTokenKeeper and SharedPreferencesUtil, and reports success to the static
 * LoginListener. It then starts asynchronous Volley requests: an optional follow check through
 * getAttention and attentionOfficial, the user profile through loadUserInfo, and a pending post
 * through sendWeiboIfNeed. The profile request retries itself from both its success and error
 * listeners, guarded by the count and mUser fields. A LoginListener must be installed with
 * setLoginHandler before any callback fires, since each callback invokes it without a check.
 */
package com.sina.app.weiboheadline.sso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.event.LoadUserInfoSuccessEvent;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.LoginInterfaceAction;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.manager.SendWeiboManager;
import com.sina.app.weiboheadline.manager.WeiboContactsManager;
import com.sina.app.weiboheadline.ui.model.SelfData;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.Constants;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AuthDialogListener implements WeiboAuthListener {

    /**
     * Static, so it is shared by every instance; the last handler passed to setLoginHandler
     * receives all login outcomes.
     */
    private static LoginListener mLogin;
    /**
     * Holds the token parsed by the most recent onComplete call, kept even when its session is not
     * valid.
     */
    public Oauth2AccessToken accessToken ;
    private Activity          mActivity;
    private String            TAG = "AuthDialogListener";
    /**
     * Set once a profile response has status "1"; while it stays null, failed profile loads are
     * retried.
     */
    private User              mUser;
    /**
     * Counts the loadUserInfo calls made by this instance; only loadUserInfo changes it, so the
     * retry limit spans the instance's whole life.
     */
    private int               count;

    public AuthDialogListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        String uid = values.getString("uid");
        String userName = values.getString("userName");
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        // The SDK reads the token fields from the same bundle, and its session check decides which
        // branch runs.
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken.isSessionValid()) {
            
            BaseConfig.uid = accessToken.getUid();
           
            BaseConfig.token = accessToken.getToken();
            BaseConfig.expireTime = accessToken.getExpiresTime();

            LogPrinter.i(TAG,"Auth保存了token信息, uid:" + accessToken.getUid());
            AccessTokenKeeper.writeAccessToken(mActivity, accessToken);
            // Stores the expiry as an absolute time in milliseconds, taking expires_in as seconds:
            // "3600" at a current time of 1,000,000 ms stores "4600000".
            SharedPreferencesUtil.setTokenExpiredTime(mActivity,String.valueOf(System.currentTimeMillis()+Long.parseLong(expires_in)*1000L));
            SharedPreferencesUtil.setAccessToken(mActivity,token);
            SharedPreferencesUtil.setUid(mActivity,uid);
            SharedPreferencesUtil.getSetting().user_name.setVal(userName).commit();
            // The formatted expiry is used only for the debug log below; hh is the 12-hour clock
            // field.
            String date = (new SimpleDateFormat("yyyy/MM/dd hh:mm:ss")).format(new Date(accessToken.getExpiresTime()));
            LogPrinter.d(TAG,"uid" + uid + "expires_in" + date);
            HeadlineApplication.isLogin = true;
            HeadlineApplication.mAccessToken = token;
            ActionUtils.saveAction(new LoginInterfaceAction());
            LogPrinter.d(TAG,"loadUserInfo");
            // The listener is told about success before the follow check, profile load and pending
            // post are queued, so it does not wait for any of them.
            mLogin.onLoginSuccess();
            // The follow check runs only while the auto_attention setting is on, and getAttention
            // may switch that setting off.
            if (SharedPreferencesUtil.getSetting().auto_attention.getVal()) {
                getAttention();
            }
            WeiboContactsManager.getInstance().initLatestContacts();
            loadUserInfo();
            sendWeiboIfNeed();
        } else {
            // Without a valid session, a toast is shown only when the bundle carries an
            // authorization code; the login listener is not called in this branch.
            String code = values.getString("code");
            if (code != null) {
                Toast.makeText(mActivity, "认证code成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCancel() {
        LogPrinter.d(TAG, "onCancel");
        mLogin.onLoginCancel();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        mLogin.onLoginFail(mActivity.getString(R.string.login_exception));
    }

    public static void setLoginHandler(LoginListener mLogin) {
        AuthDialogListener.mLogin = mLogin;
    }

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFail(String msg);

        void onLoginCancel();
    }

    /**
     * Each call raises count before queuing, so the retry guard in both listeners sees the updated
     * number; the request adds HeadlineApplication.mUid as the uid parameter to the base
     * parameters.
     */
    public void loadUserInfo() {
        count++;
        HLStringRequest jr = new HLStringRequest(Request.Method.POST,
                Constants.getToggleUrl("user"), loadUserInfoSucceed(),
                loadUserInfoFail()) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> p = super.getParams();
                p.put("uid", HeadlineApplication.mUid);
                return p;
            }
        };
        RequestManager.getInstance().addToRequestQueue(jr);
    }

    public Response.Listener<String> loadUserInfoSucceed() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject top = new JSONObject(response);
                    if (CommonUtils.isNotEmpty(top)) {
                        SelfData statusCmd = new SelfData(top);
                        // Only a status of "1" builds a User; any other status ends the chain with
                        // no retry.
                        if ("1".equals(statusCmd.getStatus())) {
                            mUser = new User(top.optJSONObject("data"));
                            if (CommonUtils.isNotEmpty(mUser)) {
                                // Subscribers get the user through EventBus before its name is
                                // written to preferences and the user is inserted into the
                                // database.
                                EventBus.getDefault().post(new LoadUserInfoSuccessEvent(mUser));
                                SharedPreferencesUtil.getSetting().user_name
                                        .setVal(mUser.getUsername()).commit();
                                DatabaseUtil.getInstance().insertUser(mUser);
                            } else {
                                if (mUser == null&&count<=3) {
                                    loadUserInfo();
                                }
                            }
                        }
                    } else {
                        // An empty top-level object retries under the same guard as a network
                        // error.
                        if (mUser == null&&count<=3) {
                            loadUserInfo();
                        }
                    }
                } catch (JSONException e) {
                    // An unparseable body also retries under that guard, then logs the failure.
                    if (mUser == null&&count<=3) {
                        loadUserInfo();
                    }
                    LogPrinter.e(TAG, "loaduserinfo error");
                }
            }
        };
    }

    public Response.ErrorListener loadUserInfoFail() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Retries while no user has been loaded and count is at most 3. Traced from the
                // first call: counts 1, 2 and 3 each pass the guard, so at most four requests are
                // sent before the chain stops at count 4.
                if (mUser == null&&count<=3) {
                    loadUserInfo();
                }
                LogPrinter.d(TAG,"loadUserinfo error2");

            }
        };
    }
    /**
     * Posts a pending weibo only when need_sendweibo is set. The flag is cleared only on status 1
     * with message "ok", so any other reply or an error leaves it set, and the next successful
     * login tries again.
     */
    private void sendWeiboIfNeed() {
        if (SharedPreferencesUtil.getSetting().need_sendweibo.getVal()) {
            LogPrinter.d(TAG,"authsend");
            SendWeiboManager.getInstance().sendWeibo(new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    LogPrinter.d(TAG, "auth"+response);
                    if (CommonUtils.isNotEmpty(response)) {
                        try {
                            JSONObject j = new JSONObject(response);
                            if (CommonUtils.isNotEmpty(j)) {
                                int status = j.optInt("status");
                                // getString throws when message is absent; the empty catch
                                // swallows that and leaves the flag set.
                                String msg = j.getString("message");
                                if (1 == status) {
                                    if ("ok".equals(msg)) {
                                        LogPrinter.d(TAG,"authsuccess");
                                        SharedPreferencesUtil.getSetting().need_sendweibo
                                                .setVal(false).commit();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });

        }
    }
    /**
     * Asks whether the current user already follows a fixed uid. When the reply is anything other
     * than status "1" with data true, it requests the follow through attentionOfficial.
     */
    private void getAttention() {
       
        HLStringRequest jr = new HLStringRequest(Request.Method.POST,
                Constants.getToggleUrl("users/friendship_followed"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject j = new JSONObject(response);
                            String status = j
                                    .optString("status");
                            boolean isAttendWeibo = j
                                    .optBoolean("data");
                            if ("1".equals(status)
                                    && isAttendWeibo) {
                            } else {
                                attentionOfficial();
                                // attentionOfficial runs asynchronously, so this reads the
                                // attention_result value already stored, not the outcome of the
                                // request just queued. When it is false, auto_attention is turned
                                // off and later logins skip getAttention.
                                if (!SharedPreferencesUtil
                                        .getSetting().attention_result
                                                .getVal()) {
                                    SharedPreferencesUtil.getSetting().auto_attention
                                            .setVal(false).commit();
                                }
                            }
                        } catch (JSONException e1) {
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                }) {
            // Sends the access token, the current uid as cur_uid, and the fixed uid as the account
            // to check.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("token", HeadlineApplication.mAccessToken);
                params.put("cur_uid", HeadlineApplication.mUid);
                params.put("uid", "2320711045");

                return params;
            };
        };
        // Queued with TAG as its tag, as is the follow request in attentionOfficial.
        RequestManager.getInstance().addToRequestQueue(jr, TAG);
    }
    /**
     * Works like the listener inside getAttention, but it also records hasAttendOfficialWeibo as
     * true when the account is already followed.
     */
    public Response.Listener<String> getFriendshipSucceed() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    String status = j.optString("status");
                    boolean isAttendWeibo = j.optBoolean("data");
                    if ("1".equals(status) && isAttendWeibo) {
                        HeadlineApplication.hasAttendOfficialWeibo = true;
                    } else {
                        attentionOfficial();
                    }
                } catch (JSONException e1) {
                }
            }
        };

    };
    /**
     * Ignores errors, leaving hasAttendOfficialWeibo unchanged.
     */
    public Response.ErrorListener getFriendshipFail() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        };
    }
    /**
     * Requests a follow of the fixed uid and records the outcome in
     * HeadlineApplication.hasAttendOfficialWeibo: true on status "1" with message "ok", false on a
     * network error.
     */
    private void attentionOfficial() {
        HLStringRequest jr = new HLStringRequest(Request.Method.POST,
                Constants.getToggleUrl("friendship_create"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Both start empty, so a missing field or an unparseable body fails the
                        // check below and leaves the flag unchanged.
                        String status = "", error_code = "";
                        try {
                            JSONObject j = new JSONObject(response);
                            status = j.getString("status");
                            error_code = j.getString("message");
                        } catch (JSONException e) {
                        }
                        if ("1".equals(status)
                                && "ok".equals(error_code)) {
                            HeadlineApplication.hasAttendOfficialWeibo = true;

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        HeadlineApplication.hasAttendOfficialWeibo = false;
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("token", HeadlineApplication.mAccessToken);
                params.put("uid", "2320711045");
               
                return params;
            };
        };
        RequestManager.getInstance().addToRequestQueue(jr, TAG);
    }

}
