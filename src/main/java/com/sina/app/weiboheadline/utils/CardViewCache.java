/*
 * Static, process-wide maps keyed by string hold card views and remembered list positions.
 * acquireCard hands out a recycled card for a key, and clearAll empties all three maps together.
 * The card methods are synchronized on the class, while getPosition and setPosition are not.
 */
package com.sina.app.weiboheadline.utils;

import com.sina.app.weiboheadline.view.BaseCardView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cache of card views and list positions, keyed by string.
 */
public class CardViewCache {
    private static final HashMap<String, ArrayList<BaseCardView>> activeCards = new HashMap();
    private static final HashMap<String, Integer> positions = new HashMap();
    private static final HashMap<String, ArrayList<BaseCardView>> recycledCards = new HashMap();

    public CardViewCache() {
    }

    public static synchronized BaseCardView acquireCard(String key) {
        BaseCardView card = null;
        ArrayList recyclePool = (ArrayList) recycledCards.get(key);
        // Takes the first entry of the pool and removes it, so the same card is not handed out
        // twice. Returns null when the key has no pool or its pool is empty.
        if (recyclePool != null && recyclePool.size() > 0) {
            card = (BaseCardView) recyclePool.remove(0);
        }

        return card;
    }

    public static synchronized void cacheCard(BaseCardView card, String key) {
    }

    public static synchronized void uncacheCard(BaseCardView card, String key) {
    }

    public static int getPosition(String key) {
        // A key that was never set reads as position 0.
        return !positions.containsKey(key) ? 0 : positions.get(key).intValue();
    }

    public static void setPosition(String key, int position) {
        positions.put(key, new Integer(position));
    }

    public static synchronized void clearAll() {
        activeCards.clear();
        recycledCards.clear();
        positions.clear();
    }
}
