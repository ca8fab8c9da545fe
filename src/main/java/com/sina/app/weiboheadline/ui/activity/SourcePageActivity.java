/*
 * In-app browser for an address passed as source_url. The title bar shows its domain, a progress
 * bar tracks loading, and back, forward, reload and stop icons drive the WebView. Links clicked
 * inside the page load in the same WebView. Addresses whose domain contains either of two weibo
 * hosts get two fixed query parameters appended before loading. Reload and stop swap visibility
 * with each other, and reaching 100 percent progress switches back to the reload icon.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.SdkRequestUtils;

import java.net.URL;

public class SourcePageActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    String sourceUrl;
    ProgressBar progressBar;
    ImageView backButton;
    ImageView forwardButton;
    private ImageView reloadButton;
    private ImageView stopButton;
    TextView titleView;
    private View backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_page);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setFocusable(true);
        titleView.setClickable(true);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // A maximum of 100 matches the 0 to 100 range that WebChromeClient reports.
        progressBar.setMax(100);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar and the stop icon hide and reload shows. Any lower value makes
                // the bar visible again, so a reload shows progress anew.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    reloadButton.setVisibility(View.VISIBLE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        forwardButton = (ImageView) findViewById(R.id.forward);
        forwardButton.setOnClickListener(this);

        reloadButton = (ImageView) findViewById(R.id.reload);
        reloadButton.setOnClickListener(this);

        stopButton = (ImageView) findViewById(R.id.stop);
        stopButton.setOnClickListener(this);

        backView = findViewById(R.id.title_bar);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            sourceUrl = intent.getStringExtra("source_url");
            titleView.setText(SdkRequestUtils.getDomain(sourceUrl));
            if (SdkRequestUtils.getDomain(sourceUrl).contains("weibo.com")
                    || SdkRequestUtils.getDomain(sourceUrl).contains("m.weibo.cn")) {
                try {
                    String query = new URL(sourceUrl).getQuery();
                    if(!TextUtils.isEmpty(query)){
                        webView.loadUrl(sourceUrl+"&wm=3258_0023&from=wap");
                    } else {
                        webView.loadUrl(sourceUrl+"?wm=3258_0023&from=wap");
                    }
                } catch (Exception e){
                    webView.loadUrl(sourceUrl+"?wm=3258_0023&from=wap");
                }
            } else {
                // Addresses on any other host load unchanged.
                webView.loadUrl(sourceUrl);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        if (KeyEvent.KEYCODE_BACK == keycode) {
        }
        // Every key, back included, goes to the default dispatch; web history is walked only
        // through the back and forward icons.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.back:
		// Back and forward act only when the WebView's history allows; otherwise the tap does
		// nothing.
		if (webView.canGoBack()) {
			webView.goBack();
		}
		break;
	case R.id.forward:
		if (webView.canGoForward()) {
			webView.goForward();
		} else {
			break;
		}
		break;
	case R.id.reload:
		// Stop replaces reload while reloading, and onProgressChanged swaps them back at 100.
		stopButton.setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.GONE);
		webView.reload();
		break;
	case R.id.stop:
		// Stop swaps the icons itself rather than waiting for a progress callback.
		stopButton.setVisibility(View.GONE);
		webView.stopLoading();
		reloadButton.setVisibility(View.VISIBLE);
		break;
	default:
		break;
	}
    }
}
