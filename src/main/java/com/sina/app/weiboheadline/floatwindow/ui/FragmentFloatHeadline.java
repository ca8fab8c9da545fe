/*
 * Headline list page used inside the float window pager. It reuses FragmentHeadline, changing
 * inherited settings in its constructor and supplying FloatHeadlineAdapter through the
 * generateAdapter hook; newInstance packs the position and page id into the arguments Bundle.
 */
package com.sina.app.weiboheadline.floatwindow.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.ui.fragment.FragmentHeadline;
import com.sina.app.weiboheadline.widget.SwipeListView;

/**
 * 新闻汇集Fragment, 显示今日要闻
 *
 */
public class FragmentFloatHeadline extends FragmentHeadline{

    private static final String TAG = "FragmentFloatHeadline";

    public FragmentFloatHeadline(){
        // Set in the constructor, so every instance, including one the system recreates through
        // this no-argument constructor, carries the float values.
        NEW_CARD_COUNT = 5;
        mLoadType = "widget";
        no_button_layout_loading_id = R.layout.layout_loading_feed_float;
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onInnerCreateView(inflater, container, savedInstanceState);
    }

    public static FragmentHeadline newInstance(int position, int pageId){
        FragmentHeadline f = new FragmentFloatHeadline();
        Bundle args = new Bundle();
        // The values travel as arguments under the keys "position" and "page_id"; arguments
        // survive fragment recreation, unlike constructor parameters.
        args.putInt("position", position);
        args.putInt("page_id", pageId);
        f.setArguments(args);
        return f;
    }


    @Override
    protected HeadlineAdapter generateAdapter(SwipeListView mSwipeListView,int currentPosition, Context context, int feedType) {
        return new FloatHeadlineAdapter(mSwipeListView,currentPosition,context,feedType);
    }

}
