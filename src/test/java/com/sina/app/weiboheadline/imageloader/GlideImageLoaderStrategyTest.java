/*
 * Builds ImageOptions with distinct placeholder and error drawables, asks GlideImageLoaderStrategy
 * to load a remote URL into a fresh ImageView, and checks that the view's drawable was made from
 * the placeholder resource. It runs under a plain Application, not the app's own.
 */
package com.sina.app.weiboheadline.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import com.sina.app.weiboheadline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A picture shows the placeholder its options name while it loads, not the error picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlideImageLoaderStrategyTest {

    @Test
    public void theViewShowsThePlaceholderOfTheOptions() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView cover = new ImageView(context);
        ImageOptions options = ImageOptions.createBuilder()
                .setPlaceholderResId(R.drawable.big_pic_default)
                .setErrorResId(R.drawable.big_pic_err_default).build();

        // The drawable is read right after this call, so only what displayImage sets before any
        // load finishes is checked.
        new GlideImageLoaderStrategy().displayImage(context, "http://img.example/cover.jpg", cover, options);

        assertEquals(R.drawable.big_pic_default, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }
}
