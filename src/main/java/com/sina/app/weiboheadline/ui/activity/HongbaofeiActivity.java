/*
 * Page that shows a web address in a WebView, taking the address from the launching intent's url
 * extra, with JavaScript and DOM storage on and a transparent background. Both the back key and
 * the on-screen back button go through onBackPressed, which starts MainTabActivity and then
 * finishes, so leaving always lands on the main tabs.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;

public class HongbaofeiActivity extends BaseActivity implements View.OnClickListener{
    private WebView webView;
    private TextView backButton;
    private String title;
    private String url;

    WebChromeClient chromeClient = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hongbaofei);

        webView = (WebView) findViewById(R.id.hongbao_webview);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setDomStorageEnabled(true);
        // Zero alpha makes the WebView see-through, so the layout behind it shows until the page
        // paints.
        webView.setBackgroundColor(0x00000000);
        webView.setWebChromeClient(chromeClient);

        backButton = (TextView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent();
        backIntent.setClass(this, MainTabActivity.class);
        startActivity(backIntent);
        finish();
        // An enter value of 0 means no animation for the incoming screen; only this page's exit
        // animation plays.
        overridePendingTransition(0, R.anim.finish_translate_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
