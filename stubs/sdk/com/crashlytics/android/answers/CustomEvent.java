package com.crashlytics.android.answers;

/**
 * Stand-in for an Answers event (statistics are not rebuilt): the attributes are dropped with the
 * event.
 */
public class CustomEvent {

    public CustomEvent(String name) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
