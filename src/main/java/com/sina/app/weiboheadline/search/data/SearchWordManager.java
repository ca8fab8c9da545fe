/*
 * Keeps the search history in memory, loaded through SearchHistoryStore at construction, and the
 * latest hot-word result. historyItems holds at most 10 entries, most recent first. topItems is
 * the visible part: normally the first three entries, or all of them after showAllItems. Adding or
 * removing a word writes the whole list back through the store, and clearAll deletes the file. Hot
 * words sit in a static field shared by all instances, and setHotWords compares each new list with
 * the previous one to update trend types.
 */
package com.sina.app.weiboheadline.search.data;

import android.text.TextUtils;

import com.sina.app.weiboheadline.response.HotWordResult;
import com.sina.app.weiboheadline.search.model.SearchWordItem;
import com.sina.app.weiboheadline.ui.model.HotWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchWordManager {

  public SearchHistoryStore historyStore;

  private List<SearchWordItem> topItems = new ArrayList<>();
  private List<SearchWordItem> historyItems = new ArrayList<>();

  public SearchWordManager() {
    historyStore = SearchHistoryStore.getInstance();
    // A null result (missing, oversized or unreadable file) leaves the history empty.
    List<String> historyList = historyStore.getHistory();
    if (historyList != null) {
      for (String word : historyList) {
        historyItems.add(SearchWordItem.createSearchItem(word));
      }
    }
  }

  /**
   * 当输入新的词条时，其出现在搜索历史记录列表的第一位
   */
  public void addSearchWord(String word) {
    // An existing match is moved to the front instead of duplicated: with history [a,b,c], adding
    // "c" gives [c,a,b], and adding "d" gives [d,a,b,c].
    SearchWordItem item = null;
    for (SearchWordItem searchWordItem : historyItems) {
      if (TextUtils.equals(searchWordItem.getSearchWord(), word)) {
        item = searchWordItem;
        break;
      }
    }
    if (item != null) {
      historyItems.remove(item);
      historyItems.add(0, item);
    } else {
      historyItems.add(0, SearchWordItem.createSearchItem(word));
    }
    // Caps the history at 10 entries: when a word is added to a full list, the old entry at index
    // 10, the oldest, is dropped.
    while (historyItems.size() > 10) {
      historyItems.remove(10);
    }
    // Rebuilds topItems from the first three entries, so an expanded "show all" view collapses
    // again after a word is added.
    refreshTopItems();
    List<String> wordList = getHistoryWords();
    historyStore.saveHistory(wordList);
  }

  public int getHistorySize() {
    return historyItems.size();
  }

  /**
   * 获取总共的Item数量，历史记录和热点词汇之和
   */
  public int getTotalCount() {
    int size = getHistorySize();
    List<HotWord> hotWords = getHotWords();
    if (hotWords != null) {
      size += hotWords.size();
    }
    return size;
  }

  /**
   * 列表顶部的词条
   */
  public List<SearchWordItem> getTopItems() {
    // Rebuilt when fewer than three are shown, e.g. when the history grew from 1 to 4 entries
    // since the last build.
    if (topItems.size() < 3) {
      refreshTopItems();
    }
    return topItems;
  }

  /**
   * 顶部词条之外的历史记录
   */
  public List<SearchWordItem> getExtraItems() {
    // Returns history from index topItems.size() onward: with 5 entries and 3 on top, indices 3
    // and 4. Empty when all entries are shown.
    List<SearchWordItem> extraItems = new ArrayList<>();
    if (!isAllShown()) {
      int size = topItems.size();
      int visibleSize = getHistorySize();
      for (int i = size; i < visibleSize; i++) {
        extraItems.add(historyItems.get(i));
      }
    }
    return extraItems;
  }

  public boolean isAllShown() {
    // Goes through getTopItems, so it may rebuild topItems as a side effect.
    return getTopItems().size() == getHistorySize();
  }

  /**
   * 上面三个显示的词条
   */
  void refreshTopItems() {
    topItems.clear();
    topItems.addAll(buildTopItems());
  }

  private List<SearchWordItem> buildTopItems() {
    List<SearchWordItem> topItems = new ArrayList<>();
    int size = getHistorySize();
    if (size >= 3) size = 3;
    for (int i = 0; i < size; i++) {
      topItems.add(historyItems.get(i));
    }
    return topItems;
  }

  /**
   * 删除历史记录
   */
  public void removeItem(SearchWordItem item) {
    String searchWord = item.getSearchWord();
    removeSearchWord(searchWord);
  }

  /**
   * 显示全部搜索词条
   */
  public void showAllItems() {
    topItems.clear();
    topItems.addAll(historyItems);
  }

  /**
   * 根据搜索词过滤已存储的历史记录
   */
  public List<SearchWordItem> filterSearchWords(String word) {
    List<SearchWordItem> result = new ArrayList<>();
    // A null or empty word yields an empty list; otherwise the result keeps history order.
    if (!TextUtils.isEmpty(word)) {
      SearchWordItem item;
      for (int i = 0; i < getHistorySize(); i++) {
        item = historyItems.get(i);
        if (item.matchSearchWord(word)) {
          result.add(item);
        }
      }
    }
    return result;
  }

  /**
   * 清空所有的搜索记录
   */
  public void clearAll() {
    topItems.clear();
    historyItems.clear();
    historyStore.clearHistory();
  }

  public void removeSearchWord(String searchWord) {
    for (SearchWordItem item : historyItems) {
      if (TextUtils.equals(item.getSearchWord(), searchWord)) {
        // Both lists hold the same objects, so the entry is removed from each. If the top drops
        // below three while the history still has at least three, the top is rebuilt: top [a,b,c]
        // over [a,b,c,d], minus b, becomes [a,c,d].
        topItems.remove(item);
        historyItems.remove(item);

        if (topItems.size() < 3 && historyItems.size() >= 3) {
          topItems.clear();
          topItems.addAll(buildTopItems());
        }
        break;
      }
    }
    // Runs even when the word was not found; a non-empty list rewrites the file, and an empty one
    // deletes it.
    List<String> wordList = getHistoryWords();
    if (wordList != null && wordList.size() > 0) {
      historyStore.saveHistory(wordList);
    } else {
      historyStore.clearHistory();
    }
  }

  List<String> getHistoryWords() {
    List<String> wordList = new ArrayList<>();
    for (SearchWordItem wordItem : historyItems) {
      wordList.add(wordItem.getSearchWord());
    }
    return wordList;
  }

  /**
   * Static, so hot words outlive a single manager and are shared by every instance.
   */
  static HotWordResult hotWordResult;

  public void setHotWords(HotWordResult result) {
    // The previous words are indexed by word, where a later duplicate replaces an earlier one. A
    // new word found there gets refreshTrendType with the old num, and a word not found keeps the
    // trend it arrived with.
    HotWordResult prevResult = hotWordResult;
    Map<String, HotWord> map = new HashMap<>();
    if (prevResult != null && prevResult.data != null) {
      for (HotWord hotWord : prevResult.data) {
        map.put(hotWord.word, hotWord);
      }
    }
    if (result != null && result.data != null) {
      for (HotWord hotWord : result.data) {
        HotWord prevHotWord = map.get(hotWord.word);
        if (prevHotWord != null) {
          hotWord.refreshTrendType(prevHotWord.num);
        }
      }
    }
    hotWordResult = result;
  }

  public List<HotWord> getHotWords() {
    // Returns null when no result or no data is set; getTotalCount then counts only the history.
    return hotWordResult != null ? hotWordResult.data : null;
  }
}
