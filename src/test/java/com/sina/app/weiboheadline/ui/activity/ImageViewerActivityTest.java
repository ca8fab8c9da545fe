package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.ui.model.ArticleImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Job 21: the picture viewer, opened from an article's picture with the article's pictures, pages through them. */
public class ImageViewerActivityTest extends ScreenTest {

    @Test
    public void theArticlesPicturesArePaged() throws Exception {
        ArrayList<ArticleImage> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ArticleImage picture = new ArticleImage();
            picture.setDes_url(server.apiBase().replace("/2/", "/img/640x480/1000000097-" + i + ".png"));
            pictures.add(picture);
        }
        // the extras the article page's img bridge call passes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("pic_list", pictures).putExtra("default_pic_index", 1)
                .putExtra("key_extra_from_article", true).putExtra("key_extra_puicode", "10000289")
                .putExtra("extra_oid", "1000000097");
        ImageViewerActivity activity = start(ImageViewerActivity.class, intent).get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.picPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
