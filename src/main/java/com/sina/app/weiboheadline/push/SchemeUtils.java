package com.sina.app.weiboheadline.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;

import java.util.Map;

/**
 * Scheme 工具类
 *
 */

public class SchemeUtils {

    /**
     * 已知的 scheme 白名单
     */
    public static final String[] hostWhitelist = {"articleShow", "fanglelist", "articleTag", "channel",
            "articleComment", "topic", "images", "browser", "hotlist"};

    /**
     * Exact, case-sensitive match; null returns false, because TextUtils.equals of a non-null
     * entry and null is false.
     */
    public static boolean isKnownScheme(String scheme) {
        for (int i = 0, size = hostWhitelist.length; i < size; i++) {
            if (TextUtils.equals(hostWhitelist[i], scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将host和参数列表合成一个uri
     *
     * @param host
     * @param params： 参数列表
     */
    public static Uri buildUri(String host, Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("weiboheadlines").authority(host);

        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 判断url是否为weibo.cn/appurl形式，或带有非http/https的scheme
     *
     * @param url
     */
    public static boolean isExternalScheme(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (url.contains("weibo.cn/appurl?") && url.contains("scheme=")) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            String[] webSchemes = {"http", "https"};
            for (String webScheme : webSchemes) {
                if (TextUtils.equals(scheme.toLowerCase(), webScheme)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果是weibo.cn/appurl形式的url，则拿出scheme返回
     *
     * @param url
     */
    public static String unwrapAppUrl(String url) {
        if (url.contains("weibo.cn/appurl?") && url.contains("scheme=")) {
            return Uri.parse(url).getQuery().replace("scheme=", "");
        }
        return url;
    }

    /**
     * 判断给定的url是否存在一个合法的scheme;
     *
     * @param url: 待检测的url
     * @return True/False
     */
    public static boolean hasScheme(String url) {
        return !TextUtils.isEmpty(Uri.parse(url).getScheme());
    }

    public static void openUrl(Activity activity, String url) {
        Intent i = buildSchemeIntent(activity, url);
        if (i != null) {
            // startActivity throws when no activity handles the URI; the exception is only logged.
            try {
                activity.startActivity(i);
            } catch (Exception e) {
                LogPrinter.logVerbose("SchemeUtils", e);
            }
        }
    }

    public static Intent buildSchemeIntent(Context context, String url) {
        Intent intent = new Intent();
        Uri uri = Uri.parse(url);

        // sinaweibo links need the com.sina.weibo package installed; otherwise a warning toast is
        // shown and null is returned, which openUrl treats as nothing to open.
        if (TextUtils.equals(uri.getScheme(), "sinaweibo")) {
            if ( AppUtils.isAppInstalled(context, "com.sina.weibo")) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
            } else {
                ToastUtils.showWarning(context, "未安装微博");
                return null;
            }
        } else {
            // Every other scheme, http included, gets a plain ACTION_VIEW intent.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
        }
        return intent;
    }
}
