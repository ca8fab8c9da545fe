/*
 * Shows a floating operation-ad icon over a given layout and takes it down after a set number of
 * minutes or on click. This single shared instance keeps the views, the activity and a showing
 * flag between calls. show reads the operation ads from settings and adds the icon; startTimer
 * must come after it, since it does nothing unless show set the flag. removeAd detaches the icon
 * and saves the ad's time in global prefs, and show compares against that value, so an ad is not
 * shown again once removed. release drops the held views and activity.
 */
package com.sina.app.weiboheadline.mainfeed.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.imageloader.ImageLoadListenerAdapter;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.FeedFloatIconClickAction;
import com.sina.app.weiboheadline.log.action.StartupOperationDetailAction;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.manager.SettingsManager;
import com.sina.app.weiboheadline.operation.AdPicture;
import com.sina.app.weiboheadline.operation.OperationAdManager;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.net.URLDecoder;

public class FloatAdManager {

    private static FloatAdManager instance = new FloatAdManager();

    FrameLayout adContainer;

    RelativeLayout parentLayout;

    private int elapsedTime = 0;//经历时间

    private int showTime = 0;

    private Runnable floatRunnable;

    private boolean showing = false;

    Activity activity;

    SettingsManager settings = SettingsManager.getInstance();

    private FloatAdManager() {}

    public static FloatAdManager getInstance() {
        return instance;
    }

    public void show(Activity activity, RelativeLayout parent) {
        SettingsResult.OperationAds operationAds = settings.getOperationAds();
        // The ad must be newer than the last removed one and have an icon URL; with a stored time
        // of 100 and an ad time of 100, nothing is shown.
        if (operationAds != null && operationAds.time > SettingsUtils.getGlobalPrefs().floatAdTime.get().longValue() && !TextUtils.isEmpty(operationAds.icon)) {
            showAdImage(activity, parent, operationAds.icon);
            // Set only after the view is added; startTimer and removeAd both act only while this
            // is true.
            showing = true;
        }
    }

    public void startTimer() {
        // elapsedTime counts whole minutes since this call, so each call restarts the countdown.
        elapsedTime = 0;
        if (showing) {
            final Handler handler = new Handler();
            SettingsResult.OperationAds operationAds = settings.getOperationAds();
            if (operationAds != null) {
                // If settings hold no operation ads, showTime keeps its previous value, which
                // starts at 0.
                showTime = operationAds.float_time;
                LogPrinter.logVerbose("floatad", "show_time" + operationAds.float_time);
            }

            floatRunnable = new Runnable() {

                @Override
                public void run() {
                    // With float_time 3, the first run (immediate) sees 0 and reschedules, runs at
                    // one and two minutes see 1 and 2, and the run at about three minutes sees 3
                    // and removes the icon; with float_time 0 it is removed on the first run.
                    if (elapsedTime >= showTime) {
                        removeAd();
                        LogPrinter.logVerbose("floatad", "remove" + System.currentTimeMillis());
                        showing = false;
                        handler.removeCallbacks(floatRunnable);

                    } else {
                        handler.postDelayed(this, 60000);
                        LogPrinter.logVerbose("floatad", "nextpost" + System.currentTimeMillis());
                        elapsedTime++;
                    }
                }
            };
            handler.post(floatRunnable);
        }
    }

    /**
     * Fills the parent with a transparent container holding a 100x80 dp image at the bottom right,
     * 70 dp above the bottom edge; the parent and activity are kept for removal and for opening
     * the ad.
     */
    private void showAdImage(Activity activity, RelativeLayout parent, String url) {
        this.activity = activity;
        this.parentLayout = parent;
        adContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adContainer.setLayoutParams(containerParams);

        final ImageView imageView = new ImageView(activity);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(100.0f), DisplayUtils.dpToPx(80.0f));
        imageParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        imageParams.bottomMargin = DisplayUtils.dpToPx(70.0f);
        imageView.setLayoutParams(imageParams);
        adContainer.addView(imageView);

        parent.addView(adContainer);

        // The click listener is attached only once the bitmap is ready, so the icon does nothing
        // when tapped before its image loads.
        ImageLoaderManager.getInstance().displayImageWithCallbacks(url, imageView, ImageOptions.getDefault(), new ImageLoadListenerAdapter() {
            @Override
            public boolean onBitmapReady(Bitmap bitmap, int targetWidth, int targetHeight) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String imageUrl = "";
                        try {
                            // Any failure here, such as an empty picture list, leaves the logged
                            // URL as the empty string.
                            imageUrl = URLDecoder.decode(((AdPicture) OperationAdManager.getInstance().getAdPictures().get(0)).url, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ActionUtils.saveAction(new StartupOperationDetailAction(imageUrl));
                        // 浮动ICON点击
                        ActionUtils.saveAction(new FeedFloatIconClickAction(imageUrl));
                        onAdClicked();
                    }
                });
                return false;
            }
        });
    }

    /**
     * Acts only while showing, so a second call neither touches the views nor writes the time
     * again.
     */
    public void removeAd() {
        if (showing) {
            if (parentLayout != null && adContainer != null) {
                parentLayout.removeView(adContainer);
            }
            adContainer = null;
            showing = false;

            // 广告展示去重
            SettingsResult.OperationAds operationAds = settings.getOperationAds();
            if (operationAds != null) {
                // Writing this time makes show's time check fail for the same ad from now on.
                SettingsUtils.getGlobalPrefs().floatAdTime.put(operationAds.time).commit();
            }
        }
    }

    public void release() {
        adContainer = null;
        parentLayout = null;
        activity = null;
    }

    /**
     * Opens the ad at index 0, the same picture whose URL the click logged, then removes the icon
     * and saved time before hiding the operation ad.
     */
    private void onAdClicked() {
        OperationAdManager.getInstance().openAd(activity, 0);
        removeAd();
        OperationAdManager.getInstance().hideAd();
    }
}
