/*
 * A collection of app-wide helpers: text measuring, rounded bitmaps, user agent and IP lookups,
 * reflective cleanup of InputMethodManager, a settings-driven push start, scheme parsing,
 * emptiness and time checks, and small file reads and writes. Most methods reach the process
 * through AppGlobals.getContext rather than a passed context. Many simply forward to NetworkUtils,
 * DateUtils, AppInfoUtils or BaseConfig. A few static fields, the cached user agent and two
 * refresh flags, hold state shared by all callers.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.login.WeiboTokenStore;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.common.bootstrap.AppGlobals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用的工具
 */
public class CommonUtils {

    /**
     * 空方法，不做任何操作
     */
    public static void noOp(String msg) {
    }

    /**
     * Builds a new anti-aliased Paint on each call. The width is in pixels for the default
     * typeface at the given textSize, and the color does not affect it.
     */
    public static float measureTextWidth(float textSize, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        return paint.measureText(text);
    }

    /**
     * 显示一个Toast
     */
    public static void showToast(String msg) {
        ToastUtils.showNormal(AppGlobals.getContext(), msg);
    }

    /**
     * 获取UserAgent
     */
    private static String userAgent = "android";

    /**
     * "android" doubles as the not-yet-fetched marker. The first call that can build a WebView
     * replaces it with the WebView's user agent string. If construction throws, the marker stays
     * and the next call tries again. Once the marker is replaced, no WebView is created again.
     */
    public static String getUserAgent(Context context) {
        try {
            if (TextUtils.equals(userAgent, "android")) {
                WebView mWebView = new WebView(context);
                WebSettings webSettings = mWebView.getSettings();
                userAgent = webSettings.getUserAgentString();
            }
        } catch (Throwable ex) {
            LogPrinter.logDebug("SdkCommonUtils", "获取userAgent异常", ex);
        }
        return userAgent;
    }

