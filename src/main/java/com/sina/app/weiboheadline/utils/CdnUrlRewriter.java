/*
 * Rewrites image and video URLs onto alternate hosts, but only while the device is off Wi-Fi and
 * the isUnicomFree setting is on; otherwise URLs come back unchanged. Each rewrite method parses
 * the URL, tests its host against fixed host sets built once in the static block, and rebuilds the
 * address from the first branch that matches. Exact-host sets are checked before the
 * substring-matched free-domain sets. isRewrittenUrl recognizes every address the two methods
 * produce, and isUrlRewriteEnabled exposes the same gate they test.
 */
package com.sina.app.weiboheadline.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.common.bootstrap.AppGlobals;

import java.util.HashSet;
import java.util.Set;

public class CdnUrlRewriter {
    /**
     * Entries here are matched by substring against the host, not by equality, so a subdomain such
     * as img.portalimg.example matches portalimg.example.
     */
    private static Set<String> imageFreeDomains = new HashSet<String>();
    /**
     * Unlike imageFreeDomains and videoFreeDomains, this set and the other host sets are matched
     * by exact equality with the parsed host.
     */
    private static Set<String> miaopaiCdnHosts = new HashSet<String>();
    private static Set<String> miaopaiWsHosts = new HashSet<String>();
    private static Set<String> xiaokaHosts = new HashSet<String>();
    private static Set<String> videoFreeDomains = new HashSet<String>();
    private static Set<String> miaopaiStreamHosts = new HashSet<String>();
    private static Set<String> xiaokaHlsHosts = new HashSet<String>();
    /**
     * Used only as an exemption list: a host found here makes both rewrite methods return the URL
     * exactly as given.
     */
    private static Set<String> ivideoHosts = new HashSet<String>();

    static {
        // The sets are filled once at class load and are only read after that.
        imageFreeDomains.add("feedhub.example");
        imageFreeDomains.add("portal-cn.example");
        imageFreeDomains.add("portalimg-cn.example");
        imageFreeDomains.add("portalimg.example");
        imageFreeDomains.add("portalimg-com-cn.example");
        imageFreeDomains.add("portal-com-cn.example");
        imageFreeDomains.add("gypsii.com.cn");
        imageFreeDomains.add("iask.com");
        imageFreeDomains.add("portaljs.example");
        imageFreeDomains.add("wcdn.cn");
        imageFreeDomains.add("portalstorage.example");
        imageFreeDomains.add("diskhub.example");
        imageFreeDomains.add("ilangqu.com");
        imageFreeDomains.add("meila.com");
        imageFreeDomains.add("vmanhua.com");
        imageFreeDomains.add("img.hongrenshuo.com.cn");
        miaopaiCdnHosts.add("cdn.miaopai.com");
        miaopaiCdnHosts.add("cdn.krcom.cn");
        miaopaiWsHosts.add("wsacdn1.miaopai.com");
        miaopaiWsHosts.add("wsacdn2.miaopai.com");
        miaopaiWsHosts.add("wsacdn3.miaopai.com");
        miaopaiWsHosts.add("wsacdn4.miaopai.com");
        miaopaiWsHosts.add("bsyimg1.cdn.krcom.cn");
        miaopaiWsHosts.add("bsyimg2.cdn.krcom.cn");
        miaopaiWsHosts.add("bsyimg3.cdn.krcom.cn");
        miaopaiWsHosts.add("bsyimg4.cdn.krcom.cn");
        miaopaiWsHosts.add("bsyimg5.cdn.krcom.cn");
        miaopaiWsHosts.add("bsyimg6.cdn.krcom.cn");
        // Hosts from here on also appear in miaopaiStreamHosts. Both rewrite methods send them to
        // wstelec.miaopai.com: the image path always uses http, and the video path keeps the
        // original scheme.
        miaopaiWsHosts.add("wsqncdn.miaopai.com");
        miaopaiWsHosts.add("wscdn.miaopai.com");
        miaopaiWsHosts.add("dlqncdn.miaopai.com");
        miaopaiWsHosts.add("dlcdn.yixia.com");
        miaopaiWsHosts.add("lxqncdn.miaopai.com");
        miaopaiWsHosts.add("lxcdn.miaopai.com");
        miaopaiWsHosts.add("lxdqncdn.miaopai.com");
        miaopaiWsHosts.add("qncdn.miaopai.com");
        miaopaiWsHosts.add("bsyqncdn.miaopai.com");
        miaopaiWsHosts.add("bsycdn.miaopai.com");
        miaopaiWsHosts.add("sjycdn.miaopai.com");
        miaopaiWsHosts.add("aliqncdn.miaopai.com");
        miaopaiWsHosts.add("dslb.cdn.krcom.cn");
        xiaokaHosts.add("alcdn.img.xiaoka.tv");
        videoFreeDomains.add("portal-cn.example");
        videoFreeDomains.add("portal.example");
        videoFreeDomains.add("portal-com-cn.example");
        videoFreeDomains.add("portalimg-cn.example");
        videoFreeDomains.add("portalimg.example");
        videoFreeDomains.add("portaledge.example");
        videoFreeDomains.add("feedhub.example");
        videoFreeDomains.add("diskhub.example");
        videoFreeDomains.add("payhub.example");
        videoFreeDomains.add("iask.com");
        videoFreeDomains.add("mofunenglish.com");
        videoFreeDomains.add("brcdn.cn");
        miaopaiStreamHosts.add("kscdn.miaopai.com");
        miaopaiStreamHosts.add("ws.cdn.krcom.cn");
        miaopaiStreamHosts.add("dl.cdn.krcom.cn");
        miaopaiStreamHosts.add("lx.cdn.krcom.cn");
        miaopaiStreamHosts.add("qn.cdn.krcom.cn");
        miaopaiStreamHosts.add("bsy.cdn.krcom.cn");
        miaopaiStreamHosts.add("sjy.cdn.krcom.cn");
        miaopaiStreamHosts.add("ali.cdn.krcom.cn");
        miaopaiStreamHosts.add("ks.cdn.krcom.cn");
        miaopaiStreamHosts.add("wsqncdn.miaopai.com");
        miaopaiStreamHosts.add("wscdn.miaopai.com");
        miaopaiStreamHosts.add("dlqncdn.miaopai.com");
        miaopaiStreamHosts.add("dlcdn.yixia.com");
        miaopaiStreamHosts.add("lxqncdn.miaopai.com");
        miaopaiStreamHosts.add("lxcdn.miaopai.com");
        miaopaiStreamHosts.add("lxdqncdn.miaopai.com");
        miaopaiStreamHosts.add("qncdn.miaopai.com");
        miaopaiStreamHosts.add("bsyqncdn.miaopai.com");
        miaopaiStreamHosts.add("bsycdn.miaopai.com");
        miaopaiStreamHosts.add("sjycdn.miaopai.com");
        miaopaiStreamHosts.add("aliqncdn.miaopai.com");
        miaopaiStreamHosts.add("dslb.cdn.krcom.cn");
        xiaokaHlsHosts.add("alcdn.hls.xiaoka.tv");
        ivideoHosts.add("ask.ivideo.portal-com-cn.example");
    }

