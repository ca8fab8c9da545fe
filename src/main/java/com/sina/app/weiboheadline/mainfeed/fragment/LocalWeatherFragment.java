/*
 * Local-category feed fragment that shows a weather header above the list. createLoginHeader
 * requests weather for cateId. A success caches the result in WeatherManager, and an error falls
 * back to the cached result. Both go to updateWeather, which binds data into the header
 * (recreating it if needed) or removes an unbound header when no usable weather exists. The
 * fragment also handles EventBus category events with index 0 by subscribing, adding a city or
 * removing a category.
 */
package com.sina.app.weiboheadline.mainfeed.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.event.IndexedCate;
import com.sina.app.weiboheadline.event.CateSelection;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.WeatherRequest;
import com.sina.app.weiboheadline.response.WeatherResult;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.weather.WeatherManager;
import com.sina.app.weiboheadline.weather.view.WeatherHeaderView;

import de.greenrobot.event.EventBus;

public class LocalWeatherFragment extends HeadlineFeedFragment {

    private final String logTag = "FragmentLocal";
    /**
     * The current header, or null after it has been removed; updateWeather recreates it on the
     * next usable result.
     */
    private WeatherHeaderView headerHolder;

    /**
     * When true, the next visible onResume skips the weather request and clears the flag.
     */
    private boolean skipNextRefresh = false;

    public static LocalWeatherFragment newInstance3(int position, int pageId, String cateId, String cateName, String cateUicode) {
        LocalWeatherFragment tabFeed = new LocalWeatherFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("page_id", pageId);
        args.putString("cate_id", cateId);
        args.putString("cate_name", cateName);
        args.putString("cate_uicode", cateUicode);

        tabFeed.setArguments(args);
        return tabFeed;
    }

    @Override
    protected void updateHeaderView() {
        // The header is added immediately and filled once the weather request returns.
        headerHolder=createContentView();
        createLoginHeader();
    }

    WeatherHeaderView createContentView(){
        WeatherHeaderView headerView = createSearchHeader();
        View itemView = headerView.getView();
        int weatherHeaderHeight = DisplayUtils.getDimenPixelOffset(thisContext, R.dimen.fragment_local_weather_header_height);
        // The header height is the dimension resource plus one pixel.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                weatherHeaderHeight + 1
        ));
        feedListView.setHeader(itemView);
        return headerView;
    }

    void updateLoginHeaderPadding(){
        if(headerHolder!=null) {
            // Removes the list header and drops the reference, so a later success builds a new
            // one.
            feedListView.clearHeader();
            headerHolder = null;
        }
    }

    private WeatherHeaderView createSearchHeader(){
        return new WeatherHeaderView(thisContext,cateId);
    }

    public void onEvent(CateSelection event) {
        // Only index-0 events are handled. A city category is added as a city, and any other
        // category is subscribed locally.
        if (event.index == 0) {
            Cate cate = event.cate;
            if (cate != null) {
                if (cate.isCityType()) {
                    CateCacheManager.getInstance().addCity(cate.buildCityObj());
                } else {
                    CateCacheManager.getInstance().subscribeCateLocal(cate.id);
                }

            }
        }
    }

    public void onEvent(IndexedCate event) {
        // Index-0 events remove the given category through the cache manager.
        if (event.index == 0) {
            Cate cate = event.cate;
            if (cate != null) {
                CateCacheManager.getInstance().removeCate(cate);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the
        // fragment's whole life, including while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each visible resume refetches weather unless skipNextRefresh consumes this one.
        if(getUserVisibleHint()) {
            if(!skipNextRefresh){
                createLoginHeader();
            }else{
                skipNextRefresh = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private WeatherManager weatherManager = WeatherManager.getInstance();

    void createLoginHeader(){
        // Copies the id to a final local so both callbacks cache and read weather under the id the
        // request was made for.
        final String cateId = this.cateId;
        new WeatherRequest(cateId)
                .enqueue(defaultTag, new HttpSuccessListener<WeatherResult>() {
                    @Override
                    public void onSuccess(WeatherResult object) {
                        handleWeatherResult(object);
                    }

                    public void handleWeatherResult(WeatherResult weatherResult) {
                        LogPrinter.logInfo(logTag,"获取的天气信息为："+weatherResult);
                        weatherManager.cacheWeather(cateId,weatherResult);
                        updateWeather(weatherResult);
                    }
                }, new HttpErrorListener() {
                    @Override
                    public void onError(NetError error) {
                        LogPrinter.logError(logTag,"获取天气失败：",error);
                        // On failure the last cached weather for this category is used, and it may
                        // be null.
                        WeatherResult weatherResult = weatherManager.getCachedWeather(cateId);
                        updateWeather(weatherResult);
                    }
                });
    }

    void updateWeather(WeatherResult weatherResult){
        // A failure with an already bound header keeps the old weather, while a failure with an
        // unbound header removes it. A success with no header builds one and binds
        // weatherResult.data.
        if(weatherResult==null||!weatherResult.isSucess()){
            if(headerHolder!=null&&!headerHolder.isDataBound()){
                updateLoginHeaderPadding();
            }
        }else{
            if(headerHolder==null){
                headerHolder=createContentView();
            }
            headerHolder.bindWeather(weatherResult.data);
        }
    }

}
