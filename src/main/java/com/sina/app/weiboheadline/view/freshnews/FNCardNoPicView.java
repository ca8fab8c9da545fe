/*
 * Plain-text variant of the fresh-news weibo card: it only adds the card_fn_no_pic layout under
 * the shared card body, with 4 dp of top padding. bindCard is empty, so this class binds no card
 * data of its own.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class FNCardNoPicView extends FNWeiboCardView {

    public FNCardNoPicView(@NonNull Context context) {
        super(context);
    }

    public FNCardNoPicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateOnce() {
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), R.layout.card_fn_no_pic, rootLayout);
        rootLayout.setPadding(0, DisplayUtils.dpToPx(4.0F), 0, 0);
    }

    @Override
    protected void bindCard(CardParams params) {

    }
}
