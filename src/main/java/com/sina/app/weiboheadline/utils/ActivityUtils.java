/*
 * Static helpers that start or finish an Activity while overriding its window transition, query
 * the running task through ActivityManager, and route an article feedback request through a
 * network check and, when needed, a login. Each start or finish helper calls
 * overridePendingTransition right after startActivity or finish, because the override applies to
 * the transition just requested. The task queries use the application instance from
 * HeadlineApplication, so they need no Activity. Feedback submission saves an ObjectFeedAction,
 * then opens ArticleFeedbackActivity either at once or after a successful login callback.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ObjectFeedAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.ArticleFeedbackActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

    /**
     * 启动界面，不带动画
     *
     * @param activity 界面
     * @param intent   意图对象
     */
    public static void startWithoutAnimation(Activity activity, Intent intent) {
        if (intent == null || activity == null) return;
        activity.startActivity(intent);
        // Passing 0 for both resources turns off the enter and exit animations. The call must
        // follow startActivity to affect that transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 关闭界面，不带动画
     *
     * @param activity 界面
     */
    public static void finishWithoutAnimation(Activity activity) {
        if (activity == null) return;
        activity.finish();
        // The same zero override after finish, so the closing screen disappears without animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 启动界面，带滑动动画
     *
     * @param activity 界面
     * @param intent   意图对象
     */
    public static void startWithSlideAnimation(Activity activity, Intent intent) {
        if (intent == null || activity == null) return;
        activity.startActivity(intent);
        // anim_start_in plays on the incoming screen and anim_start_out on the screen being
        // covered.
        activity.overridePendingTransition(
                R.anim.anim_start_in,
                R.anim.anim_start_out);
    }

    /**
     * 启动界面，带退出动画
     *
     * @param activity 界面
     * @param intent   意图对象
     */
    public static void startWithExitAnimation(Activity activity, Intent intent) {
        if (intent == null || activity == null) return;
        activity.startActivity(intent);
        // An enter animation of 0 makes the new screen appear at once, while only the current one
        // animates out with anim_start_out.
        activity.overridePendingTransition(
                0,
                R.anim.anim_start_out);
    }

    /**
     * 关闭界面，带滑动动画
     *
     * @param activity 界面
     */
    public static void finishWithSlideAnimation(Activity activity) {
        if (activity == null) return;
        activity.finish();
        activity.overridePendingTransition(
                R.anim.activity_translation_in,
                R.anim.activity_translation_out);
    }

    /**
     * 启动界面，带淡出动画
     *
     * @param activity 界面
     * @param intent   意图对象
     */
    public static void startWithFadeAnimation(Activity activity, Intent intent) {
        // Only the intent is checked here, so the caller must pass a non-null activity.
        if (intent == null) return;
        activity.startActivity(intent);
        activity.overridePendingTransition(
                R.anim.activity_fade_in,
                R.anim.activity_fade_out);
    }

    /**
     * 启动界面，带淡出动画
     *
     * @param activity    当前界面
     * @param intent      意图
     * @param requestCode 识别码
     */
    public static void startForResultWithFadeAnimation(Activity activity, Intent intent, int requestCode) {
        if (intent == null) return;
        // requestCode is passed through unchanged, so the result comes back to this activity's
        // onActivityResult carrying it.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(
                R.anim.activity_fade_in,
                R.anim.activity_fade_out);
    }

    /**
     * 关闭界面，带淡出动画
     *
     * @param activity 界面
     */
    public static void finishWithFadeAnimation(Activity activity) {
        if (activity == null) return;
        activity.finish();
        // fake_anim is given as the enter animation for the screen underneath while this one fades
        // out with activity_fade_out.
        activity.overridePendingTransition(R.anim.fake_anim, R.anim.activity_fade_out);
    }

    /**
     * 启动界面，带上升动画
     *
     * @param activity 界面
     * @param intent   意图对象
     */
    public static void startWithUpAnimation(Activity activity, Intent intent) {
        if (intent == null) return;
        activity.startActivity(intent);
        // The new screen enters with activity_up_in while fake_anim is applied to the current
        // screen beneath it.
        activity.overridePendingTransition(
                R.anim.activity_up_in,
                R.anim.fake_anim);
    }

    /**
     * 启动界面，带上升动画
     *
     * @param activity    当前界面
     * @param intent      意图
     * @param requestCode 识别码
     */
    public static void startForResultWithUpAnimation(Activity activity, Intent intent, int requestCode) {
        if (intent == null) return;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(
                R.anim.activity_up_in,
                R.anim.fake_anim);
    }

    /**
     * 关闭界面，带向下移动动画
     *
     * @param activity 界面
     */
    public static void finishWithUpAnimation(Activity activity) {
        if (activity == null) return;
        activity.finish();
        // Pairs with the up animations: the closing screen leaves with activity_up_out over
        // fake_anim.
        activity.overridePendingTransition(R.anim.fake_anim, R.anim.activity_up_out);
    }

    /**
     * Returns up to maxNum running tasks from ActivityManager. Any exception from that call yields
     * an empty list instead, so callers can test size() without their own try block.
     */
    public static List<RunningTaskInfo> getRunningTasks(int maxNum) {
        ActivityManager am = (ActivityManager) HeadlineApplication.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list;
        try {
            list = am.getRunningTasks(maxNum);
        } catch (Exception e) {
            list = new ArrayList<RunningTaskInfo>(0);
        }
        return list;
    }

    /**
     * 返回主界面
     */
    public static void backToMainTab() {
        // MainTabActivity is started only when at least one running task is reported.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context,
        // not an Activity.
        if (getRunningTasks(1).size() > 0) {
            Intent intent = new Intent(HeadlineApplication.getInstance(), MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HeadlineApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * 判断是否是只有一个activity的任务
     *
     * @return 是否只有一个任务
     */
    public static boolean isSingleActivityTask() {
        ActivityManager am = (ActivityManager) HeadlineApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        // Defaults to true when the call returns null or an empty list; otherwise the result is
        // true when the top task holds zero or one activity.
        boolean isSingle = true;
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            RunningTaskInfo info = runningTaskInfos.get(0);
            LogPrinter.logError("activityTask", "numActivities:" + info.numActivities);
            isSingle = info.numActivities <= 1;
        }

        return isSingle;
    }

    /**
     * 栈顶是否只有一个activity
     *
     * @return 是否只有一个activity
     */
    public static boolean hasSingleActivityOnTop() {
        ActivityManager am = (ActivityManager) HeadlineApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        // Returns true only when the top task holds exactly one activity. An empty list or zero
        // activities gives false, whereas isSingleActivityTask reports true for those cases.
        if (runningTaskInfos.size() > 0) {
            RunningTaskInfo info = runningTaskInfos.get(0);
            if (info.numActivities == 1) {
                return true;
            } else if (info.numActivities > 1) {
                return false;
            }
        }
        return false;
    }

    public static void submitArticleFeedback(@NonNull final String oid, final @NonNull String mid,
                                             final @NonNull Activity activity, final @NonNull String luicode) {
        // Without any connection the user sees network_error, and nothing is saved or opened.
        if (!NetworkUtils.isAnyNetworkConnected(HeadlineApplication
                .getInstance())) {
            ToastUtils.showError(activity,
                    activity.getString(R.string.network_error));
            return;
        }
        // The ObjectFeedAction is saved before the login check, so it is recorded whether or not a
        // later login succeeds.
        ActionUtils.saveAction(new ObjectFeedAction(oid));
        if (BaseConfig.isLoggedIn()) {
            startFeedbackActivity(activity, oid, mid);
        } else {
            ActivityLoginDelegate.login(activity, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo loginResult) {
                    // After login the feedback screen opens and a LoginSuccessAction carrying
                    // luicode is saved. The success toast shows only when the result's limit
                    // equals 200.
                    boolean isFirstLogin = loginResult.getLimit() == 200;
                    startFeedbackActivity(activity, oid, mid);
                    ActionUtils.saveAction(new LoginSuccessAction(luicode));
                    if (isFirstLogin) {
                        ToastUtils.showSuccess(activity,
                                activity.getString(R.string.login_success));
                    }
                }

                @Override
                public void onLoginFail(LoginResultInfo loginResult) {
                    // A limit of 200 selects the feedback_article_fail message; any other value
                    // shows login_exception.
                    boolean isFirstLogin = loginResult.getLimit() == 200;
                    if (isFirstLogin) {
                        ToastUtils
                                .showFailure(
                                        activity,
                                        activity.getString(R.string.feedback_article_fail));
                    } else {
                        ToastUtils.showFailure(activity, activity.getString(R.string.login_exception));
                    }
                }
            });
        }
    }

    private static void startFeedbackActivity(@NonNull final Activity activity,
                                              @NonNull final String oid, String mid) {
        // Puts oid and mid under the extra keys "oid" and "mid", so the receiving screen must read
        // those same keys. No transition override is applied here.
        Intent intent = new Intent(activity, ArticleFeedbackActivity.class);
        intent.putExtra("oid", oid);
        intent.putExtra("mid", mid);
        activity.startActivity(intent);
    }
}
