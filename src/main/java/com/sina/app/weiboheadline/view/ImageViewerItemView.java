/*
 * Displays one full-screen image page with loading, error and retry states. A caller passes an
 * ArticleImage or CardImage, and the chosen URL decides between two paths. The gif path loads into
 * a gif view. The static path downloads the file and hands it to a zoomable ScaleImageView. Either
 * path hides the progress bar and gif thumbnail when loading ends and shows the error view on
 * failure; tapping the error view reloads the same URL. Taps and long presses go to the hosting
 * Context if it implements PageListener, and gif taps are debounced through a Handler. For the
 * optional entry slide, setPic_location must be called before the image is set.
 */
package com.sina.app.weiboheadline.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.util.InterpolatorUtil;
import com.sina.app.weiboheadline.imageloader.ImageLoadListenerAdapter;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.view.zoomimage.ImageSource;
import com.sina.app.weiboheadline.view.zoomimage.ScaleImageView;

import java.io.File;

public class ImageViewerItemView extends RelativeLayout{
    /**
     * Recreated by each static-image set call. The download callback and the slide animation use
     * whichever instance the field holds at that moment.
     */
    private ScaleImageView imageView;
    private ImageView gifImageView;
    private RelativeLayout imageLayout;
    private ProgressBar progressBar;
    private View errorView;

    /**
     * The constructor's context, passed to the image loader.
     */
    private Context context;

    /**
     * Chosen from the URL on each set call. The error view's retry uses it to pick the loader.
     */
    private boolean isGif = false;
    /**
     * Shows a small preview of a gif until showLoadResult hides it.
     */
    private ImageView gifThumb;
    /**
     * Starts empty, and keeps its previous value when a setter receives an image that fails
     * CommonUtils.isNotEmpty.
     */
    private String imageUrl = "";



