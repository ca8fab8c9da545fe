/*
 * Each implementation supplies one server group's production, HTTPS and test base URLs, so callers
 * can choose among them.
 */
package com.sina.app.weiboheadline.utils;

/**
 * 一组服务器的基础地址：正式地址、HTTPS 开启时的地址与测试地址。
 */
public interface ServerUrlProvider {
    String getServerUrl();

    String getAlternateServerUrl();

    String getTestServerUrl();
}
