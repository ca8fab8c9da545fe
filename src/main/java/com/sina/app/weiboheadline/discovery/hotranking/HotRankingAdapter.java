/*
 * Adapts the hot ranking list by showing every card as the same smart card view type, and lets the
 * fragment reorder cards for a pushed id. moveToTop and addToTop change the items list in place
 * and notify the list to redraw. A bind that throws is logged, toasted and reported instead of
 * failing the whole list.
 */
package com.sina.app.weiboheadline.discovery.hotranking;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.log.CrashReporter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.HotRankCardInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.view.smartcard.SmartCardView;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class HotRankingAdapter extends HeaderFooterAdapter<HotRankCardInfo> {

    private SwipeListView listView;
    private Activity activity;

    public HotRankingAdapter(SwipeListView listView, final Activity activity) {
        this.listView = listView;
        this.activity = activity;
    }

    public boolean moveToTop(@NonNull String hotId) {
        // A card already first counts as success without change; otherwise the search starts at
        // index 1. An empty list enters this branch, finds nothing and returns false.
        if (items.isEmpty() || !hotId.equals(items.get(0).id)) {
            int pos = -1;
            for (int i = 1; i < items.size(); i++) {
                if (hotId.equals(items.get(i).id)) {
                    pos = i;
                    break;
                }

            }
            // E.g. ids [a, b, c] with c becomes [c, a, b] and returns true.
            if (pos > 0) {
                HotRankCardInfo info = items.remove(pos);
                items.add(0, info);
                notifyDataSetChanged();
            } else {
                // 没找到需要置顶的热门，不处理
                return false;
            }
        }
        return true;
    }

    public void addToTop(@NonNull HotRankCardInfo info) {
        // Adds without checking ids; the fragment calls this only after moveToTop failed to find
        // the card.
        items.add(0, info);
        notifyDataSetChanged();
    }

    @Override
    public int getItemType(int position) {
        // Every position shares one view type, so any holder fits any card.
        return AceModel.GROUP_CARD;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Views are built with the application context, not the parent's.
        ArrayListAdapter.SimpleViewHolder viewHolder = new ArrayListAdapter.SimpleViewHolder(new SmartCardView(HeadlineApplication.getInstance()));
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        HotRankCardInfo info = items.get(pos);
        SmartCardView view = ((SmartCardView) holder.itemView);
        try {
            view.setData(info, 13, "988", pos, listView);
            SmartCardView.createCardTitle(info).bindCard(view.getTitleBarLayout(), info, pos, this, view);
        } catch (Exception e) {
            // catch exceptions when create hot list items
            LogPrinter.logError("HotRankingAdapter", "card  【" + pos + "】  加载发生异常", e);
            CommonUtils2.showShortToast("feed流getView加载异常了！！！");
            CrashReporter.report(e, "。\n" + items.get(pos).toString());
            TextView textView = new TextView(activity);
            String cardInfoTitle;
            // Falls back to a fixed placeholder title when the card, its page card list or the
            // first page card's title is missing or empty.
            if (info == null || info.getPageCardInfoList() == null || info.getPageCardInfoList().size() <= 0 || TextUtils.isEmpty(((PageCardInfo) info.getPageCardInfoList().get(0)).mCardTitle)) {
                cardInfoTitle = "未知标题";
            } else {
                cardInfoTitle = ((PageCardInfo) info.getPageCardInfoList().get(0)).mCardTitle;
            }
            textView.setText(cardInfoTitle);
        }
    }
}
