package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The microblog composer, started by name as the share panel starts it, shows the shared article. */
public class WeiboShareActivityTest extends ScreenTest {

    @Test
    public void theComposerShowsTheSharedArticle() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.sina.app.weiboheadline.ui.activity.WeiboShareActivity")
                .putExtra("mid", "4000000001").putExtra("oid", "1000000001")
                .putExtra("title", "城市地铁新线迎来新进展").putExtra("abstract", "记者从有关方面了解到")
                .putExtra("short_url", server.apiBase().replace("/2/", "/page/article/1000000001"))
                .putExtra("bitmap_url", server.apiBase().replace("/2/", "/img/320x240/1000000001-0.png"));
        final WeiboShareActivity activity = start(WeiboShareActivity.class, intent).get();
        assertTrue(shows(activity, "城市地铁新线迎来新进展"));
        assertTrue(shows(activity, "记者从有关方面了解到"));
    }
}