    public static String rewriteImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            boolean unicom = SettingsUtils.getSettingsPrefs().isUnicomFree.get();
            // Both conditions are re-evaluated on every call, so the same URL can come back
            // rewritten or unchanged depending on the current connection.
            if (!NetworkUtils.isWifiConnected(AppGlobals.getContext()) && unicom) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                String query = uri.getQuery();
                // Branch order matters: ask.ivideo.portal-com-cn.example contains
                // portal-com-cn.example, which is in both free-domain sets, so without this check
                // first it would be rewritten by the loop below.
                if (ivideoHosts.contains(host)) {
                    return url;
                } else if (miaopaiCdnHosts.contains(host)) {
                    // This is the only image branch that keeps the original scheme. The query is
                    // re-attached with ? only when the parsed URL had one, so a URL without a
                    // query gets no trailing ?.
                    url = scheme + "://wsunic.miaopai.com" + path + (query != null ? "?" + query : "");
                    return url;
                } else if (xiaokaHosts.contains(host)) {
                    url = "http://wscdn.wbimg.xiaoka.tv" + path + (query != null ? "?" + query : "");
                    return url;
                } else if (miaopaiWsHosts.contains(host)) {
                    url = "http://wstelec.miaopai.com" + path + (query != null ? "?" + query : "");
                    return url;
                } else {
                    for (String entry : imageFreeDomains) {
                        if (host.contains(entry)) {
                            url = "http://free.grid.portaledge.example/" + host + path + (query != null ? "?" + query : "");
                            return url;
                        }
                    }
                }
            }
        }
        return url;
    }

    public static String rewriteVideoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            boolean unicom = SettingsUtils.getSettingsPrefs().isUnicomFree.get();
            if (!NetworkUtils.isWifiConnected(AppGlobals.getContext()) && unicom) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                String query = uri.getQuery();
                if (ivideoHosts.contains(uri.getHost())) {
                    return url;
                } else if (miaopaiStreamHosts.contains(host)) {
                    url = scheme + "://wstelec.miaopai.com" + path + (query != null ? "?" + query : "");
                    return url;
                } else if (xiaokaHlsHosts.contains(host)) {
                    url = "http://wscdn.wbhls.xiaoka.tv" + path + (query != null ? "?" + query : "");
                    return url;
                } else {
                    // Matching is by substring, so with portal.example in the set, a host like
                    // v.portal.example is routed here with its host kept as the first path
                    // segment.
                    for (String entry : videoFreeDomains) {
                        if (host.contains(entry)) {
                            url = scheme + "://free.grid.portaledge.example/" + host + path + (query != null ? "?" + query : "");
                            return url;
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * Looks for each host the two rewrite methods can produce, so it returns true for any URL they
     * changed. The test is a substring match anywhere in the string, path and query included.
     */
    public static boolean isRewrittenUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("free.grid.portaledge.example") || url.contains("wsunic.miaopai.com") || url.contains("wstelec.miaopai.com") || url.contains("wscdn.wbimg.xiaoka.tv") || url.contains("wscdn.wbhls.xiaoka.tv"));
    }

    /**
     * Same condition that gates both rewrite methods: not on Wi-Fi and isUnicomFree set.
     */
    public static boolean isUrlRewriteEnabled() {
        boolean unicom = SettingsUtils.getSettingsPrefs().isUnicomFree.get();
        return !NetworkUtils.isWifiConnected(AppGlobals.getContext()) && unicom;
    }
}
