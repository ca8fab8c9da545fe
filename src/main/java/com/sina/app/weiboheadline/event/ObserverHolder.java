/*
 * Holds a java.util.Observer, left null by the no-argument constructor or set by the other one.
 */
package com.sina.app.weiboheadline.event;

import java.util.Observer;

public class ObserverHolder {
    public Observer observer;

    public ObserverHolder() {
    }

    public ObserverHolder(Observer observer) {
        this.observer = observer;
    }
}
