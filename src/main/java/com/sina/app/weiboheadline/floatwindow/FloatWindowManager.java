/*
 * Keeps the app's floating overlays as static singletons: a small marker view and a larger
 * quick-access view, both added to the system WindowManager as phone-type overlays.
 * createFloatView chooses a display type for the small view from the cached morning news and the
 * clock. updateFloatView rebuilds the view only when that type changes and the view has not been
 * dragged. Closing the quick-access view can recreate the small view afterwards. Morning news
 * fetched through GetHeadlineDataManager is stored in the static mMorningNews, which later
 * show-type choices read. Opening or closing also persists the choice in PrefsFloat and starts or
 * stops FloatWindowService.
 */
package com.sina.app.weiboheadline.floatwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.dao.prefs.PrefsFloat;
import com.sina.app.weiboheadline.floatwindow.module.MorningNews;
import com.sina.app.weiboheadline.floatwindow.view.FloatQuickAccessView;
import com.sina.app.weiboheadline.floatwindow.view.FloatWindowSmallView;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.GetHeadlineDataManager;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.JsonParser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class FloatWindowManager {


    /**
     * Both system services are looked up lazily from the first Context passed in and reused for
     * every later call.
     */
    private static WindowManager mWindowManager;
    private static ActivityManager mActivityManager;
    public static MorningNews mMorningNews;
    private static PrefsFloat prefsFloat;

    private static FloatWindowSmallView smallWindow;
    private static FloatQuickAccessView quickAccessWindow;
    /**
     * The params objects are created once and kept across remove/create cycles, so a recreated
     * window reuses the same object rather than fresh defaults.
     */
    private static LayoutParams smallWindowParams;
    private static LayoutParams quickAccessWindowParams;
    private static final String TAG = "FloatWindowManager";
    /**
     * 7200 * 1000 ms is two hours.
     */
    public static final long TIME_MORNING_NEWS_DURAING_MAX = 7200 * 1000;// 新闻早提醒存活时间最大值,单位毫秒

    /**
     * Adds the small view only when none exists, so repeated calls do nothing. Its params are
     * initialised on first use as a non-focusable, non-touch-modal overlay sized by
     * FloatWindowSmallView's static dimensions.
     */
    public static void createSmallWindow(Context context,int showType) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(context,showType,mMorningNews);
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                smallWindowParams.type = LayoutParams.TYPE_PHONE;
                smallWindowParams.format = PixelFormat.RGBA_8888;
                smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;// 不激活不阻塞
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.width = FloatWindowSmallView.viewWidth;
                smallWindowParams.height = FloatWindowSmallView.viewHeight;
                // With LEFT|TOP gravity, x equal to the screen width starts the view at the right
                // border. y starts at mid-screen, e.g. 960 on a 1920-pixel-high display.
                smallWindowParams.x = screenWidth;
                smallWindowParams.y = screenHeight / 2;
            }
            smallWindow.setParams(smallWindowParams);
            windowManager.addView(smallWindow, smallWindowParams);
            LogPrinter.i(TAG,"添加了小浮标View,showType = " + showType);
        }
    }

    /**
     * Clears the reference after removal so createSmallWindow can add a new view; does nothing
     * when no small view is shown.
     */
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
            LogPrinter.i(TAG,"移除了小View");
        }
    }

    /**
     * Like createSmallWindow, this does nothing if the view already exists. No flags are set on
     * these params, so they keep the LayoutParams defaults, and hideDelayed is called right after
     * addView.
     */
    public static void createQuicAccessWindow(Context context,boolean isRightSide) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (quickAccessWindow == null) {
            quickAccessWindow = new FloatQuickAccessView(context,isRightSide);
            if (quickAccessWindowParams == null) {
                quickAccessWindowParams = new LayoutParams();

                // Centres the view. For example, a 1080-wide screen and a 400-wide layout give x =
                // 540 - 200 = 340.
                quickAccessWindowParams.x = screenWidth / 2
                        - FloatQuickAccessView.layoutWidth / 2;
                quickAccessWindowParams.y = screenHeight / 2
                        - FloatQuickAccessView.layoutHeight / 2;
                quickAccessWindowParams.type = LayoutParams.TYPE_PHONE;
                quickAccessWindowParams.format = PixelFormat.RGBA_8888;
                quickAccessWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                quickAccessWindowParams.width = FloatQuickAccessView.layoutWidth;
                quickAccessWindowParams.height = FloatQuickAccessView.layoutHeight;
            }
            windowManager.addView(quickAccessWindow, quickAccessWindowParams);
            quickAccessWindow.hideDelayed();
            LogPrinter.i(TAG,"添加了大快捷入口View");
        }
    }

    public static void removeQuickAccessView(final Context context, final boolean isShowFloatAfter) {
        if (quickAccessWindow != null) {
            // Removal is deferred through the view's runAfterDelay. The null check happens now,
            // but removeView and clearing the reference happen only when the Runnable runs.
            quickAccessWindow.runAfterDelay(new Runnable() {
                @Override
                public void run() {
                    WindowManager windowManager = getWindowManager(context);
                    windowManager.removeView(quickAccessWindow);
                    quickAccessWindow = null;
                    LogPrinter.i(TAG,"移除了大快捷入口View");
                    // createFloatView is called only after the quick-access view is detached, so
                    // the small view appears after the larger one is gone.
                    if(isShowFloatAfter){
                        createFloatView(context);
                    }
                }
            });
        }
    }

    public static void createFloatView(Context context){

        // Type 1 is the fallback when there is no morning news or it cannot be shown; otherwise
        // getSmallViewShowType decides.
        int showType = 1;
        if(mMorningNews!=null && mMorningNews.isCanbeShown()){
            showType = getSmallViewShowType();
        }else{
            LogPrinter.i(TAG,"新闻早提醒显示条件不符，不能被显示");
        }
        createSmallWindow(context,showType);
    }


    /**
     * Does nothing to a small view that was dragged. If the computed type differs from the static
     * FloatWindowSmallView.viewType, the view is torn down and rebuilt; otherwise only its alpha
     * is refreshed. With no small view, one is created unless the quick-access view is showing.
     */
    public static void updateFloatView(Context context){
        int showType = 1;
        if(mMorningNews!=null && mMorningNews.isCanbeShown()){
            showType = getSmallViewShowType();
        }
        if(smallWindow!=null){
            if(!smallWindow.isMoved()){
                if (FloatWindowSmallView.viewType != showType) {
                    // Removal must come first, because createSmallWindow ignores the call while
                    // smallWindow is non-null.
                    removeSmallWindow(context);
                    createFloatView(context);
                } else {
                    smallWindow.updateAlpha();
                }
            }
        }
        else if(quickAccessWindow==null){
            createFloatView(context);
        }
    }

    /**
     * Returns 1 before 8 o'clock or once the news is visited; otherwise 2 on the left side and 3
     * on the right. An existing unmoved small window overrides the x == 0 test with isOnRightHalf.
     */
    private static int getSmallViewShowType(){
        // Example: after 8 with unvisited news and no small window ever created, smallWindowParams
        // is null, so the result is 3. Once params exist with x == 0, the result is 2.
        int showType = 1;
        if(CommonUtils.isOverTheTime(8)){// 超过8点才显示新闻早提醒
            if(mMorningNews!=null && !mMorningNews.isVisited()){
                if (smallWindowParams != null
                        && smallWindowParams.x == 0) {
                    showType = 2;
                } else {
                    showType = 3;
                }
            }
            // A small window that has been moved keeps the result of the x test above.
            if(smallWindow!=null && !smallWindow.isMoved()){
                if (mMorningNews != null && !mMorningNews.isVisited()) {
                    if(smallWindow.isOnRightHalf()){
                        showType = 3;
                    }else{
                        showType = 2;
                    }
                } else {
                    showType = 1;
                }
            }
        }
        return showType;
    }

    public static boolean isWindowShowing() {
        return smallWindow != null || quickAccessWindow != null ;
    }

    /**
     * Caches the first lookup; Contexts passed on later calls are not used.
     */
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    private static ActivityManager getActivityManager(Context context) {
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }
        return mActivityManager;
    }

    /**
     * Returns the share of memory in use as text such as "63%". The first line of /proc/meminfo is
     * stripped to its digits as the total in kB. The available bytes from ActivityManager are
     * divided by 1024 so both are in kB. On an IOException the fixed fallback string is returned
     * instead.
     */
    public static String getUsedPercentValue(Context context) {
        String dir = "/proc/meminfo";
        String percent;
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            // If the first line lacks "MemTotal:", indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException, which the IOException handler does not catch.
            String subMemoryLine = memoryLine.substring(memoryLine
                    .indexOf("MemTotal:"));
            br.close();
            long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
                    "\\D+", ""));
            long availableSize = getAvailableMemory(context) / 1024;
            // Example: 2,000,000 kB total and 740,000 kB available give (2,000,000 - 740,000) /
            // 2,000,000 * 100 = 63. The float division keeps the fraction until the int cast
            // truncates it.
            int percentInt = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);

            percent = percentInt + "%";
        } catch (IOException e) {
            e.printStackTrace();
            percent = "悬浮窗";
        }
        return percent;
    }

    /**
     * 获取当前可用内存
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        getActivityManager(context).getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Lazily creates one PrefsFloat from the first Context and reuses it afterwards.
     */
    public static PrefsFloat getPrefsFloat(Context context) {
        if( prefsFloat == null){
            prefsFloat = new PrefsFloat(context);
        }
        return prefsFloat;
    }
    /**
     * 关闭浮标
     * @param context
     */
    public static void closeFloatWindow(Context context) {
        // A null context makes the call do nothing. Otherwise the small view is removed before the
        // service is stopped, and open_float_window is saved as false.
        if(context!=null){
            removeSmallWindow(context);
            Intent intent = new Intent(context, FloatWindowService.class);
            context.stopService(intent);

            getPrefsFloat(context).open_float_window.setVal(false).commit();
        }
    }
    /**
     * 开启浮标
     * @param context
     */
    public static void openFloatWindow(Context context) {
        // Creates no view itself; it starts FloatWindowService and saves open_float_window as
        // true.
        if(context!=null){
            Intent intent = new Intent(context, FloatWindowService.class);
            context.startService(intent);

            getPrefsFloat(context).open_float_window.setVal(true).commit();
        }
    }

    public static void setPointViewBackgroundNormal(){
        if(smallWindow!=null){
            smallWindow.setPointViewBgNormal();
        }
    }

    /**
     * 获取新闻早提醒
     * @param context
     */
    public static void getMorningNewsFormServer(final Context context){

        // The request is asynchronous. mMorningNews is replaced only in onResponse, when the
        // filtered data has a non-null first item, and the success time is saved with it. Callers
        // cannot expect new news to be set when this method returns.
        GetHeadlineDataManager.getInstance().getData(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                try{
                    int feedShowType = jo.optInt("feed_show_type");
                    HeadlineData mNewData = JsonParser.parseHeadlineDataFiltered(jo, "0",feedShowType, -1);
                    if(mNewData.data!=null && CommonUtils.isNotEmpty(mNewData.data) && mNewData.data.get(0)!=null){
                        mMorningNews = new MorningNews(System.currentTimeMillis(),mNewData.data.get(0));
                        getPrefsFloat(context).get_morning_news_success_time.setVal(System.currentTimeMillis()).commit();
                    }
                }catch(Exception e){
                    // Any parsing failure is only logged, and mMorningNews keeps its previous
                    // value.
                    LogPrinter.e(TAG, "解析早新闻异常", e);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // A failed request is logged and also leaves mMorningNews and the saved success
                // time unchanged.
                LogPrinter.e(TAG, "获取早新闻异常", e);
            }
        },"morningnews",0, 2, 0L,0L);

    }



}
