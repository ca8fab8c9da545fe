/*
 * First-run guide: a ViewPager of PageGuideFragment pages, with the page count taken from
 * InterestTagManager and a circle indicator bound to the pager. The start button saves the
 * guide-shown flag, uploads the selected interest tags, opens MainTabActivity and finishes this
 * screen. The two public start-button methods switch the button's background between its selected
 * and unselected drawables.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.manager.InterestTagManager;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.ui.fragment.PageGuideFragment;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.view.CirclePageIndicatorForOperation;

/**
 * 新手引导页activity
 *
 */
public class PageGuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private CirclePageIndicatorForOperation pageIndicator;
    private ImageButton startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageguid);

        viewPager = (ViewPager) findViewById(R.id.vpPageGuid);
        // Keeps up to two pages on each side of the current one alive, so a guide of three pages
        // stays fully built while swiping.
        viewPager.setOffscreenPageLimit(2);

        pageIndicator = (CirclePageIndicatorForOperation) findViewById(R.id.cpi_guide_circleIndicator);
        int pageCount = InterestTagManager.getInstance().getPageCount();
        if(pageCount < 2){// 只有一页时隐藏pageIndicator
            // INVISIBLE rather than GONE, so the indicator still takes up its space in the layout.
            pageIndicator.setVisibility(View.INVISIBLE);
        }
        GuideFragmentAdapter pagerAdapter = new GuideFragmentAdapter(getSupportFragmentManager(), pageCount);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound after the pager has its adapter.
        pageIndicator.setViewPager(viewPager);

        startButton = (ImageButton) findViewById(R.id.ib_start_read);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is committed before the tag upload and the move to the main tab.
                SettingsUtils.getSettingsPrefs().guideShown.put(true).commit();
                InterestTagManager.getInstance().uploadSelectedTags();
                Intent i = new SessionIntent("");
                i.setClass(thisContext, MainTabActivity.class);
                startActivity(i);

                // Finishing removes the guide from the back stack, so pressing back in the main
                // tab does not return here.
                thisContext.finish();
            }
        });
    }

    /** 开始按钮的选中状态
     */
    public void setStartButtonSelected() {
        startButton.setBackgroundResource(R.drawable.page_guide_start_btn_bg_selector);
    }

    /**  开始按钮的未选中状态
     */
    public void setStartButtonUnselected() {
        startButton.setBackgroundResource(R.drawable.page_guide_start_btn_bg_selector_noselected);
    }

    /**
     * Page count is fixed when the adapter is built; getItem makes a new PageGuideFragment for
     * whichever position the pager asks for.
     */
    public class GuideFragmentAdapter extends FragmentPagerAdapter {
        private int pageCount = 0;
        public GuideFragmentAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            return PageGuideFragment.newInstance(position);
        }
    }
}
