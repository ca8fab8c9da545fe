/*
 * Shows a horizontal, snapping carousel of related articles inside a feed card. bindFavorPage
 * inflates the layout and calls refresh(), which finds the RecyclerView and sets its layout
 * manager, snap helper, scroll listener, size, adapter and spacing. bindCard uses adapter and
 * recyclerView, so it must run after that. The adapter holds the same articles list, so bindCard
 * refills the list in place and notifies the adapter. Whenever scrolling stops, the position is
 * stored in CardViewCache under cardInfo.mObjectId and read back on each bind, so a reused view
 * returns to where that card was left.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.adapter.RelativeRecommendAdapter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendArticle;
import com.sina.app.weiboheadline.utils.CardViewCache;
import com.sina.app.weiboheadline.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CardRelativeRecommendView extends BaseCardView{
    /**
     * This instance is handed to the adapter and is never replaced, only cleared and refilled.
     */
    private List<RelativeRecommendArticle> articles = new ArrayList<>();
    private RecyclerView recyclerView;
    private RelativeRecommendAdapter adapter;

    public CardRelativeRecommendView(Context context) {
        super(context);
    }

    public CardRelativeRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindContent() {

    }

    @Override
    protected void bindFavorPage(CardBackground cardBackground) {
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(cardBackground.getBackgroundRes());
        setPadding(0, (int)getResources().getDimension(R.dimen.card_view_padding_top), 0, 0);
        View.inflate(getContext(), R.layout.card_relative_recommend, innerLayout);
        refresh();
    }

    @Override
    protected void bindCard(FeedCard feedCard) {
        articles.clear();
        // addAll throws on a null list, so relativeRecommendArticleList must be non-null.
        articles.addAll(cardInfo.relativeRecommendArticleList);
        adapter.notifyDataSetChanged();
        // The jump restores the cached position without animation; the one-pixel smooth scroll
        // then ends in the idle state, so the listener saves the position again.
        recyclerView.scrollToPosition(getSnapPosition());
        recyclerView.smoothScrollBy(1, 0);
    }

    @Override
    public void setTitleTextReadColor(PageCardInfo pageCardInfo) {

    }

    @Override
    public void refreshFavor() {

    }


    /**
     * Builds the carousel; each call adds another scroll listener and item decoration to the
     * RecyclerView it finds.
     */
    private void refresh() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);

        recyclerView = (RecyclerView)findViewById(R.id.card_relative_recommend_recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);

        final FlingSnapHelper flingSnapHelper = new FlingSnapHelper();
        flingSnapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saved only once scrolling settles; if no item is fully visible,
                // findFirstCompletelyVisibleItemPosition returns -1 and that value is stored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager =
                            (LinearLayoutManager)(recyclerView.getLayoutManager());
                    layoutManager.findFirstCompletelyVisibleItemPosition();
                    // remember the snapped position so it is restored on rebind
                    CardViewCache.setPosition(cardInfo.mObjectId,
                            layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });

        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is two screen widths plus 5dp, scaled by 16:9, plus 60dp; with width 1080 and 3x
        // density, (2160 + 15) / 1.7777778 = 1223.4, truncated to 1223, plus 180 gives 1403.
        lp.height = (int)((BaseConfig.screenWidth * 2 + DisplayUtils.dpToPx(5)) / 1.7777778f) + DisplayUtils.dpToPx(60);
        recyclerView.setLayoutParams(lp);

        adapter = new RelativeRecommendAdapter(context, this, articles);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(context,
                LinearLayoutManager.HORIZONTAL, DisplayUtils.dpToPx(5));
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Reads the position saved by the idle scroll listener for this card's mObjectId.
     */
    private int getSnapPosition() {
        return CardViewCache.getPosition(cardInfo.mObjectId);
    }

}
