/*
 * Shows recommended pictures as a two-column grid inside the image viewer and can reload them
 * through the hosting ImageViewerActivity. When no network is connected at construction, an error
 * layout is shown; tapping it shows the progress bar and passes successListener and errorListener
 * to the activity's fetchRecommendPics. The success listener refills picList in place and notifies
 * the adapter, and either listener hides the progress bar. Tapping a picture opens a new
 * ImageViewerActivity for it and finishes the current one 50 ms later. The Context must be an
 * ImageViewerActivity, because the click paths cast it.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.response.RecommendPicResult;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.recommend.RecommendPicAdapter;
import com.sina.app.weiboheadline.ui.model.RecommendPic;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.widget.LoadingProgressBar;

import java.util.ArrayList;

public class ImageViewerRecommendItemView extends RelativeLayout {
    /**
     * Tag for the LogPrinter messages from both network listeners.
     */
    private String logTag = "ImageViewerRecommendItemView";

    private Context context;
    private RecyclerView recyclerView;
    private RecommendPicAdapter adapter;
    /**
     * Also read by position in the item-click listener, so it must match what the grid shows.
     */
    private ArrayList<RecommendPic> picList = new ArrayList<RecommendPic>();
    /**
     * Passed once to progressBar.updateProgress in initView and never changed.
     */
    private int progressMax = 10;
    private View gradientView;
    private LoadingProgressBar progressBar;
    private RelativeLayout errorLayout;

    HttpSuccessListener<RecommendPicResult> successListener = new HttpSuccessListener<RecommendPicResult>() {
        @Override
        public void onSuccess(RecommendPicResult response) {
            handleResult(response);
        }
        public void handleResult(RecommendPicResult result) {
            // A null or unsuccessful result only logs, so the grid keeps its current pictures.
            if (result == null || !result.isSucess()) {
                LogPrinter.logInfo(logTag, "请求失败");
            } else {
                picList.clear();
                // A successful result with null data leaves the grid empty, because the list was
                // already cleared.
                if (result.data != null) {
                    picList.addAll(result.data);
                }
                // The adapter shares this list, so it is notified after every successful update.
                adapter.notifyDataSetChanged();
            }
            // Runs on both branches, so the overlays close even when the request failed.
            progressBar.setVisibility(GONE);
            errorLayout.setVisibility(GONE);
        }
    };

    /**
     * Hides only the progress bar; errorLayout keeps its visibility and stays tappable for another
     * attempt if it is shown.
     */
    HttpErrorListener errorListener = new HttpErrorListener() {
        @Override
        public void onError(NetError error) {
            // Concatenating with "" turns a null error into the text "null" rather than throwing.
            LogPrinter.logInfo(logTag, "" + error);

            progressBar.setVisibility(GONE);

        }
    };

    public ImageViewerRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ImageViewerRecommendItemView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Only this constructor copies in an initial list; the pager's own list is left untouched.
     */
    public ImageViewerRecommendItemView(Context context, ArrayList<RecommendPic> picList) {
        super(context);
        this.context = context;
        // The copy happens before initView, so the adapter is built with these initial pictures.
        this.picList.addAll(picList);
        initView();

    }

    private void initView() {

        // Inflation must come first, because every findViewById below depends on it.
        inflate(getContext(), R.layout.vw_recommend_imagerviewer_item, this);
        recyclerView = (RecyclerView) findViewById(R.id.pic_grid_recyler);
        gradientView = findViewById(R.id.gradient_View);
        progressBar = (LoadingProgressBar) findViewById(R.id.lpb_Progress);
        progressBar.updateProgress(progressMax);

        errorLayout = (RelativeLayout) findViewById(R.id.rl_Error);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar becomes visible before the request and is hidden again by either
                // listener; the cast on the next line fails if the Context is not an
                // ImageViewerActivity.
                progressBar.setVisibility(VISIBLE);
                ((ImageViewerActivity) context).fetchRecommendPics(successListener, errorListener);

            }
        });


        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RecommendPicAdapter(picList);
        recyclerView.setAdapter(adapter);

        // Both spacing values are dimension resources converted to pixels and passed to the grid
        // decoration.
        int itemLeftSpanSpace = getResources().getDimensionPixelSize(R.dimen.recycler_item_left_space);
        int itemTopSpanSpace = getResources().getDimensionPixelSize(R.dimen.recycler_item_top_space);
        recyclerView.addItemDecoration(new GridSpacingDecoration(itemLeftSpanSpace, itemTopSpanSpace));


        adapter.setOnItemClickListener(new RecommendPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position is used directly as an index into picList.
                RecommendPic recommendPic = picList.get(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), ImageViewerActivity.class);
                intent.putExtra("extra_oid", recommendPic.getOid());
                intent.putExtra("key_extra_puicode", "10000289");
                intent.putExtra("extra_mid", recommendPic.getMid());
                intent.putExtra("article_id", recommendPic.getArticle_id());
                intent.putExtra("from_push", 2);

                // The new viewer starts first, and the current activity is finished after a 50 ms
                // delay on the Handler of the calling thread's Looper.
                ActivityUtils.startWithoutAnimation((ImageViewerActivity) context, intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtils.finishWithoutAnimation((ImageViewerActivity) context);
                    }
                }, 50);

            }
        });


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false only once the grid can scroll no further down,
                // so the gradient shows only at the bottom.
                if (!ImageViewerRecommendItemView.this.recyclerView.canScrollVertically(1)) {
                    gradientView.setVisibility(VISIBLE);
                } else {
                    gradientView.setVisibility(GONE);
                }
            }
        });

        // Network is checked once at construction, and only this check decides the initial error
        // layout.
        if (NetworkUtils.isAnyNetworkConnected(context)) {
            errorLayout.setVisibility(GONE);
        } else {
            errorLayout.setVisibility(VISIBLE);
        }

    }



}
