/*
 * Builds the list of web view client plug-ins by reflection from a static list of fully qualified
 * class names. Each name is loaded with Class.forName and created with its no-argument
 * constructor. Names that fail to load or instantiate are logged and left out, so the returned
 * list keeps the registration order and may be empty.
 */
package com.sina.app.weiboheadline.article.browser.client;

import com.sina.app.weiboheadline.location.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoWebViewClientConfig {
    private static String PACKAGE_NAME_WEBVIEWCLIENT = "com.sina.app.weiboheadline.article.browser.client.";
    /**
     * Filled once by the static block below. Each entry needs an accessible no-argument
     * constructor and must implement IToutiaoWebViewClient.
     */
    private static List<String> clientsClass = new ArrayList<>();
    static {
        clientsClass.add(PACKAGE_NAME_WEBVIEWCLIENT + "CommonWeiboWebViewClient");
    }

    public static List<IToutiaoWebViewClient> getWeiboWebViewClientInstances() {
        List<IToutiaoWebViewClient> clients = new ArrayList<>();
        for (String className : clientsClass) {
            IToutiaoWebViewClient weiboWebViewClient = getWeiboWebViewClientInstance(className);
            if (weiboWebViewClient != null) {
                clients.add(weiboWebViewClient);
            }
        }
        return clients;
    }

    private static IToutiaoWebViewClient getWeiboWebViewClientInstance(String className) {
        Object instance = null;
        try {
            // newInstance needs an accessible no-argument constructor. Otherwise
            // InstantiationException or IllegalAccessException is logged below, and null is
            // returned.
            instance = Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            ErrorLogger.log(e);
        } catch (InstantiationException e) {
            ErrorLogger.log(e);
        } catch (IllegalAccessException e) {
            ErrorLogger.log(e);
        }
        // The cast is not inside the try, so a loaded class that does not implement the interface
        // throws ClassCastException here.
        return (IToutiaoWebViewClient) instance;
    }
}
