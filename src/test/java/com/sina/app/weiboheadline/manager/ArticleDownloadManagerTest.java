/*
 * Drives the article template download through the real settings fetch, the DownloadManager shadow
 * and a main screen start, then checks the unzipped files and the article page's WebView. Each
 * test clears ArticleDownloadManager.pendingGrade, waits until fetchSettings sets it again, and
 * only then starts MainTabActivity. The second test swaps the downloaded bytes for a cut zip and
 * sends the completion broadcast itself. The third takes external storage away before the start.
 */
package com.sina.app.weiboheadline.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The article template that the settings name is downloaded when the main screen opens, unzipped, and then the article page's. */
public class ArticleDownloadManagerTest extends ScreenTest {

    @Test
    public void theMainScreenDownloadsAndUnzipsTheTemplateOfTheSettings() throws Exception {
        ArticleDownloadManager.pendingGrade = null; // a new process
        SettingsManager.getInstance().fetchSettings(null); // as the splash screen asks for them
        // waitFor returns false rather than throwing when the value never comes, so each wait is
        // wrapped in assertTrue.
        assertTrue(waitFor(() -> ArticleDownloadManager.pendingGrade != null));
        start(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        Start.completeDownloads();

        File page = new File(ArticleDownloadManager.getArticleDir(), "article.html");
        // Polled rather than checked once, so an unzip still running when completeDownloads
        // returns does not fail the test.
        assertTrue("template not unzipped", waitFor(page::exists));
        // the app adds its emotion.js to the template's scripts
        assertTrue(waitFor(() -> new File(ArticleDownloadManager.getArticleDir(), "js/emotion.js").exists()));
        ArticleActivity article = open("weiboheadlines://articleShow?oid=1000000001", ArticleActivity.class);
        WebView web = (WebView) ((ViewGroup) article.findViewById(R.id.flash_webview)).getChildAt(0);
        assertTrue(waitFor(() -> ("file://" + page.getAbsolutePath()).equals(shadowOf(web).getLastLoadedUrl())));
    }

    @Test
    public void aTemplateThatFailsToUnzipIsDownloadedAgainAtTheNextStart() throws Exception {
        ArticleDownloadManager.pendingGrade = null; // a new process
        SettingsManager.getInstance().fetchSettings(null);
        assertTrue(waitFor(() -> ArticleDownloadManager.pendingGrade != null));
        start(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));

        // the template's zip comes short, ending inside its last file, and is announced as downloaded
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // The request is found by the id ArticleDownloadManager kept, and its URI is read over the
        // network to get the full zip that the server serves.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(ArticleDownloadManager.downloadId));
        byte[] zip;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            zip = in.readAllBytes();
        }
        // If the marker were absent, indexOf would give -1 and Arrays.copyOf a negative length, so
        // the served zip must have a directory; cutting 20 bytes before it drops the directory and
        // the tail of the last stored file.
        int filesEnd = new String(zip, StandardCharsets.ISO_8859_1).indexOf("PK\1\2"); // the zip's directory follows the files
        Files.write(new File(request.getDestination().getPath()).toPath(), Arrays.copyOf(zip, filesEnd - 20));
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with the same
        // id, limited to the app's package, makes the app handle the cut file as a finished
        // download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ArticleDownloadManager.downloadId));
        // the unzip stops in js/article.js, then the app adds its emotion.js
        assertTrue(waitFor(() -> new File(ArticleDownloadManager.getArticleDir(), "js/emotion.js").exists()));

        start(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        // The expected count of 2 is the request made at the first start plus one more made by the
        // second start after the failed unzip.
        assertEquals("the broken template is not downloaded again", 2, downloads.getRequestCount());
    }

    @Test
    public void theMainScreenOpensWhileExternalStorageIsUnavailable() throws Exception {
        ArticleDownloadManager.pendingGrade = null; // a new process
        SettingsUtils.getSettingsPrefs().browseHistoryEditor.put("article_old.zip").commit(); // a template of an earlier run
        SettingsManager.getInstance().fetchSettings(null);
        assertTrue(waitFor(() -> ArticleDownloadManager.pendingGrade != null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN); // no external storage now
        // This precondition is checked before the start, so a passing test shows the main screen
        // coping with a null download directory while an earlier template name is stored.
        assertNull(ArticleDownloadManager.getDownloadDir());

        Activity main = start(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).get();
        assertFalse(main.isFinishing());
    }
}
