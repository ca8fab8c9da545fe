/*
 * Shows search history rows, an optional footer, a hot-word section header and numbered hot words
 * in a RecyclerView, all built from a SearchWordManager. refreshItems rebuilds the whole row list
 * from the manager in that order. removeItem, restoreHistory and clearHistory first change the
 * adapter's rows so the shared SearchItemAnimator can animate them, then, 500 ms after an
 * animation finishes, apply the same change to the manager and rebuild. Delete clicks and an
 * emptied list are reported through OnHistoryActionListener, which must be set before refreshItems
 * can leave the list empty.
 */
package com.sina.app.weiboheadline.search.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.adapter.BaseRecyclerAdapter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.search.animator.SearchItemAnimator;
import com.sina.app.weiboheadline.search.data.SearchWordManager;
import com.sina.app.weiboheadline.search.layout.ViewInflater;
import com.sina.app.weiboheadline.search.model.SearchWordItem;
import com.sina.app.weiboheadline.search.view.SearchHistoryFooterView;
import com.sina.app.weiboheadline.ui.model.HotWord;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseRecyclerAdapter {


    /**
     * Source of the history, top items, hot words and collapsed or expanded state; every rebuild
     * reads from it.
     */
    SearchWordManager historyManager;
    OnHistoryActionListener historyListener;
    /**
     * The last footer view created; it stays null until a footer row is inflated, and updateFooter
     * does nothing until then.
     */
    SearchHistoryFooterView footerView;

    /**
     * Shared by removal, restore and clear: each of those calls registers a finish listener on it
     * and installs it on the RecyclerView.
     */
    final SearchItemAnimator itemAnimator = new SearchItemAnimator();


    public SearchHistoryAdapter(Activity activity, SearchWordManager historyManager) {
        super(activity);
        this.historyManager = historyManager;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        bindItem((HistoryViewHolder) holder, (SearchWordItem) data, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's item decides its own layout, so view types are the SearchWordItem type
        // constants.
        return ((SearchWordItem) getItem(position)).getItemType();
    }

    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {

        View view;

        // The hot word section, a hot word and the footer have their own views; anything else
        // uses the history word layout.
        if (viewType == SearchWordItem.ITEM_TYPE_HOT_WORD_SECTION) {
            view = ViewInflater.inflate(activity, R.layout.search_item_hot_word_section, parent);
        } else if (viewType == SearchWordItem.ITEM_TYPE_HOT_WORD) {
            view = ViewInflater.inflate(activity, R.layout.search_item_hot_word, parent);
        } else if (viewType == SearchWordItem.ITEM_TYPE_SEARCH_HISTORY_FOOTER) {
            // A new footer is built for each footer holder and kept in footerView; updateFooter
            // sets it right away from the current top and history counts.
            footerView = new SearchHistoryFooterView(context);
            updateFooter();
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(params);
            view = footerView;
        } else {
            view = ViewInflater.inflate(activity, R.layout.search_item_history_word, parent);
        }

        return new HistoryViewHolder(this,view, viewType);

    }

    @Override
    public int getItemCount() {
        return getSize();
    }

    public void bindItem(final HistoryViewHolder holder, final SearchWordItem item, final int position) {
        holder.bind(item, position, historyManager);
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        SearchHistoryAdapter adapter;

        private TextView historyText;
        private ImageButton deleteButton;

        private TextView hotWordIndex;
        private TextView hotWordSeparator;
        private TextView hotWordText;
        private TextView hotWordTrendNum;


        /**
         * Only the views that belong to the row's type are looked up; footer and section rows need
         * none, so their fields stay null.
         */
        public HistoryViewHolder(SearchHistoryAdapter adapter, View itemView, int type) {
            super(itemView);
            this.adapter = adapter;
            if (type == SearchWordItem.ITEM_TYPE_SEARCH_HISTORY_FOOTER ||
                    type == SearchWordItem.ITEM_TYPE_HOT_WORD_SECTION) {

            } else if (type == SearchWordItem.ITEM_TYPE_SEARCH_WORD) {
                historyText = (TextView) itemView.findViewById(R.id.text_history);
                deleteButton = (ImageButton)itemView.findViewById(R.id.btn_delete_history);
            } else {
                hotWordIndex = (TextView) itemView.findViewById(R.id.tv_hot_word_index);
                hotWordSeparator = (TextView) itemView.findViewById(R.id.tv_hot_word_sep);
                hotWordText = (TextView) itemView.findViewById(R.id.tv_hot_word);
                hotWordTrendNum = (TextView) itemView.findViewById(R.id.tv_hot_trend_num);
            }
        }

        public void bind(final SearchWordItem item, final int position, SearchWordManager historyManager) {
            if (item.isTypeClearHistory() || item.isTypeHotWordSection()) {
               LogPrinter.logInfo("SearchHistoryAdapter", "清除历史，或者 热词section");
            } else if (item.isTypeSearchWord()) {
                historyText.setText(item.getSearchWord());
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's current adapter position is read at click time; the check skips a
                        // click while the position is pending or past the end after the list has shrunk.
                        int currentPosition = HistoryViewHolder.this.getAdapterPosition();
                        if (adapter.historyListener != null && currentPosition != RecyclerView.NO_POSITION
                                && currentPosition < adapter.getSize()) {
                            adapter.historyListener.onHistoryRemoved(currentPosition);
                        }
                    }
                });
            } else {
                // Works out the adapter position of the first hot word from the layout
                // refreshItems builds: top items, then a footer when history exceeds 3, then the
                // section header. With 3 top items and 5 history entries, tempPosition is 3 + 2 =
                // 5, so position 5 shows 1 and position 7 shows 3. With no history the header sits
                // at 0 and the first hot word at 1.
                int topHistoryNum = historyManager.getTopItems().size();
                int history = historyManager.getHistorySize();
                int tempPosition = 0;
                if (history > 3) {
                    tempPosition = topHistoryNum + 2;
                } else if (history > 0) {
                    tempPosition = topHistoryNum + 1;
                } else {
                    tempPosition = 1;
                }
                int index = (position - tempPosition) + 1;

                String indexStr = String.valueOf(index);
                // The number is stored on the item as well as shown in the row.
                item.setHotWordIndex(indexStr);
                hotWordIndex.setText(indexStr);
                hotWordText.setText(item.getHotWordString());
                CharSequence trendNum = item.getHotWordTrendNum();
                hotWordTrendNum.setText(trendNum);
                // Rising trends get one color and all others get the second color.
                if (item.isHotWordIncrease()) {
                    hotWordTrendNum.setTextColor(Color.parseColor("#ff7676"));
                } else {
                    hotWordTrendNum.setTextColor(Color.parseColor("#41c2fc"));
                }

            }
        }


    }

    /**
     * 删除单条历史搜索
     */
    public void removeItem(final int position, final RecyclerView recyclerView) {
        final SearchWordItem item = (SearchWordItem) getItem(position);
        // While the list is collapsed, the row is dropped from the manager and the list is rebuilt
        // at once, with no animation.
        if (!historyManager.isAllShown()) {
            historyManager.removeItem(item);
            refreshItems();
        } else {
            // When everything is shown, the manager is updated only 500 ms after the animator
            // reports that the removal has finished, so the animation runs on the adapter's rows
            // first.
            itemAnimator.addListener(new SearchItemAnimator.FinishListener() {
                @Override
                public void onItemFinished(RecyclerView.ViewHolder holder) {
                    LogPrinter.logError("SearchHistoryAdapter", "删除item动画执行完毕");
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            historyManager.removeItem(item);
                            refreshItems();
                        }
                    }, 500);
                }
            });
            recyclerView.setItemAnimator(itemAnimator);

            int historyCount = historyManager.getHistorySize();
            LogPrinter.logInfo("SearchHistoryAdapter", "搜索历史个数：" + historyCount);
            // With exactly 4 entries the removal leaves 3, and refreshItems shows the footer only
            // above 3. With history at rows 0–3 and the footer at 4, deleting one row shifts the
            // footer to index 3.
            if (historyCount != 4) {
                removeAt(position);
                notifyItemRemoved(position);
            } else {
                //需要多删除一个，因为底部footer也需要删除
                removeAt(position);
                notifyItemRemoved(position);
                removeAt(3);
                notifyItemRemoved(3);
            }
        }
    }

    public void restoreHistory(final RecyclerView recyclerView) {
        // Extra history rows are inserted right after the top items in the adapter; the manager is
        // switched to show all items only after the insertion animation plus 500 ms. With 3 top
        // items and 2 extra items, rows 3 and 4 are inserted.
        int topItemNum = historyManager.getTopItems().size();
        itemAnimator.addListener(new SearchItemAnimator.FinishListener() {
            @Override
            public void onItemFinished(RecyclerView.ViewHolder item) {
                LogPrinter.logError("SearchHistoryAdapter", "删除item动画执行完毕");
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyManager.showAllItems();
                        refreshItems();
                    }
                }, 500);
            }
        });
        recyclerView.setItemAnimator(itemAnimator);
        List<SearchWordItem> historyItems = historyManager.getExtraItems();
        addAll(topItemNum, historyItems);
        notifyItemRangeInserted(topItemNum, historyItems.size());
    }

    public void clearHistory(final RecyclerView recyclerView) {
        // Removes the history rows plus one more row from the front; for example, 5 history
        // entries remove rows 0 through 5. Repeated removeAt(0) works because each removal shifts
        // the next row to index 0.
        int totalItem = 1 + historyManager.getHistorySize();
        LogPrinter.logInfo("SearchHistoryAdapter", "要清空的总条目个数：" + totalItem);

        itemAnimator.addListener(new SearchItemAnimator.FinishListener() {
            @Override
            public void onItemFinished(RecyclerView.ViewHolder item) {
                LogPrinter.logError("SearchHistoryAdapter", "删除item动画执行完毕");
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyManager.clearAll();
                        refreshItems();
                    }
                }, 500);
            }
        });
        recyclerView.setItemAnimator(itemAnimator);
        for (int i = 0; i < totalItem; i ++) {
            removeAt(0);
        }
        notifyItemRangeRemoved(0, totalItem);
    }



    public void filterSearchWords(String keyword) {
        // A null or empty keyword falls back to the full default list; otherwise the rows become
        // the manager's matches for the keyword.
        if (!TextUtils.isEmpty(keyword)) {
            List<SearchWordItem> dataArray = historyManager.filterSearchWords(keyword);
            addAll(dataArray);
            notifyDataSetChanged();
        } else {
            refreshItems();
        }
    }


    /**
     * 搜索历史或者清除历史后，列表需要刷新的数据
     */
    public void refreshItems() {
        // The order matters for the hot-word numbering in bind: top items first, then a footer
        // only when history exceeds 3, then a section header and the hot words only when there is
        // at least one hot word.
        int historyCount = historyManager.getHistorySize();
        List<SearchWordItem> topItems = historyManager.getTopItems();
        List<SearchWordItem> totalItems = new ArrayList<SearchWordItem>();
        totalItems.addAll(topItems);
        if (historyCount > 3) {
            SearchWordItem cleanItem = SearchWordItem.createSearchHistoryFooterItem();
            totalItems.add(cleanItem);
        }

        //热词部分
        List<HotWord> hotWords = historyManager.getHotWords();
        if (hotWords != null && hotWords.size() > 0) {
            SearchWordItem sectionItem = SearchWordItem.createHotWordSectionItem();
            totalItems.add(sectionItem);
            for (HotWord item: hotWords) {
                SearchWordItem hotWordItem = SearchWordItem.createHotWordItem(item);
                totalItems.add(hotWordItem);
            }
        }

        addAll(totalItems);
        notifyDataSetChanged();

        // The footer is refreshed after the notify so it shows the new counts; footerView may
        // still be null here if no footer row has been created yet.
        if (historyCount > 3) {
            updateFooter();
        }
        // An empty list is reported to the listener, which is called without a null check.
        if (getSize() == 0) {
            historyListener.onHistoryEmpty();
        }
    }

    void updateFooter() {
        // Does nothing until a footer view exists; otherwise it hands the footer the current top
        // count and total history count.
        if (footerView != null) {
            int top = historyManager.getTopItems().size();
            int historyCount = historyManager.getHistorySize();
            footerView.updateType(top, historyCount);
        }
    }


    public void setOnHistoryActionListener(OnHistoryActionListener listener) {
        this.historyListener = listener;
    }

    public static interface OnHistoryActionListener {
        void onHistoryEmpty();
        /**
         * Receives the clicked row's current adapter position, not the position it was bound at.
         */
        void onHistoryRemoved(int position);
    }



}
