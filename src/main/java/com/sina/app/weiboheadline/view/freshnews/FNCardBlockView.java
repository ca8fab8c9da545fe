/*
 * Card that shows a block's name as a horizontal strip. The first bind inflates the layout, sets
 * the orientation and background color, and looks up the title view. Each bind then writes the
 * current model's block name into that view.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.BlockCardInfo;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;

public class FNCardBlockView extends FNBaseCardView<BlockCardInfo> {
    private TextView titleView;

    public FNCardBlockView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void inflateViews(BlockCardInfo blockInfo) {
        View.inflate(context, R.layout.card_fn_block, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.fresh_news_block_bg));
        titleView = (TextView) findViewById(R.id.tv_card_fn_block_name);
    }

    @Override
    protected void updateViews(CardParams cardParams) {
        // Reads the model stored by bind rather than cardParams; titleView exists because bind ran
        // the one-time inflation first.
        titleView.setText(cardInfo.getBlockName());
    }
}
