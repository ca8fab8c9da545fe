package com.sina.util.dnscache;

/**
 * Part of the HTTP-DNS replacement (see DNSCache): a request URL with its host replaced by one
 * resolved address, and the host it stands for.
 */
public class DomainInfo {

    public final String url;
    public final String host;

    public DomainInfo(String url, String host) {
        this.url = url;
        this.host = host;
    }

    @Override
    public String toString() {
        return host + " -> " + url;
    }
}
