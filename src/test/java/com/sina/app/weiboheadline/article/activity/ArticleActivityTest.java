package com.sina.app.weiboheadline.article.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.article.controller.ArticleDataController;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 11: the article page opened by its weiboheadlines://articleShow link loads the article from the server. */
public class ArticleActivityTest extends ScreenTest {

    @Test
    public void theArticleShowLinkLoadsTheArticle() throws Exception {
        ArticleActivity activity = open("weiboheadlines://articleShow?oid=1000000001", ArticleActivity.class);
        final ArticleDataController data = (ArticleDataController) activity.getArticleDataController();
        assertTrue(waitFor(() -> data.getArticle() != null));
        assertEquals("城市地铁新线迎来新进展", data.getArticle().getTitle());
        // the page is revealed by the enter animation once the window has focus
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rt_article_view).getVisibility());
        // the page's H5 template, copied from the app's assets, is what the article's WebView loads
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.flash_webview)).getChildAt(0);
        File template = new File(activity.getFilesDir(), "article/article.html");
        assertTrue(waitFor(() -> ("file://" + template.getAbsolutePath()).equals(shadowOf(page).getLastLoadedUrl())));
        assertTrue(new String(Files.readAllBytes(template.toPath()), "UTF-8").contains("function runEngine("));
    }

    /** Job 12: a guest's like on the bottom bar signs in first, then likes; a favourite reaches the server too. */
    @Test
    public void theBottomBarLikesAfterSignInAndFavours() throws Exception {
        ArticleActivity page = open("weiboheadlines://articleShow?oid=1000000001", ArticleActivity.class);
        assertTrue(waitFor(() -> page.getArticleDataController().getArticle() != null));
        page.findViewById(R.id.like_icon).performClick();
        Intent login = next(page);
        Thread.sleep(400); // taps closer together are dropped
        start(login, ActivityLoginDelegate.class);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().cancel(); // the first like's guide, closed
        served("articles/like", "object_id=1000000001");

        Thread.sleep(400);
        page.findViewById(R.id.collect_icon).performClick();
        ShadowDialog.getLatestDialog().cancel(); // the first favourite's guide, closed
        served("favor/add", "object_id=1000000001");
    }
}
