package com.sina.app.weiboheadline.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.app.weiboheadline.Start;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 58: the article template that the settings name is downloaded when the main screen opens, then unzipped. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeveloperSetting.class)
public class ArticleDownloadManagerTest {
    @BeforeClass
    public static void startServer() {
        Start.startServer();
    }

    @Test
    public void theMainScreenDownloadsAndUnzipsTheTemplateOfTheSettings() throws Exception {
        ArticleDownloadManager.pendingGrade = null; // a new process
        SettingsManager.getInstance().fetchSettings(null); // as the splash screen asks for them
        for (int i = 0; i < 100 && ArticleDownloadManager.pendingGrade == null; i++) {
            settle();
        }
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Start.completeDownloads();

        File page = new File(ArticleDownloadManager.getArticleDir(), "article.html");
        for (int i = 0; i < 100 && !page.exists(); i++) {
            settle();
        }
        assertTrue("template not unzipped", page.exists());
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("H5LoadFinished"));
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }
}
