/*
 * Base adapter for a feed of grouped cards, where each SmartViewCardInfo holds one or more
 * PageCardInfo entries. It tracks the smallest and largest card ids across non-blank items, and
 * removes a card by object id following rules that depend on the group type. It also collapses a
 * blank placeholder card with a height animation. The collapse path needs listView to be assigned,
 * and reports back through AnimationCallback with the adapter index, or -1 when no card was
 * removed.
 */
package com.sina.app.weiboheadline.mainfeed.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.dao.cache.RelativeRecommendDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendArticle;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public abstract class SmartViewCardAdapter extends HeaderFooterAdapter<SmartViewCardInfo> {

    /**
     * Id range over the loaded cards; 0 means unset, clear restores that state, and only updateIds
     * widens the range.
     */
    public long minId;
    public long maxId;

    /**
     * Flattens every group's cards into one new list, in adapter order.
     */
    public List<PageCardInfo> getAllPageCardInfos() {
        List<PageCardInfo> pageCardInfos = new ArrayList<>();
        for (SmartViewCardInfo smartViewCardInfo : getItems()) {
            pageCardInfos.addAll(smartViewCardInfo.getPageCardInfoList());
        }
        return pageCardInfos;
    }

    /**
     * 删除列表中的card，并返回是否执行了删除操作
     */
    public boolean removePageCard(String objectId) {
        ArrayList<SmartViewCardInfo> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            SmartViewCardInfo cardInfo = items.get(i);
            // A GROUP_ATTENTION group whose own id matches is removed as a whole.
            if (cardInfo.mGroupCardType == SmartViewCardInfo.GROUP_ATTENTION &&
                    TextUtils.equals(cardInfo.id, objectId)) {
                remove(cardInfo);
                return true;
            }

            // Otherwise the group is searched for a card with this id; the first group containing
            // it decides the outcome, and every branch below returns true.
            PageCardInfo pageCardInfo = cardInfo.getPageCardInfo(objectId);
            if (pageCardInfo != null) {
                // GROUP_CARD removes only the matching card, flags the group as changed and keeps
                // the group in the list.
                if (cardInfo.getSmartViewType() == AceModel.GROUP_CARD) {
                    cardInfo.removeCardInfo(pageCardInfo);
                    cardInfo.mHasChanged = true;
                    PageCardInfoDao.getInstance().deleteHeadlineById(String.valueOf
                            (pageCardInfo.mObjectId));
                    return true;
                } else {
                    // Relative-recommend groups keep the card and drop only the nested article
                    // with this id, both from the article list and from its store.
                    if (cardInfo.isRelativeRecommend()) {
                        RelativeRecommendArticle relativeRecommendArticle = pageCardInfo
                                .getRelativeRecommendArticleByObjectId(objectId);
                        if (relativeRecommendArticle != null) {
                            pageCardInfo.relativeRecommendArticleList.remove
                                    (relativeRecommendArticle);
                            RelativeRecommendDao.getInstance().deleteByObjectId
                                    (relativeRecommendArticle.objectId);
                        }
                    } else {
                        // Any other group is removed as a whole. A relative-recommend card then
                        // found at index i, the slot the removed group held, is removed too; the
                        // size check covers a removed group that was last.
                        remove(cardInfo);
                        if (i < items.size() && items.get(i).isRelativeRecommend()) {
                            removeAt(i);
                        }
                        PageCardInfoDao.getInstance().deleteHeadlineById(String.valueOf
                                (pageCardInfo.mObjectId));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets the id range together with the items, so the next updateIds starts from unset.
     */
    @Override
    public void clear() {
        super.clear();
        maxId = 0;
        minId = 0;
    }

    public void updateIds() {
        updateIdRange(items);
    }

    /**
     * Blank cards, and cards whose min and max are both 0, are skipped. An unset bound takes the
     * card's value; otherwise it only widens. Starting at 0/0, cards (max 50, min 40) then (max
     * 30, min 20) give maxId 50 and minId 20, and a second call over the same items leaves that
     * range unchanged.
     */
    private void updateIdRange(List<SmartViewCardInfo> cards) {
        if (!CommonUtils.isEmpty(cards)) {
            for (SmartViewCardInfo cardInfo : cards) {
                long cardMax = cardInfo.getMaxId();
                long cardMin = cardInfo.getMinId();

                if (cardInfo.isBlankCard()) {
                    continue;
                }
                if (cardMax != 0 || cardMin != 0) {
                    if (maxId == 0) {
                        maxId = cardMax;
                    } else if (maxId < cardMax) {
                        maxId = cardMax;
                    }

                    if (minId == 0) {
                        minId = cardMin;
                    } else if (minId > cardMin) {
                        minId = cardMin;
                    }
                }
            }
        }
    }

    /**
     * TYPE_LOAD_NEW removes the first CARD_BLANK card from the top, and TYPE_LOAD_MORE the last one
     * from the bottom. Any other request type, or no match, calls back at once with a null
     * animation and -1.
     */
    public void removeFirstBlankCard(FeedListBase.RequestType requestType, AnimationCallback animationCallback) {

        int index = -1;
        if (requestType == FeedListBase.RequestType.TYPE_LOAD_NEW) {
            for (int i = 0, len = items.size(); i < len; i++) {
                SmartViewCardInfo blankCardInfo = items.get(i);
                if (blankCardInfo.getSmartViewType() == AceModel.CARD_BLANK) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                animationCallback.onAnimationEnd(null, -1);
            } else {
                removeBlankCardAt(index, animationCallback);
            }
        } else if (requestType == FeedListBase.RequestType.TYPE_LOAD_MORE) {
            // Searching from the end finds the last blank card.
            for (int i = items.size() - 1; i >= 0; i--) {
                SmartViewCardInfo blankCardInfo = items.get(i);
                if (blankCardInfo.getSmartViewType() == AceModel.CARD_BLANK) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                animationCallback.onAnimationEnd(null, -1);
            } else {
                removeBlankCardAt(index, animationCallback);
            }
        } else {
            animationCallback.onAnimationEnd(null, -1);
        }
    }

    /**
     * Stores the index in the callback so the end of the animation can report it. The list
     * position adds the header views: with 2 headers and index 5 it is 7, and if rows 3 to 10 are
     * visible, the child at 7 - 3 = 4 is collapsed. A blank card above or below the visible rows
     * reports its index at once with a null animation.
     */
    void removeBlankCardAt(int index, AnimationCallback animationCallback) {
        animationCallback.position = index;
        int headerCount = listView.getHeaderViewsCount();
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        int listPosition = headerCount + index;//blankcard位置

        LogPrinter.logInfo("SmartViewCardAdapter", "listPosition:" + listPosition
        + ",firstPosition:" + firstPosition  + ",lastPosition" + lastPosition);

        if (listPosition < firstPosition) {
            //上上上，返回给修改index
            CommonUtils.showShortToast("上上上BlankCard在屏幕上方显示");
            listView.getChildAt(0);
            animationCallback.onAnimationEnd(null, index);
        } else if (listPosition > lastPosition) {
            //下下下，返回给修改index

            CommonUtils.showShortToast("下下下BlankCard不在屏幕下方显示");

            animationCallback.onAnimationEnd(null, index);
        } else {

            CommonUtils.showShortToast("删除BlankCard,执行动画");

            View removeView = listView.getChildAt(listPosition - firstPosition);
            animateCollapse(removeView, animationCallback);
        }

    }

    /**
     * 将View的高度缩到1像素，结束后回调保存的位置
     */
    void animateCollapse(final View itemView, final AnimationCallback animationCallback) {
        // A missing child view reports -1 without animating.
        if (itemView == null) {
            animationCallback.onAnimationEnd(null, -1);
        } else {
            int originalHeight = itemView.getHeight();
            final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

            // Over 400 ms the height steps from the current height down to 1 pixel, with
            // layoutParams.height rewritten on each frame. The view is left at that height, and
            // the end listener reports the index stored by removeBlankCardAt.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(originalHeight, 1);
            valueAnimator.setDuration(400);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    layoutParams.height = value.intValue();
                    itemView.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationCallback.onAnimationEnd(animation, animationCallback.position);
                }

            });
            valueAnimator.start();
        }
    }

    /**
     * Must be set before removeBlankCardAt runs, since that method reads the header count, the
     * visible range and the child views from it.
     */
    public SwipeListView listView;



    /**
     * onAnimationEnd gets -1 when no card was removed, otherwise the adapter index. animation is
     * null when no animation ran.
     */
    public abstract static class AnimationCallback {

        /**
         * Set only by removeBlankCardAt and read back when the collapse animation ends; the
         * enclosing adapter can reach it even though it is private.
         */
        private int position;

        public abstract void onAnimationEnd(Animator animation, int index);
    }

}
