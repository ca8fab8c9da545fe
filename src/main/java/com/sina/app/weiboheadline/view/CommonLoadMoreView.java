/*
 * A list footer that shows one of four text modes (more, loading, no data, network error), with a
 * progress bar only while loading. The one-argument constructor inflates the default layout and
 * finds the text and progress views. The text setters store new resource ids that later mode calls
 * use.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.NetworkUtils;

/**
 * Only the one-argument constructor looks up progressBar and moreText. The mode methods and
 * setters need both to be set.
 */
public class CommonLoadMoreView extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView moreText;
    int moreTextRes = R.string.more;
    int loadingTextRes = R.string.doing_update;
    int noDataTextRes = R.string.temp_no_data;
    int netErrorTextRes = R.string.video_net_error;

    /**
     * Fills the parent's width and wraps its content height, then inflates layoutRes into this
     * view.
     */
    public CommonLoadMoreView(Context context, @LayoutRes int layoutRes) {
        super(context);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(context, layoutRes, this);
    }

    public CommonLoadMoreView(Context context) {
        this(context, R.layout.layout_view_load_more);
        progressBar = (ProgressBar) findViewById(R.id.more_progress);
        moreText = (TextView) findViewById(R.id.more_text);
        setNormalMode();
    }

    public void setText(int strId) {
        moreText.setText(strId);
    }

    public void setLoadingMode() {
        moreText.setText(loadingTextRes);
        moreText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setNormalMode() {
        moreText.setText(moreTextRes);
        moreText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The no-data text shows only while a network is connected. Offline, the normal "more" text
     * stays so the user can try again.
     */
    public void setNoDataMode() {
        if (NetworkUtils.isAnyNetworkConnected(getContext())) {
            moreText.setText(noDataTextRes);
        } else {
            moreText.setText(moreTextRes);
        }
        moreText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void setNetErrorMode() {
        moreText.setText(netErrorTextRes);
        moreText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The new text applies at once and also to later setNormalMode calls. The other text setters
     * only store the id for the next mode switch.
     */
    public void setLoadMoreText(int moreTextId) {
        moreTextRes = moreTextId;
        moreText.setText(moreTextRes);
    }

    public void setTextColor(int colorId) {
        moreText.setTextColor(colorId);
    }

    public void setLoadingText(int LoadingTextId) {
        loadingTextRes = LoadingTextId;
    }

    public void setNoDataText(int noDataTextId) {
        noDataTextRes = noDataTextId;
    }
    public void setNetErrorText(int netErrorTextId) {
        netErrorTextRes = netErrorTextId;
    }
}
