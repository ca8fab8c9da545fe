/*
 * Second-resolution timestamp that reports whether a given interval has passed since the last
 * refresh. lastUpdate starts at 0, so before the first refresh any interval up to the current
 * epoch seconds counts as elapsed.
 */
package com.sina.push.gd.util;

public class ElapsedTimer {

    private static final String logTag = PushLogger.getTag(ElapsedTimer.class);

    public long lastUpdate = 0L;

    /**
     * Uses the absolute difference, so a clock moved backward also counts: now=100, last=700,
     * interval=540 gives |-600| >= 540, true.
     */
    public static final boolean isIntervalElapsed(long now, long last, long interval) {
        long elapsed = now - last;
        return Math.abs(elapsed) >= interval;
    }

    public static final long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public final void refresh() {
        PushLogger.debug(logTag, "updateTimeStamp");
        lastUpdate = nowSeconds();
    }

    public final boolean isExpired(long expire) {
        long now = nowSeconds();
        return isIntervalElapsed(now, lastUpdate, expire);
    }
}
