/*
 * Represents one row of a search word list: a typed search word, the footer after the search
 * history, a hot-word section header, or a hot word. Instances come only from the four static
 * factories, each setting itemType and at most one payload. The hot-word getters therefore return
 * null, false or empty text on rows without a HotWord.
 */
package com.sina.app.weiboheadline.search.model;

import com.sina.app.weiboheadline.ui.model.HotWord;

public class SearchWordItem {


    /**
     * The four codes are distinct, so the isType methods tell every row type apart.
     */
    public static final int ITEM_TYPE_HOT_WORD_SECTION = 3;
    public static final int ITEM_TYPE_HOT_WORD = 4;
    public static final int ITEM_TYPE_SEARCH_WORD = 1;
    public static final int ITEM_TYPE_SEARCH_HISTORY_FOOTER = 2;

    private HotWord hotWord;
    private String searchWord;
    private int itemType;

    private SearchWordItem() {
    }

    public static SearchWordItem createSearchItem(String word) {
        SearchWordItem item = new SearchWordItem();
        item.itemType = ITEM_TYPE_SEARCH_WORD;
        item.searchWord = word;
        return item;
    }

    public static SearchWordItem createSearchHistoryFooterItem() {
        SearchWordItem item = new SearchWordItem();
        item.itemType = ITEM_TYPE_SEARCH_HISTORY_FOOTER;
        return item;
    }

    public static SearchWordItem createHotWordSectionItem() {
        SearchWordItem item = new SearchWordItem();
        item.itemType = ITEM_TYPE_HOT_WORD_SECTION;
        return item;
    }

    public static SearchWordItem createHotWordItem(HotWord hotWord) {
        SearchWordItem item = new SearchWordItem();
        item.itemType = ITEM_TYPE_HOT_WORD;
        item.hotWord = hotWord;
        return item;
    }

    public int getItemType() {
        return itemType;
    }

    public String getSearchWord() {
        return searchWord;
    }

    /**
     * Prefix match on the stored word, which only search-word rows carry; an empty argument
     * matches any of them.
     */
    public boolean matchSearchWord(String word) {
        return searchWord.startsWith(word);
    }

    public boolean isTypeClearHistory() {
        return itemType == ITEM_TYPE_SEARCH_HISTORY_FOOTER;
    }

    public boolean isTypeSearchWord() {
        return itemType == ITEM_TYPE_SEARCH_WORD;
    }

    public boolean isTypeHotWord() {
        return itemType == ITEM_TYPE_HOT_WORD;
    }

    public boolean isTypeHotWordSection() {
        return itemType == ITEM_TYPE_HOT_WORD_SECTION;
    }

    /**
     * Writes the index into the HotWord object itself; rows without a hot word ignore it.
     */
    public void setHotWordIndex(String index) {
        if (hotWord != null) {
            hotWord.index = index;
        }
    }

    public String getHotWordIndex() {
        return hotWord != null ? hotWord.index : null;
    }

    public String getHotWordString() {
        return hotWord != null ? hotWord.word : null;
    }

    public CharSequence getHotWordTrendNum() {
        // Prefixes the count with an up arrow when rising and a down arrow otherwise, e.g. num 12
        // falling gives "↓12"; rows without a hot word give an empty string.
        return hotWord != null ? isHotWordIncrease() ? "↑" + hotWord.num : "↓" + hotWord.num : "";
    }

    public boolean isHotWordIncrease() {
        return hotWord != null ? hotWord.isTrendIncrease() : false;
    }
}
