/*
 * Shows the article-offline state. initView inflates its layout, swaps the icon for one page style
 * and starts hidden. Each dispatched LoadInfo then toggles its visibility through
 * VisibilityController and may replace its two texts.
 */
package com.sina.app.weiboheadline.widget.loading.stateview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.widget.loading.LoadType;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;
import com.sina.app.weiboheadline.widget.loading.visibility.VisibilityController;

/**
 * 文章下架的loadingView
 */

public class LoadStateArticleOffline extends BaseLoadState {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    public LoadStateArticleOffline(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        inflate(context, R.layout.load_state_article_offline, this);

        iconView = (ImageView) findViewById(R.id.exclamation_down_article);
        subtitleView = (TextView) findViewById(R.id.tv_down_article_text2);
        titleView = (TextView) findViewById(R.id.tv_down_article_text);

        updateImage();

        setVisibility(GONE);
    }

    /**
     * Only GroupNewsFragment gets a different icon; for every other style resId stays 0 and the
     * layout's own image remains.
     */
    private void updateImage() {
        if (pageStyle != null) {
            int resId = 0;
            if (pageStyle == PageStyle.GroupNewsFragment) {
                resId = R.drawable.emptystates_article;
            }

            if (resId > 0) {
                iconView.setImageResource(resId);
            }
        }
    }

    @Override
    public void applyLoadInfo(LoadingInterface.LoadInfo info) {
        VisibilityController.getInstance().applyVisibility(this, info);

        String title = info.getTitle();
        String message = info.getMessage();
        // Texts change only when both values are non-empty, so a LoadInfo from showLoadType or
        // showOffline() leaves the previous texts in place. The check runs even when this view is
        // being hidden.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            setTexts(title, message);
        }
    }

    @Override
    public void setLoadingListener(LoadingInterface.LoadingListener listener) {

    }

    @Override
    public LoadType getChildLoadType() {
        return LoadType.ArticleOffline;
    }

    private void setTexts(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);

    }

}
