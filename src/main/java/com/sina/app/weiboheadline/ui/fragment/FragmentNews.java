/*
 * Opens the article's article_url in a WebView with JavaScript on. Both onCreateView and
 * setArticle call loadUrl, because either the view or the article may arrive first. The page loads
 * only once both exist and the URL is non-empty. handleBack steps back through the page history
 * first, then hands control to the host activity.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.app.weiboheadline.ui.activity.EssayActivity;
import com.sina.app.weiboheadline.ui.model.Article;

/**
 * 旧正文页的第 0 页：在网页里打开文章的原文地址（article_url）
 */
public class FragmentNews extends BaseFragment {

    public WebView contentView;

    private Article article;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new WebView(thisContext);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.setWebViewClient(new WebViewClient());
        loadUrl();
        return contentView;
    }

    /**
     * 文章取到后设置；页面已建好时立即打开原文
     */
    public void setArticle(Article article) {
        this.article = article;
        loadUrl();
    }

    private void loadUrl() {
        if (contentView != null && article != null && !TextUtils.isEmpty(article.getArticle_url())) {
            contentView.loadUrl(article.getArticle_url());
        }
    }

    /**
     * 返回键：网页能后退就后退；否则有正文页签时回到正文，只有这一页时关闭
     */
    public void handleBack() {
        // contentView is null after onDestroyView, so this runs only while the view exists.
        if (contentView.canGoBack()) {
            contentView.goBack();
        } else if (((EssayActivity) thisContext).contentPager.getAdapter().getCount() > 1) {
            ((EssayActivity) thisContext).showArticleTab();
        } else {
            thisContext.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After destroy the field is cleared, so a later setArticle skips loading into the
        // destroyed WebView.
        contentView.destroy();
        contentView = null;
    }
}
