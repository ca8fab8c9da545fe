/*
 * Base for weibo-style fresh-news cards: it inflates a shared frame with a top line, a divider and
 * a root layout, and leaves the card body to subclasses. inflateViews runs the subclass's
 * inflateOnce, then attaches the root click listener and creates the title bar and time header
 * helpers. updateViews binds those helpers and the visibility flags before calling the subclass's
 * bindCard. A tap on the card opens its URL in a detail screen.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.ForwardCardInfo;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.UiUtils;

public abstract class FNWeiboCardView extends FNBaseCardView<ForwardCardInfo> {

    protected LinearLayout rootLayout;

    private View topLine;
    private FreshNewsTitleBar headerBinder;
    private FNCardHeaderHelper timeHeader;
    private View divider;

    public FNWeiboCardView(@NonNull Context context) {
        this(context, null);
    }

    public FNWeiboCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The base layout is inflated into this view at construction, so rootLayout exists before
        // any subclass inflateOnce adds content to it.
        View.inflate(context, R.layout.card_fn_base_weibo, this);
        setOrientation(VERTICAL);
        rootLayout = (LinearLayout) findViewById(R.id.ll_card_fn_weibo_root);
        topLine = findViewById(R.id.card_fn_weibo_top_line);
        divider = findViewById(R.id.card_fn_weibo_divider);
    }

    @Override
    protected final void inflateViews(ForwardCardInfo item) {
        // The helpers are created after inflateOnce, so their view lookups also find the views the
        // subclass inflated.
        inflateOnce();
        rootLayout.setOnClickListener(new CardClickListener());
        headerBinder = new FreshNewsTitleBar(this);
        timeHeader = new FNCardHeaderHelper(this);
    }

    @Override
    protected final void updateViews(CardParams params) {
        // A null params or null params.item skips all binding, leaving the previous content.
        // Binding then reads cardInfo, not params.item.
        if (params == null || params.item == null)
            return;
        headerBinder.bindData(cardInfo);
        // params.viewType becomes the time header's display mode: 0, 1 or any other value.
        timeHeader.bindHeader(cardInfo, params.viewType);
        // showAvatar drives the top line, and showTitle drives the divider.
        setTopLineVisible(params.showAvatar);
        setDividerVisible(params.showTitle);
        bindCard(params);
    }


    protected abstract void inflateOnce();

    protected abstract void bindCard(CardParams params);


    public void setTopLineVisible(boolean show) {
        if (show) {
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
        }
    }

    public void setDividerVisible(boolean show) {
        if (show) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean performClick() {
        return rootLayout.performClick();
    }

    private class CardClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Rapid repeated taps and cards without a URL are ignored.
            if (UiUtils.isRapidClick())
                return;
            String url = cardInfo.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Activity activity = HeadlineApplication.getInstance()
                    .getCurrentActivity();
            Intent It = new Intent(HeadlineApplication.getInstance()
                    .getCurrentActivity(), OperationEventDetailActivity.class);
            It.putExtra("url", url);
            ActivityUtils.startWithSlideAnimation(activity, It);
        }
    }
}
