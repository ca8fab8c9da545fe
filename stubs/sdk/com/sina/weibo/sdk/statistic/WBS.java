package com.sina.weibo.sdk.statistic;

/**
 * Stand-in for the Weibo SDK's page and event statistics: calls are dropped (the maker's
 * statistics server is not rebuilt).
 */
public class WBS {

    public static class Page {

        public static void create(String page) {
        }

        public static void enter(String page) {
        }
    }

    public static class Ext {

        public static void commentEvent(String code, String name) {
        }
    }
}
