/*
 * Plain mutable holder for a filter entry keyed by a string, with an integer priority and a long
 * expire time. All three start as null or zero until their setters run, and nothing here checks or
 * compares them.
 */
package com.sina.push.gd.model;

public class FilterBean {
    private String key;
    private int priority;
    private long expireTime;

    public String getKey() {
        return key;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPriority() {
        return priority;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        return "RFilterBean:" + "{"+ "\n"
                + "key:" + key + "\n"
                + "priority:" + priority + "\n"
                + "expireTime:" + expireTime + "\n"
                + "}";
    }
}
