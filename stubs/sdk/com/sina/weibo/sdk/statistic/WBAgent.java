package com.sina.weibo.sdk.statistic;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Weibo SDK's statistics agent: events and page views are dropped (the maker's
 * statistics server is not rebuilt).
 */
public class WBAgent {

    public static void onEvent(Context context, String event, Map<String, String> extras) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
