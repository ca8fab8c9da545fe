/*
 * Shows a swipeable image pager and reports the current page as "n of total" to the host activity.
 * onCreate copies every input from the fragment arguments. onCreateView picks either the
 * fresh-news list or the article list plus recommended pictures, builds the adapter, opens it at
 * picIndex and registers two callbacks on ImageViewerActivity. picIndex is the shared state: it
 * comes from the arguments, is updated in onPageSelected and is reported again after configuration
 * changes. The total is always the size of the fresh-news list or of the article list, so
 * recommended pictures never add to it.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.adapter.ImagePagerAdapter;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.ui.model.RecommendPic;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.widget.CustomViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示图片的Fragment
 */
public class ImageViewerFragment extends Fragment implements ViewPager.OnPageChangeListener{
    /**普通图片集合**/
    private ArrayList<ArticleImage> articleImages;
    /**推荐图集合**/
    private ArrayList<RecommendPic> recomPics;
    /**快讯图片集合**/
    private ArrayList<CardImage> freshNewsPics;
    /**图片位置参数**/
    private int[] positions;
    /**标明选择的图片索引**/
    private int picIndex;
    /**触摸是否可取消**/
    private boolean touchCancellable = false;
    /**是否来自快讯**/
    private boolean fromFreshNews = false;
    /**
     * Both are created in onCreateView and read later by the recommend and back callbacks
     * registered there.
     */
    private CustomViewPager pager;
    private ImagePagerAdapter adapter;
    /**用于监听图片位置改变**/
    private PageCountListener pageListener;

    /**
     * The casts assume each key holds an ArrayList of the stated type. When
     * key_extra_from_fresh_news is false, pic_list is needed because its size is read later; when
     * it is true, fresh_news_pic_list is needed instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.articleImages = (ArrayList<ArticleImage>) args.getSerializable("pic_list");
        this.recomPics = (ArrayList<RecommendPic>) args.getSerializable("recom_pic_list");
        this.freshNewsPics = (ArrayList<CardImage>) args.getSerializable("fresh_news_pic_list");
        this.picIndex = args.getInt("default_pic_index");
        this.touchCancellable = args.getBoolean("touch_cancellable", false);
        this.fromFreshNews = args.getBoolean("key_extra_from_fresh_news", false);
        this.positions = args.getIntArray("key_extra_pic_position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        LayoutInflater lift = getActivity().getLayoutInflater();
        View v = lift.inflate(R.layout.fragment_imageviewer, container, false);
        pager = (CustomViewPager) v.findViewById(R.id.picPager);
        //先判断有没有gif缓存目录，没有先创建
        ensureGifDir();
        // The framework calls onAttach before this method, so pageListener is already set and the
        // first count shows before any swipe; e.g. picIndex 2 with 5 images reports 3 of 5.
        if (pageListener != null) {
            if(fromFreshNews){
                // 需要显示图片数量
                pageListener.onPageCountChanged(picIndex + 1, freshNewsPics.size());
            }else{
                pageListener.onPageCountChanged(picIndex + 1, articleImages.size());
            }
        }
        if (fromFreshNews) {
            adapter = new ImagePagerAdapter(getActivity(), freshNewsPics, touchCancellable);
        } else {
            adapter = new ImagePagerAdapter(getActivity(), articleImages, recomPics, touchCancellable);
        }
        adapter.setHighlightPosition(picIndex);
        adapter.setPicLocation(positions);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one built.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(picIndex);
        //推荐图片变化监听器
        ((ImageViewerActivity)getActivity()).setRecommendListener(new ImageViewerActivity.RecommendListener() {
            @Override
            public void onRecommendLoaded(ArrayList<RecommendPic> arrayList) {
                adapter.setRecommendPics(arrayList);
                adapter.notifyDataSetChanged();
            }
        });
        //回调为true时，跳到普通图片的最后一张并更新页码
        ((ImageViewerActivity)getActivity()).setBackListener(new ImageViewerActivity.BackListener() {
            @Override
            public void onBackChanged(boolean backPressed) {
                if(backPressed){
                    pager.setCurrentItem(articleImages.size() - 1);
                    if(pageListener != null){
                        pageListener.onPageCountChanged(articleImages.size(), articleImages.size());
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement PageCountListener, the cast throws, the trace is
        // printed and pageListener stays null, which turns off every count report in this class.
        try {
            pageListener = (PageCountListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates <cache dir>/gif when it is absent; it runs on every view creation and does nothing
     * once the directory exists.
     */
    private void ensureGifDir() {
        File gifDir = new File(HeadlineApplication.getInstance().getCacheDir() + "/gif");
        if (!gifDir.exists()) {
            FileUtils.makeDir(gifDir);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saved so that a later configuration change reports the page the user is actually on.
        picIndex = position;
        if (pageListener != null) {
            if(fromFreshNews){
                pageListener.onPageCountChanged(picIndex + 1, freshNewsPics.size());
            }else{
                pageListener.onPageCountChanged(picIndex + 1, articleImages.size());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //方向变化后，更新页码显示
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if (pageListener != null) {
            if(fromFreshNews){
                pageListener.onPageCountChanged(picIndex + 1, freshNewsPics.size());
            }else{
                pageListener.onPageCountChanged(picIndex + 1, articleImages.size());
            }
        }
    }

    /**
     * Implemented by the host activity; cur is one-based and total is the size of the active image
     * list.
     */
    public interface PageCountListener{
        public void onPageCountChanged(int cur, int total);
    }
}
