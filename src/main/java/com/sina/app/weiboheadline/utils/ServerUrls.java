/*
 * Supplies fixed API base URLs through ServerUrlProvider: an HTTPS alternate and an HTTP main
 * address on one host, plus a separate test address.
 */
package com.sina.app.weiboheadline.utils;

public class ServerUrls implements ServerUrlProvider {
    @Override
    public String getAlternateServerUrl() {
        return "https://top.feedhub.example/2/";
    }

    @Override
    public String getServerUrl() {
        return "http://top.feedhub.example/2/";
    }

    @Override
    public String getTestServerUrl() {
        return "http://10.79.40.81/2/";
    }
}
