/*
 * Card view that shows one picture below the shared weibo card parts, sizes it from the image's
 * aspect ratio, and opens the full-screen image viewer on tap. It also acts as a GIF play host:
 * refresh, getGifImageUrlList and getGifViewRectList each look only at the card's first image and
 * report something only when that image is a GIF. inflateOnce must run before any bind, since it
 * creates picView and picPosition.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;
import com.sina.app.weiboheadline.imageloader.GifAutoPlayer;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CdnUrlRewriter;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.view.GifPlayContainerLayout;
import com.sina.app.weiboheadline.view.TaggedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个显示文本和一张图片的卡片
 */
public class FNCardSPicView extends FNWeiboCardView implements GifAutoPlayer.GifPlayHost {
    /**
     * Holds {y, 0, height, width}, refreshed from the laid-out view on every click; the same
     * array object is handed to the image viewer on every click.
     */
    private TaggedImageView picView;
    private int[] picPosition;
    private AutoPlayInfo autoPlayInfo;

    public FNCardSPicView(@NonNull Context context) {
        super(context);

    }

    public FNCardSPicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateOnce() {
        rootLayout.setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.card_fn_single_pic, rootLayout);
        rootLayout.setPadding(0, DisplayUtils.dpToPx(4.0F),
                0, 0);
        picView = (TaggedImageView) findViewById(R.id.iv_card_fn_thumb);
        // These values are read at inflate time, before layout, so the size and Y are usually 0;
        // the click handler overwrites them with laid-out values.
        picPosition = new int[4];
        picPosition[0] = (int) picView.getY();
        picPosition[1] = 0;
        picPosition[2] = picView.getHeight();
        picPosition[3] = picView.getWidth();
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = HeadlineApplication.getInstance()
                        .getCurrentActivity();
                Intent intent = new Intent(activity, ImageViewerActivity.class);
                // The cast requires getImages to hold an actual ArrayList at runtime, or this
                // throws ClassCastException.
                intent.putExtra("fresh_news_pic_list", (ArrayList<CardImage>) cardInfo.getImages());
                // The viewer opens on the first image, which is the one this card shows.
                intent.putExtra("default_pic_index", 0);
                intent.putExtra("key_extra_from_fresh_news", true);
                picPosition[0] = (int) picView.getY();
                picPosition[2] = picView.getHeight();
                picPosition[3] = picView.getWidth();
                intent.putExtra("key_extra_pic_position", picPosition);
                ActivityUtils.startWithoutAnimation(activity, intent);
            }
        });
    }

    @Override
    protected void bindCard(CardParams params) {
        // getImages must not be empty here, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        bindImage(cardInfo.getImages().get(0));
    }

    private void bindImage(CardImage imageInfo) {
        if (imageInfo != null) {
            // Float division. For 800x600 the ratio is 1.3333334, which takes the 231x173 dp
            // landscape branch. 600x800 gives 0.75 and 173x231 dp. 500x500 falls to the middle
            // branch and, with both sides at least 200, gets 231x231 dp, while 150x150 gets
            // 173x173 dp. A height of 0 makes the ratio Infinity, which is landscape, or NaN when
            // the width is also 0; NaN fails both tests and ends as 173x173 dp.
            float ratio = (float) imageInfo.getWidth() / imageInfo.getHeight();
            int width, height;
            if (ratio >= 1.3333334F) {
                width = DisplayUtils.dpToPx(231.0F);
                height = DisplayUtils.dpToPx(173.0F);
            } else if (ratio <= 0.75F) {
                width = DisplayUtils.dpToPx(173.0F);
                height = DisplayUtils.dpToPx(231.0F);
            } else {
                if (imageInfo.getHeight() >= 200 && imageInfo.getWidth() >= 200) {
                    width = DisplayUtils.dpToPx(231.0F);
                    height = DisplayUtils.dpToPx(231.0F);
                } else {
                    width = DisplayUtils.dpToPx(173.0F);
                    height = DisplayUtils.dpToPx(173.0F);
                }
            }
            // The view's existing LayoutParams object is edited in place and set back, so the new
            // size triggers a relayout.
            ViewGroup.LayoutParams lp = picView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            picView.setLayoutParams(lp);
            picView.setIsGif(imageInfo.isGif());
            // The card displays getDesUrl, while the GIF player gets the rewritten origin URL from
            // getGifImageUrlList.
            ImageLoaderManager.getInstance().displayImageWithCallback(imageInfo.getDesUrl(),
                    picView, ImageOptions.getDefaultOptions());
        }
    }

    @Override
    public boolean refresh() {
        // Returns true only for a GIF with at most half its height clipped off the top: for a
        // 400px view, 150px clipped passes and 250px fails.
        if (cardInfo.getImages().get(0).isGif()) {
            Rect rect = new Rect();
            picView.getLocalVisibleRect(rect);
            int height = picView.getHeight();
            if (rect.top >= 0 && rect.top <= height / 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> getGifImageUrlList() {
        List<String> urlList = new ArrayList<>(1);
        if (cardInfo.getImages().get(0).isGif()) {
            urlList.add(CdnUrlRewriter.rewriteImageUrl(cardInfo.getImages().get(0).getOriginUrl()));
        }
        return urlList;
    }

    @Override
    public List<Rect> getGifViewRectList() {
        List<Rect> rectList = new ArrayList<>(1);
        if (cardInfo.getImages().get(0).isGif()) {
            Rect rect = new Rect();
            // left and top are the view's position in its parent, but right and bottom carry its
            // width and height rather than edge coordinates.
            rect.left = (int) picView.getX();
            rect.top = (int) picView.getY();
            rect.right = picView.getWidth();
            rect.bottom = picView.getHeight();
            rectList.add(rect);
        }
        return rectList;
    }

    @Override
    public GifPlayContainerLayout getGifPlayContainer() {
        return (GifPlayContainerLayout) findViewById(R.id.rl_card_gif_play_container);
    }

    @Override
    public AutoPlayInfo getAutoPlayInfo() {
        // The previous instance is passed back in and the returned object kept, so the field holds
        // the result of the latest call.
        autoPlayInfo = AutoPlayInfo.createAutoPlayInfo(autoPlayInfo, cardInfo.getMid(), cardInfo.getVideoInfo(), cardInfo.getImages());
        return autoPlayInfo;
    }
}
