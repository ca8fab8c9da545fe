/*
 * Sleeps 60 seconds on its own thread, then records init log code 10004 through LogManager for the
 * manager's service. An interrupt skips the record.
 */
package com.sina.push.channel;

import com.sina.push.util.LogManager;

class DelayedRetryTask implements Runnable {
    final ChannelManager manager;

    DelayedRetryTask(ChannelManager channelManager) {
        manager = channelManager;
    }

    public void run() {
        try {
            Thread.sleep(60000L);
            LogManager.getInstance(manager.service).recordInitLog("10004");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
