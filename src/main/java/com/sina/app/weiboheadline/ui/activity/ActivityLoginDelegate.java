/*
 * Runs a login as a screen of its own and hands the outcome to waiting callers. Static starters
 * add an optional callback to a shared static list and launch this activity with a login type
 * extra. onCreate reads that type and starts a normal or quick login task, or fails at once for a
 * type with no case. Task results and back presses go through one of three finish helpers. Each
 * sets the activity result, closes the screen, then passes a LoginResultInfo to every registered
 * callback and empties the list.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.Window;

import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.login.task.WeiboLoginTask;
import com.sina.common.R;
import com.sina.common.bootstrap.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录代理，负责处理处理所有登录
 *
 */
public class ActivityLoginDelegate extends Activity {

    /**
     * 登录类型，由启动时的 intent 传入
     */
    private int loginType = -1;

    /**
     * Created only for types 1 and 2; onActivityResult checks it for null, so an auth result that
     * arrives with no task is dropped.
     */
    private WeiboLoginTask loginTask;

    /**
     * Shared by all instances and all static starters. Every finish of any delegate notifies and
     * removes all entries, so a callback waits only for whichever login ends next.
     */
    private static List<LoginCallback> listeners = new ArrayList<LoginCallback>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_login_delegate);

        // The type extra selects the flow: 1 is normal login, 2 is quick login, and 3 and 4 have
        // their own starters. Anything else, including a missing extra read as -1, fails at once.
        loginType = getIntent().getIntExtra("com.sina.app.weiboheadline.login.type", -1);
        switch (loginType) {
            case 1:
                startLogin(false);
                break;
            case 2:
                startLogin(true);
                break;
            case 3:
                startTypeThreeLogin();
                break;
            case 4:
                startTypeFourLogin();
                break;
            default:
                failLogin();
                break;
        }
    }

    private void startLogin(boolean quickLogin) {
        // Each task callback maps to one finish helper; the type the task reports is its own login
        // kind, kept apart from the launch type in this.loginType.
        loginTask = new WeiboLoginTask(this, new WeiboLoginTask.LoginCallback() {
            @Override
            public void onLoginSuccess(int loginType) {
                finishWithSuccess(loginType);
            }

            @Override
            public void onLoginError(int error, int type, String exception) {
                finishWithFailure(error, type, exception);
            }

            @Override
            public void onLoginCancelled(int type) {
                finishWithCancel(type);
            }
        });
        if (quickLogin) {
            loginTask.quickLogin();
        } else {
            loginTask.login();
        }
    }

    private void startTypeThreeLogin() {

    }

    private void startTypeFourLogin() {

    }

    private void failLogin() {

        // Reports error 0 with task type -1 and an empty message, so waiting callers still receive
        // onLoginFail when the launch type is not one of the handled cases.
        finishWithFailure(0, -1, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only types 1 and 2 create a task, so only they forward the auth result to it.
        switch (loginType) {
            case 1:
            case 2:
                if (loginTask != null) {
                    loginTask.onAuthResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel with type -1, so waiting callbacks get onLoginCancel instead of
        // staying registered.
        finishWithCancel(-1);
    }


    private void finishWithSuccess(int loginType) {
        // The parameter shadows the field, so this.loginType is the launch type and loginType is
        // the type the task reported.
        LoginResultInfo info = new LoginResultInfo(this.loginType, loginType);
        // The result is set before finish so that a startForResult caller receives it. Listeners
        // are called only after the screen is already finishing.
        setResult(RESULT_OK);
        finish();
        notifyListeners(RESULT_OK, info);
    }

    private void finishWithFailure(int error, int loginType, String exception) {
        LoginResultInfo info = new LoginResultInfo(this.loginType, exception, loginType, error);
        // RESULT_FIRST_USER marks failure, keeping it distinct from RESULT_CANCELED for callers
        // that read the activity result.
        setResult(RESULT_FIRST_USER);
        finish();
        notifyListeners(RESULT_FIRST_USER, info);
    }

    private void finishWithCancel(int loginType) {
        LoginResultInfo info = new LoginResultInfo(this.loginType, loginType);
        setResult(RESULT_CANCELED);
        finish();
        notifyListeners(RESULT_CANCELED, info);
    }


    private void notifyListeners(int resultCode, LoginResultInfo info) {
        // Copies the list and clears it before calling out. A callback that registers again, for
        // example through retryLogin, then waits for the next login instead of being notified now
        // or changing the list during the loop.
        List<LoginCallback> current = new ArrayList<LoginCallback>(listeners);
        listeners.clear();
        for (LoginCallback listener : current) {
            switch (resultCode) {
                case RESULT_OK:
                    listener.onLoginSuccess(info);
                    break;
                case RESULT_CANCELED:
                    listener.onLoginCancel(info);
                    break;
                case RESULT_FIRST_USER:
                    listener.onLoginFail(info);
                    break;
            }
        }
    }


    /**
     * login, startLogin and startLoginWithCallback all end in startLoginActivity with type 1;
     * quickLogin and retryLogin use type 2.
     */
    @UiThread
    public static void login(@NonNull Activity activity, LoginCallback listener) {
        startLoginActivity(activity, 1, listener);
    }

    @UiThread
    public static void startLogin(@NonNull Activity activity, LoginCallback listener) {
        login(activity, listener);
    }

    @UiThread
    public static void startLoginWithCallback(@NonNull Activity activity, LoginCallback listener) {
        login(activity, listener);
    }

    @UiThread
    public static void launchLogin(LoginCallback listener) {
        // Needs no activity because it starts from the application context through the overload
        // that sets FLAG_ACTIVITY_NEW_TASK.
        startLoginActivity(1, listener);
    }

    @UiThread
    public static void quickLogin(@NonNull Activity activity, LoginCallback listener) {
        startLoginActivity(activity, 2, listener);
    }

    /**
     * 快速登录失败后的重试
     */
    @UiThread
    public static void retryLogin(@NonNull Activity activity, LoginCallback listener) {
        quickLogin(activity, listener);
    }

    /**
     * 只登记回调，接收下一次登录的结果
     */
    public static void setLoginCallback(LoginCallback listener) {
        // Null is ignored. A listener added twice is held twice and notified twice.
        if (listener != null)
            listeners.add(listener);
    }


    @UiThread
    public static void startLoginActivity(@NonNull Activity activity, int loginType, LoginCallback listener) {
        // The listener is added before the launch, so it is already in the list when the new
        // instance finishes.
        if (listener != null)
            listeners.add(listener);

        Intent intent = new Intent(activity, ActivityLoginDelegate.class);
        intent.putExtra("com.sina.app.weiboheadline.login.type", loginType);
        activity.startActivity(intent);
        // Passing 0 for both animations switches to the delegate with no transition.
        activity.overridePendingTransition(0, 0);
    }


    /**
     * 登录并以 requestCode 把结果交给 activity 的 onActivityResult：RESULT_OK 成功，RESULT_FIRST_USER 失败，RESULT_CANCELED 取消
     */
    @UiThread
    public static void startForResult(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityLoginDelegate.class);
        // Always a normal login (type 1). No listener is added, but callbacks already in the
        // shared list are still notified when this login finishes.
        intent.putExtra("com.sina.app.weiboheadline.login.type", 1);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @UiThread
    public static void startLoginActivity(int loginType, LoginCallback listener) {
        if (listener != null)
            listeners.add(listener);

        Context context = AppGlobals.getContext();
        Intent intent = new Intent(context, ActivityLoginDelegate.class);
        intent.putExtra("com.sina.app.weiboheadline.login.type", loginType);
        // Android requires this flag to start an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 有回调在等待本次登录的结果，即登录尚未结束
     */
    public static boolean hasPendingLogin() {
        // True from a starter's registration until the next finish empties the list. A launch with
        // a null listener, or startForResult alone, leaves it false.
        return !listeners.isEmpty();
    }

    public static void clearListeners() {
        // Drops pending callbacks without notifying them, so a login still running finishes with
        // nobody to tell.
        listeners.clear();
    }

    public static void release() {
        clearListeners();
    }

}
