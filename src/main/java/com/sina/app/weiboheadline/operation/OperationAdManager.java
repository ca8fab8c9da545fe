/*
 * Singleton that serves the operation ad list held by the settings manager and opens a chosen ad
 * in the event detail screen. It also tracks one dot view attached from outside. hideAd hides that
 * view and then stores the current ads' time in global preferences. release drops the view, after
 * which hideAd only saves the time.
 */
package com.sina.app.weiboheadline.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sina.app.weiboheadline.article.browser.util.ToutiaoBrowserUtil;
import com.sina.app.weiboheadline.manager.SettingsManager;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.List;

public class OperationAdManager {


    SettingsManager settingsManager;

    private View view;

    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static OperationAdManager sInstance = new OperationAdManager();

    public static OperationAdManager getInstance(){
        return sInstance;
    }

    private OperationAdManager(){
        settingsManager = SettingsManager.getInstance();
    }


    public List<AdPicture> getAdPictures(){
        SettingsResult.OperationAds ads = settingsManager.getOperationAds();
        // Returns null when settings hold no ads, so callers must check before indexing.
        return ads != null ? ads.data : null;
    }

    public void openAd(Activity activity, int position){
        // A null list or an out-of-range position throws inside this block; the exception is
        // caught and printed, and nothing opens.
        try {
            String url = getAdPictures().get(position).url;
            String title = getAdPictures().get(position).title;
            Intent intent = new Intent(activity, OperationEventDetailActivity.class);
            // A null or empty title falls back to a fixed default label.
            intent.putExtra("title",(TextUtils.isEmpty(title)) ? "活动" : title);
            intent.putExtra("url",ToutiaoBrowserUtil.getModifiedUrl(url));
            ActivityUtils.startWithSlideAnimation(activity, intent);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void saveAdTime() {
        SettingsResult.OperationAds ads = settingsManager.getOperationAds();
        if(ads != null){
            // Stores the ads' time under floatAdTime and commits it right away.
            SettingsUtils.getGlobalPrefs().floatAdTime.put(ads.time).commit();
        }
    }

    /**
     * 标题栏上提示有新活动的红点，hideAd 时隐藏
     */
    public void attachDotView(View dotView) {
        this.view = dotView;
    }

    public void release() {
        view = null;
    }

    public void hideAd() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // getInstance() is this same singleton, so this saves the current ads' time.
        getInstance().saveAdTime();
    }
}
