/*
 * Shows placeholder states over content inside a RelativeLayout: loading, a loading indicator,
 * error, no data, no network, and an optional down-article notice. A caller must call loadLayout
 * or loadLayoutWithMargin first, because that inflates the layout and caches the state views that
 * every show method dereferences; before that, those fields are null. Each show method makes one
 * state view visible, sets the others it handles to GONE, and makes this container visible. Clicks
 * on the error, no-data and no-net views go to the LoadingListener, if one is set.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;

public class LoadingInterface extends RelativeLayout {
    /**
     * Compared with the type argument of setDescText. Only this value updates any text.
     */
    public static int DESC_TYPE_DOWN_ARTICLE = 1;
    private final int layoutId = R.layout.layout_loading_feed_buttoned;

    View loadingView;
    View loadingIndicator;
    View errorView;
    View noDataView;
    View noNetView;


    /**
     * Optional in the inflated layout. Every use checks it for null, unlike the error, no-data and
     * no-net views.
     */
    View downArticleView;

    /**
     * May stay null. Each click handler checks for null before forwarding.
     */
    LoadingListener loadingListener;

    public LoadingInterface(Context context) {
        super(context);
    }

    public LoadingInterface(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LoadingInterface(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void loadLayout(int layoutId) {
        // Passes -1, so the top margin is set to -1 rather than left at zero.
        loadLayoutWithMargin(layoutId, -1);
    }

    public void loadLayoutWithMargin(int layoutId, int topMargin) {
        // Clears any earlier inflation, so a second call replaces the whole tree and the cached
        // fields are looked up again.
        removeAllViews();
        FrameLayout frameLayout = new FrameLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.MATCH_PARENT);
        params.topMargin = topMargin;
        frameLayout.setLayoutParams(params);
        addView(frameLayout);
        View.inflate(getContext(), layoutId, frameLayout);
        frameLayout.setBackgroundColor(getContext().getResources().getColor(R.color.window_background));
        // findViewById searches this view's whole tree, which at this point holds only the new
        // frame.
        loadingView = findViewById(R.id.view_loading);
        loadingIndicator = findViewById(R.id.viewLoading);
        errorView = findViewById(R.id.view_load_error);
        downArticleView = findViewById(R.id.view_down_article);
        // The inflated layout must contain the error, no-data and no-net views, or these
        // setOnClickListener calls throw NullPointerException.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingListener != null) {
                    loadingListener.onErrorViewClicked();
                }
            }
        });
        noDataView = findViewById(R.id.view_no_data);
        noDataView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingListener != null) {
                    loadingListener.onNoDataViewClicked();
                }
            }
        });

        noNetView = findViewById(R.id.view_no_net);
        noNetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingListener != null) {
                    loadingListener.onNoNetViewClicked();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Unlike the other show methods, this leaves loadingIndicator unchanged. It stays as it was
     * after the last call.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        if (downArticleView != null) {
            downArticleView.setVisibility(View.GONE);

        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the indicator, which is optional in the layout, and hides the full loading view.
     */
    public void showLoadingIndicator() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        if (downArticleView != null) {
            downArticleView.setVisibility(View.GONE);

        }
        setVisibility(View.VISIBLE);
    }


    public void showErrorView() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        if (downArticleView != null) {
            downArticleView.setVisibility(View.GONE);

        }
        setVisibility(View.VISIBLE);
    }


    public void showNoDataView() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        if (downArticleView != null) {
            downArticleView.setVisibility(View.GONE);

        }
        setVisibility(View.VISIBLE);
    }


    public void showNoNetView() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        if (downArticleView != null) {
            downArticleView.setVisibility(View.GONE);

        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Sets the container visible both before and after switching the child views.
     */
    public void showDownArticleView() {
        setVisibility(View.VISIBLE);
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        if (downArticleView != null) {
            downArticleView.setVisibility(View.VISIBLE);

        }
        setVisibility(View.VISIBLE);
    }

    /**
     * A negative resource id skips that text view. For example,
     * setDescText(DESC_TYPE_DOWN_ARTICLE, -1, id) changes only the tv_down_article_text view. Any
     * other type does nothing.
     */
    public void setDescText(int type, int resIdText2, int resIdText) {
        if (type == DESC_TYPE_DOWN_ARTICLE && downArticleView != null) {
            View tvText2 = downArticleView.findViewById(R.id.tv_down_article_text2);
            View tvText = downArticleView.findViewById(R.id.tv_down_article_text);
            // The instanceof test also rejects null, and it guards the cast for ids that resolve
            // to a view that is not a TextView.
            if (tvText2 != null && tvText2 instanceof TextView && resIdText2 >= 0) {
                ((TextView) tvText2).setText(resIdText2);
            }
            if (tvText != null && tvText instanceof TextView && resIdText >= 0) {
                ((TextView) tvText).setText(resIdText);
            }
        }
    }

    /**
     * Hides only the container. The child visibilities stay as they are, so a later
     * setVisibility(VISIBLE) shows the same state again.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Implemented by the owner to react to taps on the state views, typically with a retry. All
     * three callbacks run on the thread that delivers click events.
     */
    public interface LoadingListener {
        void onErrorViewClicked();

        void onNoDataViewClicked();

        void onNoNetViewClicked();
    }
}
