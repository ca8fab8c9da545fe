package com.sina.app.weiboheadline.floatwindow.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.ui.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class FloatHeadlineAdapter extends HeadlineAdapter {


    public FloatHeadlineAdapter(SwipeListView mSwipeListView, int currentPosition, Context context, int feedType) {
        super(mSwipeListView, currentPosition, context, feedType);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).mCardType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // view is a shared field, reset on every call.
        view = null;
        PageCardInfo cardInfo = list.get(position);
        cardInfo.setAdapter(this);
        // Reuse convertView only when it is a BaseCardView already bound to a card of this row's
        // type. Otherwise build a view for the type.
        if (convertView != null && convertView instanceof BaseCardView && getItemViewType(position) == ((BaseCardView) convertView).getPageCardInfo().mCardType) {
            view = (BaseCardView) convertView;
        } else {
            view = BaseCardView.getBaseCardView(mContext, cardInfo);
            view.setSwipeListView(mSwipeListView);
        }
        // Both reused and new views are bound with the float page id.
        view.update(cardInfo, DatabaseUtil.FEED_PAGE_ID_FLOAT, feedType);//绑定数据刷新
        return view;
    }


}
