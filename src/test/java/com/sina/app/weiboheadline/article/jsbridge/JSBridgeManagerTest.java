/*
 * Drives the article page's bridge actions without running the page's script. Each test opens an
 * ArticleActivity for one article id, finds its EssayWebView, and passes action URLs straight to
 * the WebView's client. After each action, call drains pending work and returns the next activity
 * that the page or the application started, so the tests check which screen, share target or extra
 * each action produced. Server-side effects are read back with ask, using the signed-in account's
 * token. The page and web fields are shared, so openArticle must run before call, article or the
 * bridge lookup.
 */
package com.sina.app.weiboheadline.article.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.browser.view.EssayWebView;
import com.sina.app.weiboheadline.article.view.ArticleViewDialog;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.ui.activity.AccountGatherActivity;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.ArticleFeedbackActivity;
import com.sina.app.weiboheadline.ui.activity.DiscussActivity;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.ui.activity.WeiboShareActivity;
import com.sina.app.weiboheadline.ui.model.Article;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The JS-bridge actions of the article page: each call is a bridge URL (host
 * weiboheadline, the action as its path) that the page's WebView hands to the page's own
 * WebViewClient, as the template's script sends it; its message queue goes to the WebView's
 * ToutiaoJSBridge object.
 */
public class JSBridgeManagerTest extends ScreenTest {
    /**
     * The article screen under test, set by openArticle and read by call and article, so every
     * test opens an article first.
     */
    private ArticleActivity page;
    /**
     * The article's WebView, found under page's decor view; call hands bridge URLs to its client,
     * and assertions read its last loaded and evaluated JavaScript.
     */
    private EssayWebView web;

    /**
     * Each navigation action is identified by the class name of the screen it starts; keyword
     * starts nothing and is checked on the page's own pager instead.
     */
    @Test
    public void navigationActionsOpenTheirScreens() throws Exception {
        openArticle("1000000001");
        call("jsCallback"); // the page's script has run: related articles and comments load
        // goToPost starts another ArticleActivity, so the page's own class is the expected screen.
        assertEquals(ArticleActivity.class.getName(), screen(call("goToPost?index=0")));
        assertEquals(ImageViewerActivity.class.getName(), screen(call("img?index=0")));
        assertEquals(AccountGatherActivity.class.getName(), screen(call("profile")));
        assertEquals(AccountGatherActivity.class.getName(), screen(call("goProfile")));
        assertEquals(DiscussActivity.class.getName(), screen(call("loadMoreComment")));
        // The target travels percent-encoded in the type parameter; the started screen's url extra
        // must carry it decoded.
        Intent original = call("weiboOriginal?type=http%3A%2F%2F127.0.0.1%2Fpage");
        assertEquals(OperationEventDetailActivity.class.getName(), screen(original));
        assertEquals("http://127.0.0.1/page", original.getStringExtra("url"));
        // This action's effect is checked on the pager rather than on a started screen.
        call("keyword?index=0");
        assertEquals(2, ((ViewPager) page.findViewById(R.id.essay_pager)).getCurrentItem()); // the tag's tab
    }

    /**
     * H5LoadFinished makes the page evaluate runEngine with the article, checked by finding its
     * title in the script; jsCallback then asks the page for the video element's position, and the
     * video action's answer is written back into the article.
     */
    @Test
    public void pageActionsHandTheArticleToThePageAndPlaceItsVideo() throws Exception {
        openArticle("1000000121");
        call("H5LoadFinished");
        String engine = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(engine, engine.startsWith("javascript:runEngine(") && engine.contains(article().getTitle()));
        call("jsCallback");
        assertEquals("javascript:fn.getElementPosition(0,'video')", shadowOf(web).getLastLoadedUrl());
        // The axis parameter carries the position as URL-encoded JSON, and its y value must end up
        // as the video's Yaxis, 20.
        call("video?type=video&axis=%7B%22x%22%3A%2210%22%2C%22y%22%3A%2220%22%7D");
        assertEquals(20, article().getVideo().getYaxis());
    }

    /**
     * Follow, like and comment need an account, so the first action goes through sign-in and the
     * later ones run as that account; the follow and the like are confirmed by the server through
     * ask.
     */
    @Test
    public void followLikeAndCommentActionsReachTheServer() throws Exception {
        openArticle("1000000001");
        call("jsCallback");
        Intent login = call("follow"); // not signed in: sign-in comes first, then the follow
        assertEquals(ActivityLoginDelegate.class.getName(), screen(login));
        start(login, ActivityLoginDelegate.class);
        // Polls until the follow shows in the article's author info after sign-in, before asking
        // the server to confirm it.
        assertTrue(waitFor(() -> article().getAuthor_info().isFollowed));
        String author = article().getAuthor_info().getUserInfo().getUid();
        assertTrue(ask("users/friendship_followed?uid=" + author).contains("\"data\":true"));

        Thread.sleep(400); // taps closer together are dropped
        settle();
        call("like?index=0&type=new");
        // The like is confirmed by the article's hybrid activities on the server, polling until
        // liked reads 1, not by the page.
        assertTrue(waitFor(() -> ask("articles/get_hybrid_activities?object_id=1000000001").contains("\"liked\":1")));
        call("comment?index=0&type=new");
        // comment opens an ArticleViewDialog over the page instead of starting a screen, so the
        // latest dialog is checked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ArticleViewDialog);
        call("LoadCommentAction");
        assertEquals(View.VISIBLE, page.findViewById(R.id.comment_view).getVisibility());
        assertEquals(ArticleFeedbackActivity.class.getName(), screen(call("feedbackUrl")));
    }

