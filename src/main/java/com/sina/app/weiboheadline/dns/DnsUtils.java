/*
 * HTTP DNS helper around a DNS cache library. init loads the cache with a fixed set of API and
 * image hosts and raises a static flag that the other methods check. applyHttpDns rewrites a
 * Volley request to the resolved URL while keeping the original host name in the Host header.
 * setUid and clearUid forward the user id to the library's config and are no-ops before init.
 */
package com.sina.app.weiboheadline.dns;

import android.content.Context;

import com.android.volley.Request;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.ReflectionUtils;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.util.dnscache.AppConfigUtil;
import com.sina.util.dnscache.DNSCache;
import com.sina.util.dnscache.DomainInfo;

import java.util.Map;

/**
 * HttpDNS相关工具
 */
public class DnsUtils {
    private static boolean initialized = false;

    public static void init(Context context) {
        // Initialization runs only while AppState.isNetworkEnabled is false; otherwise the flag
        // stays false and the DNS-dependent methods below skip their work.
        if (!AppState.isNetworkEnabled) {
            DNSCache.Init(context);
            // 设置需要缓存的域名
            String[] domains = { "api.newsapp.example", "v.top.newsapp.example", "ww1.imgcdn.example", "ww2.imgcdn.example", "ww3.imgcdn.example", "ww4.imgcdn.example",
                    "ww1.imgmirror.example", "ww2.imgmirror.example", "ww3.imgmirror.example", "ww4.imgmirror.example", "tp1.imgcdn.example", "tp2.imgcdn.example", "tp3.imgcdn.example",
                    "tp4.imgcdn.example", "tva1.imgcdn.example", "tva2.imgcdn.example", "tva3.imgcdn.example", "tva4.imgcdn.example" };

            DNSCache.getInstance().preLoadDomains(domains);

            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setUid(String uid) {
        if (isInitialized())
            AppConfigUtil.SetUID(uid);
    }

    public static void clearUid() {
        if (isInitialized())
            AppConfigUtil.SetUID("-1");
    }

    public static void applyHttpDns(@SuppressWarnings("rawtypes") Request request) {
        // Test-server builds keep their URLs untouched.
        if (isInitialized() && !AppState.isNetworkEnabled && !AppState.isTestServer) {
            // 不是测试服务器，并且已经初始化。使用httpdns替换url。
            try {
                DomainInfo[] domainIps = DNSCache.getInstance().getDomainServerIp(request.getUrl());
                if (domainIps != null) {
                    // Only the first returned entry is used.
                    DomainInfo domain = domainIps[0];

                    // Volley's Request offers no URL setter, so the mUrl field is overwritten by
                    // reflection; a reflection failure is caught and logged below.
                    ReflectionUtils.setFieldValue(request, "mUrl", domain.url);

                    Map<String, String> header = request.getHeaders();
                    // The put takes effect only when getHeaders returns a live mutable map, as
                    // VolleyStringRequest's does; it keeps the original host name visible to the
                    // server after the URL was replaced.
                    header.put("host", domain.host);
                    LogPrinter.logInfo("DNSUtils", "HttpDNS请求的domain是：" + domain.toString());
                    LogPrinter.logInfo("DNSUtils", "被替换的RequestUrl:" + request.getUrl());
                } else {
                    LogPrinter.logInfo("DNSUtils", "HttpDNS返回的domain为空");
                }
            } catch (Exception e) {
                LogPrinter.logError("DNSUtils", "反射异常", e);
            }
        }
    }

    public static boolean shouldUseDns() {
        // True while the network flag is false but init has not yet run, for example before the
        // first init call.
        return !AppState.isNetworkEnabled && !initialized;
    }
}
