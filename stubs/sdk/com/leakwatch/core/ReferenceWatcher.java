package com.leakwatch.core;

/**
 * Stand-in for the leak watcher's interface (debug tooling, not rebuilt).
 */
public interface ReferenceWatcher {

    void watch(Object reference);
}
