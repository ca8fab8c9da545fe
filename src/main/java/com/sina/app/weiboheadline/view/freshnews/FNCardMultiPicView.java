/*
 * Shows a card's images in a three-column grid and implements GifPlayHost, so a GIF auto-player
 * can ask whether a GIF is on screen, get its urls and cell rects, and get the container to play
 * in. bindCard hands the image list to the adapter, and the GIF queries read the same list back
 * from cardInfo. Every such method casts cardInfo to ForwardCardInfo, so only that card type may
 * be bound here. The GIF queries do nothing unless there is more than one image, and they look
 * only at images that already have a laid-out grid child.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsImageAdapter;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.ForwardCardInfo;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;
import com.sina.app.weiboheadline.imageloader.GifAutoPlayer;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.utils.CdnUrlRewriter;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.view.BlankRecyclerView;
import com.sina.app.weiboheadline.view.GifPlayContainerLayout;
import com.sina.app.weiboheadline.view.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class FNCardMultiPicView extends FNWeiboCardView implements GifAutoPlayer.GifPlayHost {

    private BlankRecyclerView picRecyclerView;
    /**
     * Grid with 3 columns, created once in initRecyclerView.
     */
    private RecyclerView.LayoutManager layoutManager;
    private FreshNewsImageAdapter adapter;
    /**
     * Holds the last result of getAutoPlayInfo and is passed back in on the next call.
     */
    private AutoPlayInfo autoPlayInfo;

    public FNCardMultiPicView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void inflateOnce() {
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), R.layout.card_fn_multi_pic, rootLayout);
        rootLayout.setPadding(0, DisplayUtils.dpToPx(4.0F), 0, 0);
        initRecyclerView();
    }

    private void initRecyclerView() {
        picRecyclerView = (BlankRecyclerView) findViewById(R.id.rv_pics);
        layoutManager = new GridLayoutManager(context, 3);
        adapter = new FreshNewsImageAdapter(context);
        picRecyclerView.setLayoutManager(layoutManager);
        picRecyclerView.setAdapter(adapter);
        picRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The 5 dp spacing is converted to pixels before it is given to the decoration.
        picRecyclerView.addItemDecoration(new GridSpacingDecoration(context, 2, DisplayUtils.dpToPx(5.0F)));
        picRecyclerView.setOnBlankClickListener(new BlankRecyclerView.OnBlankClickListener() {
            @Override
            public void onBlankClick() {
                // A tap on empty grid space is passed on to this card's own click handling, as a
                // tap anywhere else on the card would be.
                performClick();
            }
        });
    }

    @Override
    protected void bindCard(CardParams params) {
        List<CardImage> imageList = ((ForwardCardInfo) cardInfo).getImages();
        adapter.setImages(imageList);
    }

    @Override
    public boolean refresh() {
        // Returns true as soon as one GIF cell is on screen with at most half of its height cut
        // off at the top.
        if (((ForwardCardInfo) cardInfo).getImages() != null && ((ForwardCardInfo) cardInfo).getImages().size() > 1) {
            for (int i = 0; i < ((ForwardCardInfo) cardInfo).getImages().size() && i < picRecyclerView.getChildCount(); i++) {
                if (((ForwardCardInfo) cardInfo).getImages().get(i).isGif()) {
                    // In a four-image grid, image 2 reads child 3 and image 3 reads child 4.
                    int index = i;
                    // with four images the grid skips one cell after the second image
                    if (((ForwardCardInfo) cardInfo).getImages().size() == 4 && i > 1) {
                        index = i + 1;
                    }
                    Rect rect = new Rect();
                    picRecyclerView.getChildAt(index).getLocalVisibleRect(rect);
                    int height = picRecyclerView.getChildAt(index).getHeight();
                    // getLocalVisibleRect gives how far the cell's visible part starts below its
                    // own top. For a 300 px cell, a top of 100 passes the check and a top of 200
                    // does not.
                    if (rect.top >= 0 && rect.top <= (height / 2))
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<String> getGifImageUrlList() {
        List<String> list = new ArrayList<>(4);
        String gifUrl;
        // GIF urls come from each image's origin url, passed through CdnUrlRewriter, and keep the
        // order of the images.
        if (((ForwardCardInfo) cardInfo).getImages() != null && ((ForwardCardInfo) cardInfo).getImages().size() > 1) {
            for (int i = 0; i < ((ForwardCardInfo) cardInfo).getImages().size() && i < picRecyclerView.getChildCount(); i++) {
                if (((ForwardCardInfo) cardInfo).getImages().get(i).isGif()) {
                    gifUrl = ((ForwardCardInfo) cardInfo).getImages().get(i).getOriginUrl();
                    gifUrl = CdnUrlRewriter.rewriteImageUrl(gifUrl);
                    list.add(gifUrl);
                }
            }
        }
        return list;
    }

    @Override
    public List<Rect> getGifViewRectList() {
        List<Rect> list = new ArrayList<>(4);
        // Uses the same loop conditions as getGifImageUrlList, so both lists hold one entry per
        // GIF, in the same order.
        if (((ForwardCardInfo) cardInfo).getImages() != null && ((ForwardCardInfo) cardInfo).getImages().size() > 1) {
            for (int i = 0; i < ((ForwardCardInfo) cardInfo).getImages().size() && i < picRecyclerView.getChildCount(); i++) {
                if (((ForwardCardInfo) cardInfo).getImages().get(i).isGif()) {
                    int index = i;
                    // with four images the grid skips one cell after the second image
                    if (((ForwardCardInfo) cardInfo).getImages().size() == 4 && i > 1) {
                        index = i + 1;
                    }
                    Rect r = new Rect();
                    // The position comes from the cell's offset inside the grid, not from the
                    // screen.
                    r.left = (int) picRecyclerView.getChildAt(index).getX();
                    r.top = (int) picRecyclerView.getChildAt(index).getY();
                    r.right = picRecyclerView.getChildAt(index).getWidth();
                    r.bottom = picRecyclerView.getChildAt(index).getHeight();
                    list.add(r);
                }
            }
        }
        return list;
    }

    @Override
    public GifPlayContainerLayout getGifPlayContainer() {
        return (GifPlayContainerLayout) findViewById(R.id.rl_card_gif_play_container);
    }

    @Override
    public AutoPlayInfo getAutoPlayInfo() {
        // Rebuilt on every call from the current card's mid, video info and images.
        autoPlayInfo = AutoPlayInfo.createAutoPlayInfo(autoPlayInfo, cardInfo.getMid(), cardInfo.getVideoInfo(), ((ForwardCardInfo) cardInfo).getImages());
        return autoPlayInfo;
    }

}
