package com.sina.app.weiboheadline.manager;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 58: the article template that the settings name is downloaded when the main screen opens, then unzipped. */
public class ArticleDownloadManagerTest extends ScreenTest {

    @Test
    public void theMainScreenDownloadsAndUnzipsTheTemplateOfTheSettings() throws Exception {
        ArticleDownloadManager.pendingGrade = null; // a new process
        SettingsManager.getInstance().fetchSettings(null); // as the splash screen asks for them
        assertTrue(waitFor(() -> ArticleDownloadManager.pendingGrade != null));
        start(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        Start.completeDownloads();

        File page = new File(ArticleDownloadManager.getArticleDir(), "article.html");
        assertTrue("template not unzipped", waitFor(page::exists));
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("H5LoadFinished"));
    }
}
