/*
 * Shows a web page in a swipe-dismissable screen, taking the title and url from the launching
 * intent. It adds a WebFragment to the container and covers it with a loading view. When the
 * device is offline, that view shows a no-network page, and tapping it retries once the network is
 * back. Back presses step through web history first, and non-empty page titles replace the title
 * bar text.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.sina.app.weiboheadline.web.WebFragment;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

public class AboutActivity extends SwipeActivity implements WebFragment.OnFragmentInteractionListener {

    GeneralTitleView titleView;
    WebFragment webFragment;
    LoadingInterface loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setSwipeAnyWhere(true);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        titleView = (GeneralTitleView) findViewById(R.id.gt_title_view);
        titleView.setTitleName(title);
        titleView.setBackBtnImageResource(R.drawable.activity_title_bar_gray_back);
        titleView.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingView = (LoadingInterface) findViewById(R.id.lif_loading_interface);
        loadingView.showPage(PageStyle.AboutActivity);
        // The fragment is added even when offline, so the retry handler can later call reload on
        // it.
        webFragment = WebFragment.newInstance(new WebFragment(), title, url, true);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_web_container, webFragment).commit();
        // Network is checked only once, at creation; when it is available the loading view is
        // hidden at once and this class never shows it again.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            loadingView.showNoNet();
            loadingView.setLoadingListener(new LoadingInterface.LoadingListener() {
                @Override
                public void onNoNetViewClicked() {
                    // A tap while still offline leaves the no-network page in place, so the user
                    // can tap again later.
                    if (NetworkUtils.isNetworkAvailable(appContext)) {
                        loadingView.setVisibility(View.GONE);
                        webFragment.reload();
                    }
                }

                @Override
                public void onNoDataViewClicked() {

                }

                @Override
                public void onErrorViewClicked() {
                }
            });
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void swipeFinish() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only when goBack reports false does the default back handling run and close the
        // activity.
        if (!webFragment.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Back presses, swipes and the title bar back button all end here, so every exit uses the
        // same slide animation.
        overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Always false, so this activity takes over no URL.
        return false;
    }

    @Override
    public void onUriOpen(Uri uri) {
        uri.getAuthority();
    }

    @Override
    public void onTitleReceived(String title) {
        // A null or empty title keeps the one passed in the intent.
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitleName(title);
        }
    }
}
