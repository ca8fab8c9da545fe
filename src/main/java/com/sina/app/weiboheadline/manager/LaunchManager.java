/*
 * Picks the launch screen whose time window contains the current moment and downloads launch
 * images ahead of time so they can be shown without waiting. setLaunches must be called before
 * preloadImages, which walks that stored list; findCurrentLaunch works on whatever list it is
 * given.
 */
package com.sina.app.weiboheadline.manager;

import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.app.weiboheadline.imageloader.ImageLoadListenerAdapter;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.utils.FileUtils;

import java.util.List;

public class LaunchManager{

    public final String tag = getClass().getSimpleName();

    private static LaunchManager instance;

    private LaunchManager(){}

    public static LaunchManager getInstance(){
        if(instance == null){
            instance = new LaunchManager();
        }
        return instance;
    }

    private List<SettingsResult.Launch> launches;

    public void preloadImages(){
        for(SettingsResult.Launch launch : launches){
            // Only the first image of each launch is used; its URL path with slashes turned into
            // underscores is the file name checked here.
            String fileName = Uri.parse(launch.images.get(0).getDes_url()).getPath().replaceAll("/","_");
            if(FileUtils.fileExists(fileName)){
                // 图片已经下载了
                continue;
            }else{
                // 启动页图片还没有下载，需要预下载
                ImageLoaderManager.getInstance().downloadImage(
                        launch.images.get(0).getDes_url(),
                        new ImageLoadListenerAdapter() {
                            @Override
                            public boolean onBitmapReady(Bitmap bitmap, int errId, int statusCode) {

                                // 保存图片
                                FileUtils.saveBitmap(bitmap, launch.images.get(0).getDes_url());
                                return false;
                            }
                        }
                );
            }
        }
    }

    /**
     * 根据开始时间、结束时间，从多个启动页中找出当前启动页
     * @param allLaunches 包含多个启动页的列表
     * @return 当前启动页，若没找到，则返回null
     */
    public SettingsResult.Launch findCurrentLaunch(List<SettingsResult.Launch> allLaunches){
        long currTime;
        for(SettingsResult.Launch launch:allLaunches){
            long start_time = launch.start_time;
            long end_time = launch.end_time;

            // Times are compared in seconds and both ends are exclusive: with start 1000 and end
            // 2000, a current time of exactly 1000 or 2000 does not match. The first matching
            // launch in list order wins.
            currTime = System.currentTimeMillis()/1000;

            boolean isred = currTime > start_time && currTime < end_time;
            if(isred) {
                return launch;
            }
        }
        return null;
    }

    public void setLaunches(List<SettingsResult.Launch> launches) {
        this.launches = launches;
    }
}