    public ImageViewerItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ImageViewerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }


    public ImageViewerItemView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.vw_imageviewer_item, this);
        imageLayout = (RelativeLayout) findViewById(R.id.layout_image);
        progressBar = (ProgressBar) findViewById(R.id.ivProgress);
        errorView = findViewById(R.id.ivError);
        gifThumb = (ImageView)findViewById(R.id.gif_thumb);
        // Retry reuses imageUrl and never animates. The error view stays visible until the new
        // load reports its result.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                if(isGif) {
                    loadGifImage(imageUrl);
                }else{
                    loadOriginImage(imageUrl,false);
                }
            }
        });
    }
    /**
     * Read at tap time, so it can change after the image is set. It gates gif taps, gif long
     * presses and static single taps.
     */
    private boolean touchCancellable;

    public void setTouchCancellable(boolean touchCancellable) {
        this.touchCancellable = touchCancellable;
    }

    public void setArticleImage(final ArticleImage image){
        setArticleImage(image,false);
    }
    public void setArticleImage(final ArticleImage image,boolean animate) {
        if (CommonUtils.isNotEmpty(image)) {
            // The destination URL becomes the page URL. The thumbnail URL is used only as a gif
            // preview, and only when the gif flag is the string "1".
            imageUrl = image.getDes_url();
            String gif_thumb_url = image.getThumbnailUrl();
            if(!TextUtils.isEmpty(gif_thumb_url)) {
                if ("1".equals(image.getGif())) {
                    gifThumb.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = gifThumb.getLayoutParams();
                    // The preview fills the screen width minus 24 dp and keeps the image's aspect
                    // ratio using integer math. On a 1080 px screen at density 3 the width is
                    // 1008, and a 600x400 image gets height 1008 * 400 / 600 = 672. An image width
                    // of 0 would throw ArithmeticException.
                    layoutParams.width = BaseConfig.screenWidth - (int) (24 * BaseConfig.density);
                    layoutParams.height = layoutParams.width * image.getHeight() / image.getWidth();
                    gifThumb.setLayoutParams(layoutParams);
                    ImageLoaderManager.getInstance().displayImage(gif_thumb_url, gifThumb);
                }
            }
        }
        // Earlier image views are removed so that only the view for this URL remains.
        imageLayout.removeAllViews();
        if(FileUtils.isGifUrl(imageUrl)){
            // gif url
            isGif = true;
            gifImageView = new CustumGifImageView(getContext());
            gifImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLayout.addView(gifImageView);
            gifImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gif taps go through scheduleClick.
                    if(touchCancellable)
                        scheduleClick(CLICK_TYPE_SINGLE);
                }
            });
            // Long presses are always consumed, but a click is scheduled only when
            // touchCancellable is true.
            gifImageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(touchCancellable)
                        scheduleClick(CLICK_TYPE_LONG);
                    return true;
                }
            });
        }else{
            isGif = false;
            imageView = new ScaleImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The offset is only needed when animating from a known on-screen position.
            if(animate && picLocation != null){
                int p_y = picLocation[0];
                int p_screen = picLocation[1];
                int p_width = picLocation[2];
                int p_height = picLocation[3];
                // Example with screenHeight 1920, statusBarHeight 60 and width 1080: actualHeight
                // is 1860 and the screen ratio is about 1.72. For picLocation {500, 200, 400, 800}
                // the ratio is 0.5, so imgDis is (1860 - 0.5 * 800) / 2 = 730. At density 3,
                // offsetY is then 500 - 200 + 132 - 730 = -298. With {500, 200, 1000, 500} the
                // ratio 2.0 is not smaller, so imgDis stays 0 and offsetY is 432.
                int actualHeight = BaseConfig.screenHeight - BaseConfig.statusBarHeight;
                int actualWidth = BaseConfig.screenWidth;
                float ratio = ((float)p_width / (float) p_height);
                float imgDis = 0;
                if(((float) actualHeight / (float) actualWidth) > ratio) {
                    imgDis = (actualHeight - ratio * p_height)/2;
                }
                offsetY = p_y - p_screen + DisplayUtils.dpToPx(44) + (int)(0-imgDis);
            }
            imageView.setLayoutParams(layoutParams);

            imageLayout.addView(imageView);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Static single taps go straight to notifyClick, without the gif debounce.
                    if(touchCancellable){
                        clickType = CLICK_TYPE_SINGLE;
                        notifyClick(clickType);
                    }
                }
            });

            // Long presses on a static image notify regardless of touchCancellable.
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    clickType = CLICK_TYPE_LONG;
                    notifyClick(clickType);
                    return true;
                }
            });
        }
        // Shown on every set call, and hidden again by showLoadResult.
        progressBar.setVisibility(View.VISIBLE);

        if(isGif){
            loadGifImage(imageUrl);
        }else{
            loadOriginImage(imageUrl,animate);
        }
    }

    public void setCardImage(final CardImage image){
        setCardImage(image,false);
    }

    /**
     * Same flow as setArticleImage, except the origin URL is loaded, the des URL serves as the gif
     * preview, and isGif() is compared to "1".
     */
    public void setCardImage(final CardImage image,boolean animate) {
        if (CommonUtils.isNotEmpty(image)) {
            imageUrl = image.getOriginUrl();
            String gif_thumb_url = image.getDesUrl();
            if(!TextUtils.isEmpty(gif_thumb_url)) {
                if ("1".equals(image.isGif())) {
                    gifThumb.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = gifThumb.getLayoutParams();
                    layoutParams.width = BaseConfig.screenWidth - (int) (24 * BaseConfig.density);
                    layoutParams.height = layoutParams.width * image.getHeight() / image.getWidth();
                    gifThumb.setLayoutParams(layoutParams);
                    ImageLoaderManager.getInstance().displayImage(gif_thumb_url, gifThumb);
                }
            }
        }
        imageLayout.removeAllViews();
        if(FileUtils.isGifUrl(imageUrl)){
            // gif url
            isGif = true;
            gifImageView = new CustumGifImageView(getContext());
            gifImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLayout.addView(gifImageView);
            gifImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(touchCancellable)
                        scheduleClick(CLICK_TYPE_SINGLE);
                }
            });
            gifImageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(touchCancellable)
                        scheduleClick(CLICK_TYPE_LONG);
                    return true;
                }
            });
        }else{
            isGif = false;
            imageView = new ScaleImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Same offset calculation as in setArticleImage.
            if(animate && picLocation != null){
                int p_y = picLocation[0];
                int p_screen = picLocation[1];
                int p_width = picLocation[2];
                int p_height = picLocation[3];
                int actualHeight = BaseConfig.screenHeight - BaseConfig.statusBarHeight;
                int actualWidth = BaseConfig.screenWidth;
                float ratio = ((float)p_width / (float) p_height);
                float imgDis = 0;
                if(((float) actualHeight / (float) actualWidth) > ratio) {
                    imgDis = (actualHeight - ratio * p_height)/2;
                }
                offsetY = p_y - p_screen + DisplayUtils.dpToPx(44) + (int)(0-imgDis);
            }
            imageView.setLayoutParams(layoutParams);

            imageLayout.addView(imageView);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(touchCancellable){
                        clickType = CLICK_TYPE_SINGLE;
                        notifyClick(clickType);
                    }
                }
            });

            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    clickType = CLICK_TYPE_LONG;
                    notifyClick(clickType);
                    return true;
                }
            });
        }
        progressBar.setVisibility(View.VISIBLE);

        if(isGif){
            loadGifImage(imageUrl);
        }else{
            loadOriginImage(imageUrl,animate);
        }
    }

    private void loadOriginImage(String url, final boolean animate) {
        // Glide delivers the downloaded File as an untyped resource, hence the cast.
        ImageLoaderManager.getInstance().downloadFile(context, url, new com.bumptech.glide.request.target.SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                setImageFromFile((File)resource,glideAnimation);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                showLoadResult(false);
            }

            public void setImageFromFile(final File file, com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
                // The listener is installed before setImage. Success is reported only when
                // ScaleImageView signals onReady, not when the download finishes.
                imageView.setOnImageEventListener(new ScaleImageView.OnImageEventListener(){
                    @Override
                    public void onReady() {
                        super.onReady();
                        showLoadResult(true);
                    }
                });
                imageView.setImage(ImageSource.fromFile(file.getAbsolutePath()));
                // The check picLocation[2] > 0 skips the slide when the recorded width is zero.
                // When the slide runs, the image moves from offsetY back to 0.
                if(animate && picLocation != null && picLocation[2] > 0){
                    animateImageY(offsetY,0);
                }
            }
        });
    }



    private void loadGifImage(String url) {
        // Loads straight into the gif view, and either callback ends the loading state.
        ImageLoaderManager.getInstance().displayImageWithListener(context, url, gifImageView, new ImageLoadListenerAdapter() {
            @Override
            public boolean onBitmapReady(Bitmap bitmap, int w, int h) {
                showLoadResult(true);
                return false;
            }

            @Override
            public boolean onError(Exception e) {
                showLoadResult(false);
                return false;
            }
        });
    }

    /**
     * Both outcomes hide the progress bar and the gif preview. Only a failure leaves the error
     * view visible for a retry tap.
     */
    private void showLoadResult(boolean succeed){
        progressBar.setVisibility(View.GONE);
        gifThumb.setVisibility(View.GONE);
        if(!succeed)
            errorView.setVisibility(View.VISIBLE);
        else{
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Animates View.Y, the position inside the parent, from old_y to new_y over 500 ms with
     * accelerate-decelerate easing.
     */
    public void animateImageY(float old_y,float new_y){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, View.Y, old_y, new_y);
        objectAnimator.setDuration(500);

        objectAnimator.setInterpolator(InterpolatorUtil.createInterpolator(InterpolatorUtil.ACCELERATE_DECELERATE_INTERPOLATOR));

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                long startTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                long endTime = System.currentTimeMillis();
            }
        });
        objectAnimator.start();
    }

    /**
     * Set by setPic_location and read at indices 0 to 3, so it needs at least four values.
     */
    int[] picLocation;
    /**
     * Computed only during an animated static set call, and keeps its last value otherwise.
     */
    private int offsetY;

    // Debounces gif taps: a tap within 300 ms of the previous one cancels the pending notification.
    private void scheduleClick(int type) {
        // Removing the pending runnable first means a second tap inside the window cancels the
        // first tap's notification.
        handler.removeCallbacks(clickRunnable);
        // Example: a tap at 0 ms posts a notification for 300 ms. A tap at 200 ms removes it and
        // posts nothing. A tap at 600 ms posts one for 900 ms.
        if(System.currentTimeMillis() - lastClickTime > 300) {

            clickType = type;
            handler.postDelayed(clickRunnable, 300);
        }
        // Updated on every tap, so a run of taps each less than 300 ms apart keeps suppressing
        // notifications.
        lastClickTime = System.currentTimeMillis();
    }
    private long lastClickTime = 0;
    /**
     * Created on the thread that builds the view, so the runnable runs on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Reads clickType when it runs, which scheduleClick set just before posting.
     */
    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            notifyClick(clickType);
        }
    };
    /**
     * Shared by the scheduled runnable and the static-image listeners.
     */
    private int clickType = 0;
    private final int CLICK_TYPE_LONG = 1;
    private final int CLICK_TYPE_SINGLE = 2;
    /**
     * Only the hosting Context is notified. Other Contexts and other type values are ignored.
     */
    public void notifyClick(int clickType) {
        if(getContext() instanceof PageListener){
            if(clickType == CLICK_TYPE_SINGLE)
            ((PageListener) getContext()).onSingleClick();
            else if(clickType == CLICK_TYPE_LONG)
            ((PageListener) getContext()).onLongClick();
        }
    }

    private PageListener imageClickListener;
    public interface PageListener{
        void onSingleClick();
        void onLongClick();
    }

    public void setImageClickListener(PageListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Stores the array itself. It must be called before an animated set call so that offsetY is
     * computed.
     */
    public void setPic_location(int[] locations) {
        this.picLocation = locations;
    }
}
