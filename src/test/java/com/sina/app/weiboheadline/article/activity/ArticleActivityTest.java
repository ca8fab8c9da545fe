package com.sina.app.weiboheadline.article.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.fragment.MainVideoFragmentTest;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.ArticleFeedbackActivity;
import com.sina.app.weiboheadline.video.VideoPlayManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The article page opened by its weiboheadlines://articleShow link loads the article from the server. */
public class ArticleActivityTest extends ScreenTest {

    @Test
    public void theArticleShowLinkLoadsTheArticle() throws Exception {
        ArticleActivity activity = loaded();
        assertEquals("城市地铁新线迎来新进展", activity.getArticleDataController().getArticle().getTitle());
        // the page is revealed by the enter animation once the window has focus
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rt_article_view).getVisibility());
        // the page's H5 template, copied from the app's assets, is what the article's WebView loads
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.flash_webview)).getChildAt(0);
        File template = new File(activity.getFilesDir(), "article/article.html");
        assertTrue(waitFor(() -> ("file://" + template.getAbsolutePath()).equals(shadowOf(page).getLastLoadedUrl())));
        assertTrue(new String(Files.readAllBytes(template.toPath()), "UTF-8").contains("function runEngine("));
    }

    /** The article page by its link, once its article has come from the server. */
    private static ArticleActivity loaded() throws Exception {
        ArticleActivity page = open("weiboheadlines://articleShow?oid=1000000001", ArticleActivity.class);
        assertTrue(waitFor(() -> page.getArticleDataController().getArticle() != null));
        return page;
    }

    /** A video card's bottom bar opens its article with the video on top; once the video frame is in place, its cover gives way to the video. */
    @Test
    public void aVideoCardOpensItsArticleWithTheVideo() throws Exception {
        RecyclerView list = MainVideoFragmentTest.videoList();
        Thread.sleep(400); // taps closer together are dropped
        list.getChildAt(0).findViewById(R.id.rl_bottom).performClick();
        // the host's copy of the thumbnail's drawing cache is the cache itself, which the card
        // recycles; the page then takes its own stand-in frame, as with no cached frame
        VideoPlayManager.getInstance().cachedBitmap = null;
        ArticleActivity page = start(next((Activity) list.getContext()), ArticleActivity.class);
        View video = page.findViewById(R.id.pre_rt_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(waitFor(() -> video.findViewById(R.id.iv_video_cover).getVisibility() == View.GONE));
        assertTrue(waitFor(() -> page.getArticleDataController().getArticle() != null));
    }

    /** A guest's like on the bottom bar signs in first, then likes; a favourite reaches the server too. */
    @Test
    public void theBottomBarLikesAfterSignInAndFavours() throws Exception {
        ArticleActivity page = loaded();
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

    /** The share panel's 反馈 opens the report screen for the article on screen, after sign-in. */
    @Test
    public void theSharePanelsFeedbackReportsTheArticle() throws Exception {
        ArticleActivity page = loaded();
        page.findViewById(R.id.forward_icon).performClick();
        ArrayList<View> items = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(items, "反馈", View.FIND_VIEWS_WITH_TEXT);
        ((View) items.get(0).getParent()).performClick();
        start(next(page), ActivityLoginDelegate.class);
        Intent report = next(page);
        assertEquals(ArticleFeedbackActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1000000001", report.getStringExtra("oid"));
    }

    /** The inline comment box posts the comment after sign-in, and the page takes the result. */
    @Test
    public void theInlineCommentBoxPostsAndThePageTakesTheResult() throws Exception {
        ArticleActivity page = loaded();
        page.findViewById(R.id.rl_comment_guide).performClick();
        ((TextView) page.findViewById(R.id.comment_input)).setText("好文章");
        page.findViewById(R.id.comment_send_btn).performClick();
        start(next(page), ActivityLoginDelegate.class);
        served("articles/create_comment", "object_id=1000000001", "text=好文章");
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null && shows(ShadowToast.getLatestToast().getView(), "评论成功")));
        assertEquals(page.getString(R.string.i_wanna_commet), ((TextView) page.findViewById(R.id.tv_comment_guide)).getText().toString());
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.flash_webview)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:fn.appendMoreComment("));
    }
}