    /**
     * 修复InputMethodManager持有View导致的内存泄漏：
     * 将mCurRootView、mServedView、mNextServedView中属于该context的View置空，
     * 遇到属于其他context的View时停止处理
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Fields are visited in this order. A View from another context ends the whole method, so
        // the fields after it stay untouched. A field missing on this platform version throws, is
        // caught, and the loop moves to the next name.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj_get = f.get(imm);
                if (obj_get == null) {
                    continue;
                }
                // Only View values are cleared; other non-null values are left as they are.
                if (obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // The check compares by identity, so a View created from a different Context
                    // wrapper also stops the cleanup.
                    if (v_get.getContext() != destContext) {
                        LogPrinter.logVerbose("fixInputMethodManagerLeak", "fixInputMethodManagerLeak break, context is not suitable, get_context=" + v_get.getContext() + " dest_context=" + destContext);
                        return;
                    }
                    f.set(imm, null);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 设置或清除屏幕常亮标记
     */
    public static void setWindowSecure(Activity activity, boolean isSecure) {
        if (activity == null) {
            return;
        }
        if (isSecure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 根据设置开关，启动Pushservice
     */
    public static void startPushServiceIfNeeded() {
        // pushMode 2 blocks the service whatever the switches say. Otherwise either switch is
        // enough: pushMode 1 with push off but sync on still starts it. The service is addressed
        // by its class name string.
        int pushMode = SettingsUtils.getSettingsPrefs().pushMode.getValue();
        Boolean pushSetting = SettingsUtils.getSettingsPrefs().pushEnabled.getValue();
        Boolean syncSetting = SettingsUtils.getSettingsPrefs().syncSetting.getValue();
        if (pushMode != 2 && (pushSetting || syncSetting)) {
            Intent pushIntent = new Intent();
            pushIntent.setClassName(AppGlobals.getContext(), "com.sina.app.weiboheadline.services.PushService");
            pushIntent.putExtra("TAG", 100);
            AppGlobals.getContext().startService(pushIntent);
        }
    }

    /**
     * 是否已安装指定客户端，且版本号高于935
     */
    public static boolean isMainClientSupported(Context context) {
        // An app that is not installed lands in the catch and gives false. The check is strictly
        // greater, so versionCode 935 gives false and 936 gives true.
        boolean supported = false;
        try {
            PackageInfo clientInfo = context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            if (clientInfo != null) {
                supported = clientInfo.versionCode > 935;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return supported;
    }

    /**
     * 重置sessions
     *
     * @param context Context
     */
    public static void resetSession(Context context) {
        // Clears the in-memory login fields in BaseConfig and then the stored token.
        BaseConfig.token = null;
        BaseConfig.uid = null;
        BaseConfig.expireTime = 0;
        WeiboTokenStore.clearToken(context);

    }

    /**
     * 获取本地IP
     *
     * @return String
     */
    public static String getLocalIpAddress() {
        // On Wi-Fi the address comes from WifiInfo's packed int. Otherwise it is the first
        // non-loopback address of the first interface that has one, which may be an IPv6 text
        // form. Returns null when nothing matches or listing the interfaces throws
        // SocketException.
        try {
            if (NetworkUtils.isWifiConnected(AppGlobals.getContext())) {
                WifiManager wifiManager = (WifiManager) AppGlobals.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int i = wifiInfo.getIpAddress();
                String ip = intToIpString(i);
                LogPrinter.logVerbose("ipwifi", ip);
                return ip;
            } else {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkInterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        //排除loopback类型地址
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }

                }
            }
        } catch (SocketException e) {
            LogPrinter.logError("WifiPreference IpAddress", e.toString());
        }
        return null;
    }

    private static String intToIpString(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Negation of isEmpty2, with the same rules.
     */
    public static boolean isNotEmpty(Object object) {
        return !isEmpty2(object);
    }

    /**
     * A Uri is empty when its string form is empty. CharSequence, Collection and Map use their own
     * length or isEmpty. Arrays of any element type, primitives included, are checked through
     * java.lang.reflect.Array. Every other non-null object counts as not empty.
     */
    public static boolean isEmpty2(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof Uri) {
            return object.toString().length() == 0;
        } else if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        } else if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        } else if (object instanceof Map) {
            return ((Map) object).isEmpty();
        } else {
            Class clz = object.getClass();
            if (clz.isArray()) {
                return Array.getLength(object) == 0;
            }
        }
        return false;
    }

    public static SchemeMap parseScheme(String scheme) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // 没有"?"时整个字符串都按参数解析
            scheme = scheme.substring(scheme.indexOf("?") + 1);
            String[] schemes = scheme.split("&");
            for (int i = 0; i < schemes.length; i++) {
                String[] mapping = schemes[i].split("=");
                if (mapping.length == 2) {
                    params.put(URLDecoder.decode(mapping[0], "utf-8"), URLDecoder.decode(mapping[1], "utf-8"));
                }
            }

