/*
 * Answers connectivity questions through ConnectivityManager and TelephonyManager. The boolean
 * checks take a caller Context, read the per-type NetworkInfo for mobile and Wi-Fi, count
 * CONNECTING as connected, and return false when anything throws. The type name and code methods
 * instead use the application from AppGlobals and query the active network. They pass the raw type
 * through mapNetworkType into a small set of private codes, which their switches turn into display
 * or lowercase strings. isNetworkAvailable and isMobileNetwork are built from the other checks.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.common.bootstrap.AppGlobals;

/**
 * @Description : 网络工具
 */
public class NetworkUtils {

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return true 连接,false 未连接
     */
    public static boolean isNetworkConnected(Context context) {
        // The mobile network is checked first, then Wi-Fi. CONNECTING
        // counts as connected. A null context ends in the catch and returns false.
        boolean isConnected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            State state = State.UNKNOWN;
            NetworkInfo mobileNetWorkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetWorkInfo != null) {
                state = mobileNetWorkInfo.getState();
            }
            NetworkInfo wifiNetWorkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (state != State.CONNECTED && state != State.CONNECTING && wifiNetWorkInfo != null) {
                state = wifiNetWorkInfo.getState();
            }
            if (state == State.CONNECTED || state == State.CONNECTING) {
                isConnected = true;
            }
        } catch (Exception e) {
            LogPrinter.logError("NetWorkUtils", e.getMessage(),e.getCause());
        }
        return isConnected;
    }

    /**
     * Reads only the subtype of the mobile NetworkInfo, not its connection state. The result is
     * true only when that info exists and its subtype is in the fast set. A null context or
     * missing mobile info returns false.
     */
    public static boolean isMobileNetworkFast(Context context) {
        boolean isFast = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                int networkType = info.getSubtype();
                // Only UMTS, EVDO_0, EVDO_A, EVDO_B, HSDPA, HSUPA, HSPA, HSPAP and LTE count as
                // fast. Unlisted subtypes take the default branch and return false.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        isFast = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS: //"2G"
                        isFast = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE: //"2G"
                        isFast = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS: //"3G"
                        isFast = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA: //"2G"
                        isFast = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: //"3G"
                        isFast = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: //"3G"
                        isFast = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT: //"2G"
                        isFast = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA: //"3G"
                        isFast = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA: //"3G"
                        isFast = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA: //"3G"
                        isFast = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        isFast = true;
                        break;
                    default:
                        isFast = false;
                }
            }
        } catch (Exception e) {
            LogPrinter.logError("NetWorkUtils", e.getMessage(),e.getCause());
        }
        return isFast;
    }

    /**
     * 判断 WIFI 网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        // Reads only the Wi-Fi NetworkInfo, held in mobileNetWorkInfo. CONNECTED and CONNECTING
        // count as connected, and a null context ends in the catch and returns false.
        boolean isConnected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            State state = State.UNKNOWN;
            NetworkInfo mobileNetWorkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobileNetWorkInfo != null) {
                state = mobileNetWorkInfo.getState();
            }
            if (state == State.CONNECTED || state == State.CONNECTING) {
                isConnected = true;
            }
        } catch (Exception e) {
            LogPrinter.logError("NetWorkUtils", e.getMessage(),e.getCause());
        }
        return isConnected;
    }

    /**
     * wifi和mobile网络任一连接状态
     *
     * @param context
     * @return
     */
    public static boolean isAnyNetworkConnected(Context context) {
        boolean isConnected = false;
        // Unlike isNetworkConnected and isWifiConnected, a null context is rejected up front
        // rather than through the catch.
        if(context == null){
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            State mobileState = State.UNKNOWN;
            State wifiState = State.UNKNOWN;
            NetworkInfo mobileNetWorkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetWorkInfo != null) {
                mobileState = mobileNetWorkInfo.getState();
            }
            NetworkInfo wifiNetWorkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetWorkInfo != null) {
                wifiState = wifiNetWorkInfo.getState();
            }

            // Both states are read independently. For example, mobile DISCONNECTED with Wi-Fi
            // CONNECTING gives true.
            if (mobileState == State.CONNECTED
                    || mobileState == State.CONNECTING
                    || wifiState == State.CONNECTED
                    || wifiState == State.CONNECTING) {
                isConnected = true;
            }
        } catch (Exception e) {
            LogPrinter.logError("NetWorkUtils", e.getMessage(),e.getCause());
        }
        return isConnected;
    }

    /**
     * 获取网络类型string
     *
     * @return String
     */
    public static String getNetworkTypeName() {
        // Reads the active network through AppGlobals, so no context is needed. NETWORK_UNKNOW,
        // NETWORK_NOT_CONNECTED and any unmatched code all give "UNKNOW".
        int networkType = getActiveNetworkType();
        String networkTypeName = "UNKNOW"; //无网络或者网络类型未知时使用此字段。
        switch (networkType) {
            case NETWORK_WIFI:
                networkTypeName = "Wi-Fi";
                break;
            case NETWORK_2_G:
                networkTypeName = "2G";
                break;
            case NETWORK_3_G:
                networkTypeName = "3G";
                break;
            case NETWORK_4_G:
                networkTypeName = "4G";
                break;
            case NETWORK_UNKNOW:
                networkTypeName = "UNKNOW";
                break;
            case NETWORK_NOT_CONNECTED:
                networkTypeName = "UNKNOW";
                break;
            default:
                break;
        }
        return networkTypeName;
    }

    /**
     * 获取网络类型code
     *
     * @return String
     */
    public static String getNetworkTypeCode() {
        // Same mapping as getNetworkTypeName but with lowercase codes; for example, an active LTE
        // connection gives "4g".
        int networkType = getActiveNetworkType();
        String networkTypeName = "unknow"; //无网络或者网络类型未知时使用此字段。
        switch (networkType) {
            case NETWORK_WIFI:
                networkTypeName = "wifi";
                break;
            case NETWORK_2_G:
                networkTypeName = "2g";
                break;
            case NETWORK_3_G:
                networkTypeName = "3g";
                break;
            case NETWORK_4_G:
                networkTypeName = "4g";
                break;
            case NETWORK_UNKNOW:
                networkTypeName = "unknow";
                break;
            case NETWORK_NOT_CONNECTED:
                networkTypeName = "unknow";
                break;
            default:
                break;
        }
        return networkTypeName;
    }

    /**
     * Private result codes. NETWORK_NOT_CONNECTED and NETWORK_WIFI are negative, so they cannot
     * collide with TelephonyManager's non-negative network type constants when both pass through
     * mapNetworkType's switch. NETWORK_UNKNOW equals TelephonyManager.NETWORK_TYPE_UNKNOWN.
     */
    private static final int NETWORK_NOT_CONNECTED = -1;
    private static final int NETWORK_UNKNOW = 0;
    private static final int NETWORK_WIFI = -101;

    private static final int NETWORK_2_G = 1;
    private static final int NETWORK_3_G = 2;
    private static final int NETWORK_4_G = 3;

    /**
     * 判断网络是否可用及其网络类型，返回未连接、Wi-Fi、2G/3G/4G 之一，出错或类型未知时返回 NETWORK_UNKNOW
     */
    private static int getActiveNetworkType() {
        // Starts at 0, which is TelephonyManager.NETWORK_TYPE_UNKNOWN, so an active network that
        // is neither Wi-Fi nor mobile, such as Ethernet, ends as NETWORK_UNKNOW.
        int networkType = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppGlobals.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Null info means no active network; a network that is available but not connected is
            // also reported as not connected.
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                networkType = NETWORK_NOT_CONNECTED;
            } else {
                int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    networkType = NETWORK_WIFI;
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telManager =
                            (TelephonyManager) AppGlobals.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                    // A raw TelephonyManager type such as NETWORK_TYPE_LTE, which mapNetworkType
                    // translates into a generation.
                    networkType = telManager.getNetworkType();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reset to 0 so that any failure reports NETWORK_UNKNOW instead of a value set partway
            // through.
            networkType = 0;
        }
        return mapNetworkType(networkType);
    }

    /**
     * Translates either a private code or a TelephonyManager type into one of the private codes.
     * For example, NETWORK_TYPE_HSPAP gives NETWORK_3_G, NETWORK_TYPE_LTE gives NETWORK_4_G, and
     * any type not listed gives NETWORK_UNKNOW.
     */
    private static int mapNetworkType(int networkType) {
        int netWorkType = NETWORK_UNKNOW;
        switch (networkType) {
            case NETWORK_WIFI:
                netWorkType = NETWORK_WIFI;
                break;

            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netWorkType = NETWORK_2_G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netWorkType = NETWORK_3_G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netWorkType = NETWORK_4_G;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                netWorkType = NETWORK_UNKNOW;
                break;
            // Falls into default, which does nothing, so -1 is returned as NETWORK_NOT_CONNECTED.
            case NETWORK_NOT_CONNECTED:
                netWorkType = NETWORK_NOT_CONNECTED;
            default:
                break;
        }
        return netWorkType;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Alias of isNetworkConnected, so CONNECTING also counts as available.
        return isNetworkConnected(context);
    }

    /**
     * 有网络连接且不是WiFi
     */
    public static boolean isMobileNetwork(Context context) {
        // Makes two separate queries: true when mobile or Wi-Fi is up and Wi-Fi is neither
        // CONNECTED nor CONNECTING. For example, mobile CONNECTED with Wi-Fi CONNECTING gives
        // false.
        return isAnyNetworkConnected(context) && !isWifiConnected(context);
    }
}
