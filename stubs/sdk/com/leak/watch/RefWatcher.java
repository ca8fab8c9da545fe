package com.leak.watch;

import com.leakwatch.core.ReferenceWatcher;

/**
 * Stand-in for the leak watcher (debug tooling, not rebuilt): DEFAULT watches nothing.
 */
public class RefWatcher implements ReferenceWatcher {

    public static final RefWatcher DEFAULT = new RefWatcher();

    @Override
    public void watch(Object reference) {
    }
}
