/*
 * Shows a web page in a screen that can be closed by swiping from anywhere. onCreate takes the url
 * from a hierarchical data Uri's "url" query parameter, or from intent extras along with title and
 * flags, then adds an OperationEventFragment with that title and url. The fragment reports back
 * through the listener methods. onPageLoaded seeds the history list with the first page,
 * shouldOverrideUrl appends later pages, and onBackPressed removes one entry each time the web
 * view steps back. The title bar's text button is shown while history has more than one entry and
 * hidden when stepping back leaves no more to return to.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.operation.OperationEventFragment;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.sina.app.weiboheadline.view.title.WebviewTitleView;
import com.sina.app.weiboheadline.web.WebFragment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 运营页面
 * 支持滑动返回
 *
 */
public class OperationEventDetailActivity extends SwipeActivity implements WebFragment.OnFragmentInteractionListener {

    /**
     * Stays "" on the data-Uri path, so the title bar keeps its layout default until a page title
     * arrives through onTitleReceived.
     */
    private String title = "";
    private String url = "";
    /**
     * Only the intent-extras path can set this to false; the data-Uri path always lets page titles
     * replace the bar text.
     */
    private boolean titleCanBeOverridden = true;
    /**
     * Picks what the title bar's back button does: true walks web history through onBackPressed,
     * false finishes at once.
     */
    private boolean fromFreshNews;
    WebviewTitleView titleView;
    
    ProgressBar progressBar;

    private String currentUrl;

    /**
     * Ordered trail of visited urls with the latest one last; onPageLoaded and shouldOverrideUrl
     * append to it and onBackPressed pops it.
     */
    public List<String> history = new ArrayList<String>();
    /**
     * Reset to false by every onPageLoaded, so shouldOverrideUrl records a url only while this
     * flag has been set true again since the last load.
     */
    public boolean canRecordHistory = false;

    WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setSwipeAnyWhere(true);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // getQueryParameter throws on opaque URIs, so only hierarchical ones are read here; any
        // other case, including no Uri, falls back to the extras.
        if (uri != null && uri.isHierarchical()) {
            url = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                url = URLDecoder.decode(url);
            }
        } else {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            fromFreshNews = intent.getBooleanExtra("from_fresh_news", false);
            titleCanBeOverridden = intent.getBooleanExtra("title_can_be_overridden", true);
        }

        // titleView is looked up before the fragment is committed, because onTitleReceived and the
        // history callbacks write to it.
        titleView = (WebviewTitleView) findViewById(R.id.gt_title_view);
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitleName(title);
        }
        titleView.setBackBtnImageResource(GeneralTitleView.grayBackResId);
        titleView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromFreshNews) {
                    onBackPressed();
                } else {
                    ActivityUtils.finishWithSlideAnimation(thisContext);
                }
            }
        });
        
        progressBar = (ProgressBar) findViewById(R.id.web_loading_progress_bar);
        progressBar.setProgress(0);

        webFragment = OperationEventFragment.newInstance(new OperationEventFragment(), title, url);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_web_container, webFragment).commit();
    }

    @Override
    public void swipeFinish() {
        ActivityUtils.finishWithSlideAnimation(thisContext);
    }

    /**
     * Takes one web step back if the fragment can. historyCount is read before the removal, so
     * [A,B] gives count 2, drops B and leaves [A]. The text button is hidden when the count was 1
     * or when the web view can go back no further. When goBack returns false, the screen finishes
     * instead.
     */
    @Override
    public void onBackPressed() {

        int historyCount = history.size();

        if (!webFragment.goBack()) {
            ActivityUtils.finishWithSlideAnimation(thisContext);
            return;
        } else {
            if (historyCount > 0) {
                history.remove(historyCount - 1);
            }
            if (historyCount == 1 || !webFragment.getWebView().canGoBack()) {
                titleView.setTextButtonVisibility(false);
            }
            return;
        }
    }

    @Override
    public void onUriOpen(Uri uri) {
        String host = uri.getAuthority();
    }

    /**
     * Ignores page titles when the caller asked for a fixed title.
     */
    @Override
    public void onTitleReceived(String title) {
        if (titleCanBeOverridden) {
            titleView.setTitleName(title);
        }
        return;
    }

    /**
     * Only the first loaded page enters history, because the list must be empty; later loads just
     * update currentUrl.
     */
    @Override
    public void onPageLoaded(WebView view, String url) {
        canRecordHistory = false;
        currentUrl = url;
        if (!TextUtils.isEmpty(currentUrl) && history.isEmpty()) {
            history.add(currentUrl);
        }
    }

    /**
     * Records the url only while recording is enabled and the hit result under the tap counts as
     * navigable. A url equal to the last entry is skipped, so repeated requests for one page
     * collapse: [A] plus a tap to B gives [A,B] and shows the button. Always returns false.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        currentUrl = url;
        if (!TextUtils.isEmpty(currentUrl) && canRecordHistory) {
            if (isNavigableHitResult(view.getHitTestResult())) {
                if (history.isEmpty()
                        || !history.get(history.size() - 1).equals(currentUrl)) {
                    history.add(currentUrl);
                }
            }
        }
        if (history.size() > 1) {
            titleView.setTextButtonVisibility(true);
        }
        return false;
    }

    /**
     * Task membership is read before super.finish, while this activity is still in the task, and
     * decides whether to return to the main tab afterwards.
     */
    @Override
    public void finish() {
        boolean fromSlideBack = ActivityUtils.isSingleActivityTask();
        super.finish();
        if (fromSlideBack) {
            ActivityUtils.backToMainTab();
        }
    }

    /**
     * A null result is rejected. UNKNOWN_TYPE is accepted even without an extra. Anchor,
     * image-anchor and image hits are accepted only with a non-empty extra, and every other type
     * is rejected.
     */
    public boolean isNavigableHitResult(WebView.HitTestResult hitResult) {
        if (hitResult == null) {
            return false;
        }
        String extra = hitResult.getExtra();
        int type = hitResult.getType();
        if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
            return true;
        } else if (!TextUtils.isEmpty(extra)
                && type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            return true;
        } else if (!TextUtils.isEmpty(extra)
                && type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return true;
        } else if (!TextUtils.isEmpty(extra)
                && type == WebView.HitTestResult.IMAGE_TYPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A hidden bar is shown again from 0 before the new value is applied. Reaching 100 hides it,
     * so calls of 40 then 100 then 10 show the bar, hide it, then show it again from 0.
     */
    public void updateProgress(int newProgress) {
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        progressBar.setProgress(newProgress);

        if (progressBar.getProgress() == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