            return new SchemeMap(params);
        } catch (Exception ex) {
            LogPrinter.logError("SdkCommonUtils", "scheme解析异常", ex);
        }

        return null;
    }

    /**
     * Alias of isEmpty2; isEmptyObject below is another.
     */
    public static boolean isEmpty(Object object) {
        return isEmpty2(object);
    }

    public static boolean isEmptyObject(Object object) {
        return isEmpty2(object);
    }

    /**
     * The helpers from here through getAppFrom only forward to other utilities. isNetworkAvailable
     * runs the same check as this method.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    public static String getLinkType() {
        return NetworkUtils.getNetworkTypeName();
    }

    /**
     * The context argument is ignored; the login state comes from BaseConfig.
     */
    public static boolean isLoggedIn(Context context) {
        return BaseConfig.isLoggedIn();
    }

    /**
     * This helper and the next one both reduce to isMainClientSupported.
     */
    public static boolean isSupportQuickAuth(Context context) {
        return isMainClientSupported(context);
    }

    public static boolean isWeiboAppSupported(Context context) {
        return isMainClientSupported(context);
    }

    public static boolean appIsInstalled(Context context, String packageName) {
        return AppInfoUtils.isAppInstalled(context, packageName);
    }

    public static int getVersionCode() {
        return BaseConfig.versionCode;
    }

    /**
     * Returns the channel value cached by AppInfoUtils.getDeviceId.
     */
    public static String getAppWM() {
        return AppInfoUtils.getDeviceId();
    }

    public static String getAppFrom() {
        return AppInfoUtils.getFromChannel();
    }

    public static void showShortToast(String msg) {
        noOp(msg);
    }

    /**
     * 只在调试模式下显示的Toast
     */
    public static void showDebugToast(String msg) {
        if (AppState.isDebug) {
            showToast(msg);
        }
    }

    /**
     * “不感兴趣”没有提交成功时，把这条新闻记在本地（uninterested 文件，按 objectId 存 mid 与分类）
     */
    public static void ifFailSaveMid2Local(String objectId, String mid, String category) {
        // The value is stored as "mid|category" under objectId with a synchronous commit, so mid
        // "m1" with category "tech" stores "m1|tech". A second failure for the same objectId
        // replaces the first entry.
        AppGlobals.getContext().getSharedPreferences("uninterested", Context.MODE_PRIVATE).edit()
                .putString(objectId, mid + "|" + category).commit();
    }

    /**
     * sp 转像素（按字体缩放密度，四舍五入）
     */
    public static int sp2px(Context context, float sp) {
        // Adding 0.5 rounds a positive result to the nearest pixel: 14sp at scaledDensity 2.75 is
        // 38.5, plus 0.5 is 39.0, giving 39px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
    }

    public static void log(String msg) {
        LogPrinter.d("CommonUtils", msg);
    }

    public static void logDebug(String msg) {
        LogPrinter.d("CommonUtils", msg);
    }

    /**
     * 评论、赞等计数：一万以上以“万”为单位
     */
    public static String getCorrectPraiseNum(int count) {
        // Integer division drops the remainder: 9999 stays "9999", while both 10000 and 15800 give
        // "1万".
        if (count < 10000) {
            return String.valueOf(count);
        }
        return count / 10000 + "万";
    }

    public static boolean isSameDayOfMillis(long t1, long t2) {
        return DateUtils.isSameDay(t1, t2);
    }

    public static boolean isToday(long millis) {
        return DateUtils.isSameDay(millis, System.currentTimeMillis());
    }

    /**
     * millis 是否在今天零点之前
     */
    public static boolean isBeforeToday(long millis) {
        // Midnight is taken in the device's default time zone. A time from earlier today gives
        // false; yesterday at 23:59 gives true.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return millis < today.getTimeInMillis();
    }

    /**
     * 当前时间是否已过当天的 hour 点
     */
    public static boolean isOverTheTime(int hour) {
        // hour is compared on the 0–23 clock, so isOverTheTime(20) turns true at 20:00, and
        // isOverTheTime(0) is always true.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= hour;
    }

    /**
     * 当前时间，单位为秒
     */
    public static long getCurrentTime() {
        return DateUtils.getNowSeconds();
    }

    public static String getTimeLength(long nowSeconds, long pubSeconds) {
        return DateUtils.formatRelativeTime(nowSeconds, pubSeconds);
    }

    public static String parserDataFromUnixTimeType(String unixSeconds) {
        return DateUtils.formatPublishTime(AppGlobals.getContext(), unixSeconds);
    }

    /**
     * Static flags shared by whichever callers use the setters and getters below. Both start false
     * in a new process.
     */
    private static boolean pageCardInfoChanged;
    private static boolean needRefresh;

    public static void setPageCardInfoStatus(boolean changed) {
        pageCardInfoChanged = changed;
    }

    public static boolean getPageCardInfoStatus() {
        return pageCardInfoChanged;
    }

    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * mkdirs also creates any missing parent directories.
     */
    public static void createPath(File path) {
        if (!path.exists()) {
            path.mkdirs();
        }
    }

    /**
     * Matches the suffix case-insensitively, so "A.GIF" is true. A URL with a query after the
     * extension, such as "a.gif?w=1", is false.
     */
    public static boolean isEndWithGif(String url) {
        return url != null && url.toLowerCase().endsWith(".gif");
    }

    /**
     * 外部存储的剩余空间（字节）
     */
    public static long getRemainSize() {
        // getUsableSpace counts only the space this app may write, which can be less than the
        // total free space.
        File root = Environment.getExternalStorageDirectory();
        return root == null ? 0 : root.getUsableSpace();
    }

    /**
     * relativePath 是外部存储下的相对路径，如 "/sina/weiboheadline/avator.jpg"
     */
    public static Bitmap getBitmapFromLocal(String relativePath) {
        // The relative path is appended to the storage root without a separator, so it must start
        // with "/". A file that exists but cannot be decoded still yields null from decodeFile.
        File file = new File(Environment.getExternalStorageDirectory() + relativePath);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 把用户头像存到 SD 卡的 Constants.AVATORPATH（getBitmapFromLocal 读、delLocalBitmap 删的同一文件）
     */
    public static void save2Local(Bitmap bitmap) {
        // Writes a JPEG at quality 100, replacing any earlier file. The parent directory is
        // created first because FileOutputStream does not create directories.
        File file = new File(Environment.getExternalStorageDirectory() + Constants.AVATORPATH);
        createPath(file.getParentFile());
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            LogPrinter.logError("CommonUtils", "保存头像失败", e);
        }
    }

    /**
     * A missing file is ignored.
     */
    public static void delLocalBitmap(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory() + relativePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 读取应用私有目录下的文件内容，没有时返回空串
     */
    public static String readOrderFile(String fileName) {
        // The whole file is read into memory and decoded as UTF-8. A read error is logged and also
        // gives "", so callers cannot tell it apart from a missing file.
        File file = new File(AppGlobals.getContext().getFilesDir(), fileName);
        if (!file.exists()) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            copyWithoutOutputClosing(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogPrinter.logError("CommonUtils", "读取文件异常", e);
            return "";
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    /**
     * Works on the same app files directory as readOrderFile; a missing file is ignored.
     */
    public static void delOrderFile(String fileName) {
        File file = new File(AppGlobals.getContext().getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 把 input 全部写入 output，关闭 input，不关闭 output
     */
    public static void copyWithoutOutputClosing(InputStream input, OutputStream output) throws IOException {
        // Copies in 8 KB chunks until read returns -1, then flushes output. The finally block
        // closes input even when a read or write throws.
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            input.close();
        }
    }

    /**
     * 圆角图片
     */
    public static Bitmap getRCB(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        // The output is a new ARGB_8888 bitmap of the same size, so the cut corners stay
        // transparent. The rounded rect is drawn first as a mask, and SRC_IN then keeps only the
        // source pixels inside it. The source bitmap is not recycled.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * 系统版本是否为 4.1(API 16) 及以上
     */
    public static boolean isOSVersionOver41() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 通知栏的图标用应用图标
     */
    public static void changeNotifyIcon(RemoteViews contentView) {
        if (contentView != null) {
            // Targets the view with id android.R.id.icon inside the given layout; a null layout is
            // ignored.
            contentView.setImageViewResource(android.R.id.icon, AppGlobals.getContext().getApplicationInfo().icon);
        }
    }

    /**
     * 回到主页面
     */
    public static void turnToMain() {
        Context context = AppGlobals.getContext();
        Intent intent = new Intent();
        // The activity is named by a class string. NEW_TASK lets startActivity work when the
        // global context is not an Activity.
        intent.setClassName(context, "com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
