/*
 * Holds page card lists keyed by string in a per-instance map, next to static key, id, flag and
 * state collections shared by every instance, and converts page cards into smart-view cards.
 */
package com.sina.app.weiboheadline.manager;

import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedCardCache {

    private static FeedCardCache instance = new FeedCardCache();

    public HashMap<String, List<PageCardInfo>> pageCards;
    public static final ArrayList<String> cardKeys = new ArrayList<>();
    public static final ArrayList<String> cardIds = new ArrayList<>();
    public static final HashMap<String, Boolean> cardFlags = new HashMap<>();
    public static final HashMap<String, Boolean> cardStates = new HashMap<>();

    public static FeedCardCache getInstance() {
        return instance;
    }

    public FeedCardCache() {
        pageCards = new HashMap<>();
    }

    /**
     * Empties the whole map whatever channel is passed; the static collections are left as they
     * are.
     */
    public void clearCache(int channel) {
        pageCards.clear();
    }
    /**
     * A null list gives an empty result; otherwise there is one converted card per input card, in
     * the same order.
     */
    public static List<SmartViewCardInfo> toSmartViewCards(String category, List<PageCardInfo> itemList) {
        List<SmartViewCardInfo> smartViewCards = new ArrayList<>();
        if (itemList != null) {
            for (PageCardInfo itemInfo : itemList) {
                smartViewCards.add(SmartViewCardInfo.getSmartViewCardInfo(itemInfo));
            }
        }
        return smartViewCards;
    }

}
