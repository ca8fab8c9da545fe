package com.sina.util.dnscache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the HTTP-DNS cache (the maker's HTTP-DNS server is not rebuilt): domains are
 * resolved with the platform resolver (java.net.InetAddress) on a background thread and kept;
 * getDomainServerIp rewrites a URL whose host has been resolved to that address, and returns null
 * for a host not resolved yet (whose resolution it then starts).
 */
public class DNSCache {

    private static DNSCache sInstance;

    private final Map<String, String> addresses = new ConcurrentHashMap<>();

    public static synchronized void Init(Context context) {
        if (sInstance == null) {
            sInstance = new DNSCache();
        }
    }

    public static synchronized DNSCache getInstance() {
        if (sInstance == null) {
            sInstance = new DNSCache();
        }
        return sInstance;
    }

    public void preLoadDomains(String[] domains) {
        for (String domain : domains) {
            resolveInBackground(domain);
        }
    }

    public DomainInfo[] getDomainServerIp(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String address = addresses.get(host);
        if (address == null) {
            resolveInBackground(host);
            return null;
        }
        String authority = uri.getPort() == -1 ? address : address + ":" + uri.getPort();
        return new DomainInfo[]{new DomainInfo(uri.buildUpon().encodedAuthority(authority).build().toString(), host)};
    }

    private void resolveInBackground(final String host) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    addresses.put(host, InetAddress.getByName(host).getHostAddress());
                } catch (Exception e) {
                    // Unresolvable now: the host is asked again on its next request.
                }
            }
        }, "DNSCache").start();
    }
}
