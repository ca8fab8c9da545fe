package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.view.zoomimage.ScaleImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The picture viewer, opened from an article's picture with the article's pictures, pages through them; it saves a picture. */
public class ImageViewerActivityTest extends ScreenTest {

    @Test
    public void theArticlesPicturesArePaged() throws Exception {
        ArrayList<ArticleImage> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ArticleImage picture = new ArticleImage();
            picture.setDes_url(server.apiBase().replace("/2/", "/img/640x480/1000000097-" + i + ".png"));
            pictures.add(picture);
        }
        ImageViewerActivity activity = openFromArticle(pictures, 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.picPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** A picture the server cannot give: the spinner stops and the error view (tap to retry) shows. */
    @Test
    public void aPictureThatFailsShowsTheErrorView() throws Exception {
        ArticleImage picture = new ArticleImage();
        picture.setDes_url(server.apiBase().replace("/2/", "/missing/1000000097-0.png"));
        ArrayList<ArticleImage> pictures = new ArrayList<>();
        pictures.add(picture);
        ImageViewerActivity activity = openFromArticle(pictures, 0);
        View pager = activity.findViewById(R.id.picPager);
        assertTrue(waitFor(() -> pager.findViewById(R.id.ivError).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, pager.findViewById(R.id.ivProgress).getVisibility());
    }

    /** A slide article's gallery (its link): its picture is fetched from the server and shown; a long press on it, 保存, and the picture is downloaded and saved. */
    @Test
    public void itsPageShowsThePictureAndALongPressSavesIt() throws Exception {
        ImageViewerActivity gallery = open("weiboheadlines://images?pageId=1000000097", ImageViewerActivity.class);
        ScaleImageView picture = find(gallery.findViewById(R.id.picPager), ScaleImageView.class);
        assertTrue(waitFor(() -> picture.getDrawable() != null));
        assertTrue(serverLog().contains(" GET /img/640x480/1000000097-0.png "));
        picture.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_save).performClick();
        String saved = gallery.getString(R.string.image_saveto);
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString().startsWith(saved)));
    }

    /** The viewer as the article page's img bridge call opens it, with its extras. */
    private ImageViewerActivity openFromArticle(ArrayList<ArticleImage> pictures, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("pic_list", pictures).putExtra("default_pic_index", index)
                .putExtra("key_extra_from_article", true).putExtra("key_extra_puicode", "10000289")
                .putExtra("extra_oid", "1000000097");
        return start(ImageViewerActivity.class, intent).get();
    }
}
