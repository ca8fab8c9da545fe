/*
 * Implements ServerUrlProvider with three fixed base URLs: a primary HTTP host, the same host over
 * HTTPS, and a separate test server.
 */
package com.sina.app.weiboheadline.utils;

public class ApiServerConfig implements ServerUrlProvider{
    @Override
    public String getServerUrl() {
        return "http://api.headline.example/";
    }

    @Override
    public String getAlternateServerUrl() {
        return "https://api.headline.example/";
    }

    @Override
    public String getTestServerUrl() {
         return "http://10.79.40.81/2/";
    }
}
