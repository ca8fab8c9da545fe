/*
 * Plays a post's GIFs one after another on a single overlay ImageView, moved onto each GIF's area
 * in the host's container. startPlay copies the URLs, areas and container from a GifPlayHost when
 * the post's object id changes. When the id stays the same, it only re-checks whether the current
 * GIF is still visible. Each load posts message 257 after the GIF's frame delays, and the handler
 * then advances currentIndex through playNextGif. GIFs whose area does not cover the middle of the
 * visible part are skipped. currentIndex reaching the list size marks the post as done, and
 * onScroll, stop and reset tear the state down.
 */
package com.sina.app.weiboheadline.imageloader;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.video.autoplay.AutoPlayProvider;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.view.GifPlayContainerLayout;
import com.sina.common.bootstrap.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public class GifAutoPlayer {
    private AutoPlayInfo currentPlayInfo;   // 当前正自动播放的GIF的信息
    private List<String> gifUrls;            // 当前帖子中所有的GIF图片的url列表
    private List<Rect> gifViewRects;         // 当前帖子中所有的GIF图片的显示区域列表
    private int currentIndex;               // 当前自动播放第i个gif
    private ImageView gifImageView;         // 自动播放时，覆盖于假GIF上显示真GIF的ImageView，只有一个
    /**
     * Host container the overlay is attached to; startPlay sets it for a new post and reset sets
     * it back to null.
     */
    private RelativeLayout gifContainer;

    /**
     * Uses the Looper of the thread that builds this player, so construction needs a thread with a
     * Looper; message 257 means a GIF has finished, and its obj is that GIF's URL.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 该假GIF播放结束，消除该假GIF，下一假GIF自动播放，若没有下一个假GIF则当前帖子停止自动播放
                case 257:
                    String url = msg.obj.toString();
                    playNextGif(url);
                    break;
            }
            return false;
        }
    });

    public GifAutoPlayer() {
        gifUrls = new ArrayList<>(4);   // 初始设置存4个GIFurl
        gifViewRects = new ArrayList<>();
        // One overlay view serves every post; it is built on the application context and
        // attachView moves it between containers.
        gifImageView = new ImageView(AppGlobals.getContext());
    }

    /**
     * Supplies a post's GIF URLs and areas index for index, plus the container the overlay goes
     * into; an area's left and top are its position, and its right and bottom are used as width
     * and height.
     */
    public interface GifPlayHost extends AutoPlayProvider {

        public List<String> getGifImageUrlList();

        public List<Rect> getGifViewRectList();

        /**
         * 获取GIF容器
         */
        public GifPlayContainerLayout getGifPlayContainer();

        public boolean refresh();
    }

    /**
     * 开始自动检查，我认为两种情况:如果url发生了变化，这时候需要初始化；如果url没有发生变化，只需要执行GIF的
     * 检查程序。
     */
    public boolean startPlay(AutoPlayInfo info, GifPlayHost host) {
        // 首先检查initUrl是否有变化,如果initUrl有变化，更换成当前的url，并把index置为0;
        if (currentPlayInfo != null && TextUtils.equals(currentPlayInfo.getObjectId(), info.getObjectId())) {
            // Same post with GIFs left: only check that the current one is still at the visible
            // middle. A finished post, including one with an empty list, falls through and returns
            // false.
            if (currentIndex != gifUrls.size()) { // 没有播放完
                return checkVisibility(gifViewRects.get(currentIndex), gifUrls.get(currentIndex));
            }
        } else {// url有变化,需要初始化。
            // On a new post, the old overlay load is cancelled only if the previous post had not
            // finished.
            if (currentIndex != gifUrls.size()) { // 滑动来临的时候，已经开始自动播放，退出帖子停留在中间，需要删除
                removeGifView();
            }
            currentIndex = 0;
            currentPlayInfo = info;
            // 播放参数加到这里。
            AutoPlayUtils.currentAutoPlayKey = currentPlayInfo.getObjectId();
            // Drops a pending end message from the previous post so it cannot advance the new one.
            handler.removeMessages(257);
            gifUrls.clear();
            // Both lists are later read with the same index, so the host must return them with
            // equal length and matching order.
            gifUrls.addAll(host.getGifImageUrlList());
            gifViewRects.clear();
            gifViewRects.addAll(host.getGifViewRectList());
            gifContainer = host.getGifPlayContainer();
            if (!gifUrls.isEmpty()) { // 不为空时候开始检查。
                // Attaching must come before showGifAt, because positionView casts the overlay's
                // layout params to RelativeLayout.LayoutParams, which the overlay gets when it is
                // added to the container.
                attachView(gifContainer);
                return showGifAt(gifViewRects.get(currentIndex), gifUrls.get(currentIndex));
            }
        }
        return false;
    }

    /**
     * 在开始自动播放的时候，将gifImageView添加到RootLayout上面；
     */
    private void attachView(RelativeLayout rootLayout) {
        // A view can have only one parent, so the overlay leaves its previous container first;
        // otherwise addView would throw.
        if (gifImageView.getParent() != null) {
            ((RelativeLayout) gifImageView.getParent()).removeView(gifImageView);
        }
        gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootLayout.addView(gifImageView);
    }

    /**
     * 滑动时重新检查当前显示的GIF是否可见，不可见则停止自动播放。
     */
    public void onScroll() {
        int index;
        if (gifUrls.isEmpty()) {
            reset();
        } else {
            // Once all GIFs are done the index is one past the end, so the last GIF's area is
            // checked instead.
            if (currentIndex == gifUrls.size()) {
                index = currentIndex - 1;
            } else {
                index = currentIndex;
            }
            // checkVisibility may itself move on to a later GIF that is visible; only when none is
            // visible does it return false, and then the player is cleared.
            if (!checkVisibility(gifViewRects.get(index), gifUrls.get(index))) {// 不可见，停止播放
                removeGifView();
                reset();
            }
        }
    }

    /**
     * 停止自动播放，将所有参数清0.
     */
    public void stop() {
        // Cancels only when a GIF may still be loading or showing; reset then clears the lists and
        // detaches the overlay.
        if (currentIndex != gifUrls.size()) {
            removeGifView();
        }
        reset();
    }

    private void reset() {
        // 所有参数清0，停止接受消息。
        currentIndex = 0;
        currentPlayInfo = null;
        gifUrls.clear();
        gifViewRects.clear();
        // Removing pending 257 messages keeps a running end-of-GIF timer from advancing after the
        // state is cleared.
        handler.removeMessages(257);
        AutoPlayUtils.currentAutoPlayKey = null;
        if (gifContainer != null) {
            gifContainer.removeView(gifImageView);
            gifContainer = null;
        }
    }

    private boolean showGifAt(Rect viewRect, String url) {
        // 首先调整gifImageView的位置与尺寸。
        positionView(viewRect);
        Rect visibleRect = new Rect();
        gifContainer.getLocalVisibleRect(visibleRect);
        // The test uses the area's vertical middle, top + height / 2. With top 100 and height 300
        // the middle is 250, so a visible part from 0 to 800 loads the GIF, while one starting at
        // 260 skips it.
        if (visibleRect.top >= 0 && visibleRect.top <= viewRect.top + viewRect.bottom / 2
                && visibleRect.bottom >= viewRect.top + viewRect.bottom / 2) {
            // 可见， 加载图片
            loadGifInto(gifImageView, url);
            return true;
        } else {
            // 不可见，此时若有其他gif滚动至屏幕中间，移除该gif，重置index

            handler.removeMessages(257);
            // Skipping can recurse through showGifAt and playNextGif over several hidden GIFs in a
            // row. It ends at the first visible one (true) or at the end of the list (false).
            removeGifView();
            // 继续检测下一个GIF。
            return playNextGif(url);
        }
    }

    /**
     * 根据传入的rect设置gifImageView的位置与尺寸。
     *
     * @param viewRect
     */
    private void positionView(Rect viewRect) {
        // The cast relies on attachView having put the overlay in a RelativeLayout; the area's
        // right and bottom become width and height, and its left and top become the offset.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
        params.height = viewRect.bottom;
        params.width = viewRect.right;
        gifImageView.setX(viewRect.left);
        gifImageView.setY(viewRect.top);
        gifImageView.setLayoutParams(params);
    }

    /**
     * 检查同一帖子中当前GIF是否仍然可见，不可见则播放下一个。
     *
     * @param viewRect
     * @param url
     */
    private boolean checkVisibility(Rect viewRect, String url) {
        Rect visibleRect = new Rect();
        gifContainer.getLocalVisibleRect(visibleRect);
        // Same middle test as showGifAt, but a visible GIF is neither moved nor reloaded.
        if (visibleRect.top >= 0 && visibleRect.top <= viewRect.top + viewRect.bottom / 2
                && visibleRect.bottom >= viewRect.top + viewRect.bottom / 2) {
            // 可见
            return true;
        } else {
            // 不可见,此时若有其他gif滚动至屏幕中间，移除该gif，重置index
            removeGifView();
            handler.removeMessages(257);
            // 继续检测下一个GIF。
            return playNextGif(url);
        }
    }

    private boolean playNextGif(String url) {
        // 移除当前的gif，继续播放下一个
        if (gifUrls.contains(url)) {
            removeGifView();
        }
        // After the last GIF the index reaches the list size, which startPlay, onScroll and stop
        // read as finished.
        currentIndex++;
        if (currentIndex < gifUrls.size()) { // 将下一个添加进来。
            return showGifAt(gifViewRects.get(currentIndex), gifUrls.get(currentIndex));
        } else {
            // 播放完了
            AutoPlayUtils.currentAutoPlayKey = null;
            if (gifImageView.getParent() != null) {
                ((RelativeLayout) gifImageView.getParent()).removeView(gifImageView);
            }
        }
        return false;
    }

    // 加载GIF，所有帧播放完后发送播放结束的消息
    private void loadGifInto(ImageView gifView, final String url) {
        // Skips the memory cache and keeps the source data on disk; dontAnimate stops a cross-fade
        // on the overlay.
        Glide.with(AppGlobals.getContext()).load(url).dontAnimate().skipMemoryCache(true).diskCacheStrategy
                (DiskCacheStrategy.SOURCE).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure as usual; no 257 message is sent,
                // so playback does not move on by itself.
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                    Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // A fresh Message carries this GIF's URL so that playNextGif can check whether the
                // URL is still in the current list.
                Message msg = new Message();
                msg.obj = url;
                msg.what = 257;
                if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                    com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                    long totalDuration = 0;
                    com.bumptech.glide.gifdecoder.GifDecoder decoder = gifDrawable.getDecoder();
                    // The delay is the sum of decoder.getDelay(i) for every i below
                    // gifDrawable.getFrameCount(), taken as milliseconds by sendMessageDelayed.
                    for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                        totalDuration += decoder.getDelay(i);
                    }
                    // The target is built with a loop count of 1, so the GIF runs once; with three
                    // frames of 100 ms the message comes after 300 ms. A result that is not a
                    // GifDrawable advances at once.
                    handler.sendMessageDelayed(msg, totalDuration);
                } else {
                    handler.sendMessage(msg);
                }
                // Returning false lets Glide still set the drawable on the target.
                return false;
            }
        }).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifView, 1));
    }

    private void removeGifView() {
        // Only cancels the overlay's display through ImageLoaderManager; the view stays attached,
        // and reset, attachView and playNextGif are what detach it.
        ImageLoaderManager.getInstance().cancelDisplay(gifImageView);
    }
}