    /**
     * The two share packages are installed before the page opens, with the largest possible
     * version code; each share action is then identified by the package of the intent it starts.
     */
    @Test
    public void shareActionsHandTheArticleToEachApp() throws Exception {
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.versionCode = Integer.MAX_VALUE;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        openArticle("1000000049");
        // Cleared so the following check sees only what shareOpen logged.
        ActionUtils.clearActLog();
        call("shareOpen");
        assertTrue(ActionUtils.getActLogData().toString().contains("button:picture"));
        for (String action : new String[]{"shareWx", "shareWxImg?index=0", "sharePyq", "sharePyqImg?index=0"}) {
            // These four actions name the first package through the intent's component, while the
            // second package's actions below set it as the intent's package.
            assertEquals(action, "com.tencent.mm", call(action).getComponent().getPackageName());
        }
        for (String action : new String[]{"shareQQ", "shareQQImg?index=1", "shareQZone"}) {
            Intent send = call(action);
            assertEquals(action, "com.tencent.mobileqq", send.getPackage());
            // Only shareQZone sets share_to_qzone; for the others the extra is false or absent,
            // which the default false covers.
            assertEquals(action.equals("shareQZone"), send.getBooleanExtra("share_to_qzone", false));
            // Only the image action, with index=1, carries an imageUrl ending in -1.png; when the
            // extra is absent, String.valueOf turns null into "null", so endsWith stays false
            // instead of throwing.
            assertEquals(action, action.startsWith("shareQQImg"), String.valueOf(send.getExtras().get("imageUrl")).endsWith("-1.png"));
        }
        // shareWb starts sign-in first; the share screen starts only after it, so it is polled for
        // with peek before being taken.
        Intent login = call("shareWb");
        start(login, ActivityLoginDelegate.class);
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        assertEquals(WeiboShareActivity.class.getName(), screen(shadowOf(page).getNextStartedActivity()));
        Intent image = call("shareWbImg?index=1");
        assertEquals(WeiboShareActivity.class.getName(), screen(image));
        assertTrue(image.getStringExtra("bitmap_url").endsWith("-1.png"));
    }

    /** The page's script hands its message queue to the WebView's bridge: a register brings it each connectivity change. */
    @Test
    public void aRegisteredEventReachesThePage() throws Exception {
        openArticle("1000000001");
        // The bridge is looked up among the WebView's registered JavaScript interfaces under the
        // name the page's script uses.
        ToutiaoJSBridgeInterface bridge = (ToutiaoJSBridgeInterface) shadowOf(web).getJavascriptInterface("ToutiaoJSBridge");
        String queue = "[{\"__msg_type\":\"register\",\"action\":\"networkTypeChanged\"}]";
        // The queue travels as a JSON string inside the data field of a SCENE_MESSAGEQUEUE
        // envelope.
        String register = new JSONObject().put("scene", "SCENE_MESSAGEQUEUE").put("data", queue).toString();
        // Kept so the malformed case can be shown to evaluate nothing new on the page.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        bridge.transferData(register.substring(1)); // malformed: nothing is registered, nothing goes back to the page
        broadcastConnectivity();
        assertEquals(before, shadowOf(web).getLastEvaluatedJavascript());
        bridge.transferData(register);
        broadcastConnectivity();
        String event = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(event, event.startsWith("javascript:WeiboJSBridge._handleMessage({\"__msg_type\":\"event\"")
                && event.contains("\"__event_name\":\"networkTypeChanged\""));
    }

    /**
     * settle runs before and after the broadcast, so it is not sent before the register takes
     * effect and not read before the reply is evaluated.
     */
    private static void broadcastConnectivity() throws Exception {
        settle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** The article page as a card opens it, once its article has come from the server. */
    private void openArticle(String oid) throws Exception {
        // The article is named only by the oid extra; the started screen is kept in page for the
        // other helpers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("oid", oid);
        page = start(ArticleActivity.class, intent).get();
        // No action runs before the article has come from the server.
        assertTrue(waitFor(() -> article() != null));
        // The WebView is searched for by type anywhere under the window's decor view.
        web = find(page.getWindow().getDecorView(), EssayWebView.class);
    }

    /** The page's script calls an action; returns the screen or share that it started, if any. */
    private Intent call(String action) throws Exception {
        // The URL goes straight to the client's shouldOverrideUrlLoading, so no page load happens,
        // and its boolean result is not used.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bridge://weiboheadline/" + action);
        settle();
        // The page's started intents are checked first, then the application's; null if neither
        // started one.
        Intent started = shadowOf(page).getNextStartedActivity();
        return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Null until the article has loaded.
     */
    private Article article() {
        return page.getArticleDataController().getArticle();
    }

    /**
     * Throws if the intent is null or names no component, as when an action started nothing.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** What the server answers the signed-in account. */
    private static String ask(String path) {
        // The path must already hold a query, because the token is appended with &.
        try (InputStream in = new URL(server.apiBase() + path + "&token="
                + System.getProperty("start.account.access_token")).openStream()) {
            // The \A delimiter makes Scanner return the whole body as a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            // Failures are rethrown unchecked so ask can be used inside waitFor's lambdas.
            throw new RuntimeException(e);
        }
    }
}
