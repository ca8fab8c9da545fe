/*
 * Pager adapter that builds one VideoFeedFragment per video category from VideoCateCacheManager
 * and tags each fragment with its category id. tabIds is a snapshot of the id order the pager last
 * saw. notifyDataSetChanged reloads the categories and lets the pager check each fragment with
 * getItemPosition against the old snapshot. Only then, in a posted runnable, does it store the new
 * order and the tab style version.
 */
package com.sina.app.weiboheadline.mainfeed.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.PageNames;
import com.sina.app.weiboheadline.mainfeed.fragment.VideoFeedFragment;
import com.sina.app.weiboheadline.subscribe.cache.VideoCateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.fragment.PageFragment;
import com.sina.app.weiboheadline.video.model.VideoCate;

import java.util.ArrayList;
import java.util.List;

public class VideoFragmentAdapter extends FragmentStatePagerAdapter {
    private int channelType;
    private List<VideoCate> videoCates;
    private Handler handler;
    private ArrayList<String> tabIds = new ArrayList<>();
    /**
     * Tab style version at the last snapshot; a different BaseConfig.tabStyleVersion forces every
     * fragment to be rebuilt, and TextUtils.equals accepts both being null.
     */
    private String cachedVersion; // 缓存版本
    public VideoFragmentAdapter(FragmentManager fm, int channelType) {
        super(fm);
        this.channelType = channelType;
        handler = new Handler();
        cachedVersion = BaseConfig.tabStyleVersion;
    }

    @Override
    public Fragment getItem(int position) {
        // VideoCate is used here as a Cate, so its id, name and uicode feed the new fragment.
        Cate data = getVideoCates().get(position);
        String id = data.id;
        PageFragment videoFeedFragment = VideoFeedFragment.newInstance(position, channelType, data.id, data.name, data.uicode);
        videoFeedFragment.setTabname(id);
        videoFeedFragment.mPosition = position;
        return videoFeedFragment;
    }

    @Override
    public int getCount() {
        return getVideoCates().size();
    }

    /**
     * Category names are added to PageNames only on this first load, not on the reload in
     * notifyDataSetChanged.
     */
    public List<VideoCate> getVideoCates() {
        if (videoCates == null) {
            videoCates = fetchVideoCates();
            PageNames.addVideoCateNames(videoCates);
            tabIds.clear();
            tabIds.addAll(fetchTabIds());
        }

        return videoCates;
    }

    private List<String> fetchTabIds() {
        List<String> tabIds = new ArrayList<>();
        List<VideoCate> ds = fetchVideoCates();
        for (int i = 0; i < ds.size(); i++) {
            tabIds.add(ds.get(i).id);
        }

        return tabIds;
    }
    /**
     * Reads the cache on every call, so fetchTabIds can see an order newer than the one videoCates
     * holds.
     */
    public List<VideoCate> fetchVideoCates() {
        return VideoCateCacheManager.getInstance().getVideoCates();
    }

    @Override
    public void notifyDataSetChanged() {
        videoCates = fetchVideoCates();
        super.notifyDataSetChanged();
        handler.post(new Runnable() {

            @Override
            public void run() {
                cachedVersion = BaseConfig.tabStyleVersion;
                tabIds.clear();
                tabIds.addAll(fetchTabIds());

            }
        });
    }

    @Override
    public int getItemPosition(Object object) {
        if (!TextUtils.equals(cachedVersion,BaseConfig.tabStyleVersion)) {
            return POSITION_NONE;
        }
        PageFragment f = (PageFragment) object;
        String type = f.getTabname();

        int oldIndex = tabIds.indexOf(type); // 现在未提交的
        final int newIndex = fetchTabIds().indexOf(type); // 下次将要显示的

        // E.g. old [a, b, c] and new [a, c, b]: "a" keeps index 0, while "b" moves from 1 to 2 and
        // gets POSITION_NONE, as does an id absent from either order.
        if (oldIndex >=0 &&newIndex >= 0 && newIndex == oldIndex) {
            // 未发生变化
            return oldIndex;
        } else {
            // 新的顺序与之前不一致
            return POSITION_NONE;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getVideoCates().get(position).name;
    }

    public Cate getPageData(int position) {
        LogPrinter.logInfo("MainVideoAdapter", "getPageData:" + position);
        return getVideoCates().get(position);
    }
}
