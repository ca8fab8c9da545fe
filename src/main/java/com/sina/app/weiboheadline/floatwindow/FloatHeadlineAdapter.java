/*
 * Adapts HeadlineAdapter's card list for the float window. Each row is a BaseCardView matched to
 * the card's mCardType, created with the float feed page id and bound through update.
 */
package com.sina.app.weiboheadline.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.ui.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class FloatHeadlineAdapter extends HeadlineAdapter {

    public FloatHeadlineAdapter(SwipeListView swipeListView,
                                int currentPosition, int rightViewWidth, Context context,
                                CommonLoadMoreView loadItem, int feedType) {
        super(swipeListView,  currentPosition, rightViewWidth, context, loadItem, feedType);
    }

    @Override
    public int getCount() {
        // A null or empty card list gives 0 rows, so no position is then requested from getView or
        // getItemViewType.
        return mCardList == null || mCardList.isEmpty() ? 0 : mCardList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCardList.get(position).mCardType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = null;
        PageCardInfo cardInfo = mCardList.get(position);
        // A recycled view is reused only if it is a BaseCardView already showing the same card
        // type; otherwise a new one is built and attached to the swipe list. Either way it lands
        // in the inherited view field, which is cleared at the start of each call.
        if (convertView != null && convertView instanceof BaseCardView
                && getItemViewType(position) == ((BaseCardView) convertView).getPageCardInfo().mCardType) {
            view = (BaseCardView) convertView;
        } else {
            view = BaseCardView.getBaseCardView(mContext, cardInfo, DatabaseUtil.FEED_PAGE_ID_FLOAT);
            view.setSwipeListView(mSwipeListView);
        }

        // update receives 103 when feedType is 14 and 102 for any other feed type.
        if(feedType==14){
            view.update(cardInfo, rightViewWidth, position, 103, feedType);
        }else
        view.update(cardInfo, rightViewWidth, position, 102, feedType);
        return view;
    }

}
