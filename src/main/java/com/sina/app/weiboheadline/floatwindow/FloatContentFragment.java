/*
 * Shows a two-page ViewPager with two text tabs beneath it and keeps the highlighted tab in step
 * with the visible page. Tab clicks only move the pager. The page-change listener then recolors
 * the tabs and calls the SharedPreferencesUtil method tied to that page, so the click and swipe
 * paths end in the same place. The views and the activity reference are set up in initViews, which
 * onCreateView runs before it returns the layout.
 */
package com.sina.app.weiboheadline.floatwindow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

public class FloatContentFragment extends Fragment implements View.OnClickListener {

    private ViewPager vp_content;
    private TextView tv_today_hot;
    private TextView tv_my_concert;
    private FragmentActivity thisContext;
    private FloatFragmentAdapter mFragmentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_window_content, null);
        initViews(content);
        return content;
    }

    private void initViews(View floatWindow) {
        thisContext = getActivity();
        // The 2 here is the page id handed to every page fragment, not the page count, which the
        // adapter fixes on its own.
        mFragmentAdapter = new FloatFragmentAdapter(getChildFragmentManager(), 2);
        vp_content = (ViewPager) floatWindow.findViewById(R.id.vp_float_window);
        vp_content.setAdapter(mFragmentAdapter);

        tv_today_hot = (TextView) floatWindow.findViewById(R.id.tv_today_hot);
        tv_my_concert = (TextView) floatWindow.findViewById(R.id.tv_my_concert);
        tv_today_hot.setOnClickListener(this);
        tv_my_concert.setOnClickListener(this);
        // ViewPager does not report its initial page through onPageSelected, so the tab for page 0
        // is highlighted by hand here; thisContext must already be assigned above, or this call
        // fails.
        setFloatBottomTextColor(0);

        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    SharedPreferencesUtil.setClicWidgetTodayHotCount();
                } else if (position == 1) {
                    SharedPreferencesUtil.setClicWidgetConcernedCount();
                }
                setFloatBottomTextColor(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置浮窗底部Title的颜色
     *
     * @param position 最底部Title的焦点位置（小于0则都不变色）
     */
    private void setFloatBottomTextColor(int position) {
        // Only positions 0 and 1 change anything; any other value, such as -1, leaves both tab
        // colors as they were.
        if (position == 0) {
            tv_today_hot.setTextColor(thisContext.getApplicationContext().getResources().getColor(R.color.float_bottom_text_selected_color));
            tv_my_concert.setTextColor(thisContext.getApplicationContext().getResources().getColor(R.color.float_bottom_text_unselected_color));
        } else if (position == 1) {
            tv_my_concert.setTextColor(thisContext.getApplicationContext().getResources().getColor(R.color.float_bottom_text_selected_color));
            tv_today_hot.setTextColor(thisContext.getApplicationContext().getResources().getColor(R.color.float_bottom_text_unselected_color));
        }
    }


    @Override
    public void onClick(View v) {
        // A smooth setCurrentItem fires onPageSelected when the page actually changes, and that
        // listener updates the colors and calls the preference method; tapping the tab that is
        // already selected changes nothing.
        switch (v.getId()) {
            case R.id.tv_today_hot:
                vp_content.setCurrentItem(0, true);
                break;
            case R.id.tv_my_concert:
                vp_content.setCurrentItem(1, true);
                break;

            default:
                break;
        }
    }
}
