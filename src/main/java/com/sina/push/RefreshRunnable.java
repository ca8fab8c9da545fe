/*
 * Calls refreshConnection on the manager's channel handler when one is set, and otherwise does
 * nothing.
 */
package com.sina.push;

class RefreshRunnable implements Runnable {
    final PushManager manager;

    RefreshRunnable(PushManager pushManager) {
        manager = pushManager;
    }

    public void run() {
        if (manager.pushChannelHandler != null) {
            manager.pushChannelHandler.refreshConnection();
        }
    }
}
