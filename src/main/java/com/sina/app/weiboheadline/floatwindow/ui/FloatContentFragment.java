/*
 * Hosts the float window's two-page pager and keeps the two bottom labels in step with it.
 * onCreateView inflates the layout and wires everything in initViews. A label click moves the
 * pager, and the pager's page-selected callback recolors the labels, so both ways of changing page
 * end in setFloatBottomTextColor.
 */
package com.sina.app.weiboheadline.floatwindow.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;

/**
 * 容器Fragment，用以装载所有的Fragment
 *
 */
public class FloatContentFragment extends Fragment implements View.OnClickListener{

    private ViewPager vp_content;//装载所有Fragment的容器
    private FloatFragmentAdapter mFragmentAdapter;
    private TextView tv_today_hot,tv_my_concert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_window_content, null);
        initViews(content);
        return content;
    }

    /**
     * Set at the start of initViews and used for color lookups; it must be assigned before the
     * first setFloatBottomTextColor call.
     */
    private FragmentActivity thisContext;

    private void initViews(View floatWindow){
        thisContext = getActivity();
        // The 2 goes in as pageId, not as a page count. Every page fragment receives it as
        // "page_id". Pages are kept by this fragment's child FragmentManager.
        mFragmentAdapter = new FloatFragmentAdapter(getChildFragmentManager(), 2);
        vp_content = (ViewPager) floatWindow.findViewById(R.id.vp_float_window);
        vp_content.setAdapter(mFragmentAdapter);
        tv_today_hot = (TextView) floatWindow.findViewById(R.id.tv_today_hot);
        tv_my_concert = (TextView) floatWindow.findViewById(R.id.tv_my_concert);
        tv_today_hot.setOnClickListener(this);
        tv_my_concert.setOnClickListener(this);
        // Paints the starting state for page 0 by hand, because the listener registered below only
        // reacts to later page changes.
        setFloatBottomTextColor(0);
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Covers swipes as well as label clicks, since setCurrentItem from onClick also
                // ends up in this callback.
                setFloatBottomTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Gives the label of the selected page the selected color and the other label the unselected
     * one; any position other than 0 or 1 leaves both colors unchanged.
     */
    private void setFloatBottomTextColor(int selectedPosition){
        if(selectedPosition == 0){
            tv_today_hot.setTextColor(thisContext.getApplicationContext().getResources().
                    getColor(R.color.float_bottom_text_selected_color));
            tv_my_concert.setTextColor(thisContext.getApplicationContext().getResources().
                    getColor(R.color.float_bottom_text_unselected_color));
        }else if(selectedPosition == 1){
            tv_my_concert.setTextColor(thisContext.getApplicationContext().getResources().
                    getColor(R.color.float_bottom_text_selected_color));
            tv_today_hot.setTextColor(thisContext.getApplicationContext().getResources().
                    getColor(R.color.float_bottom_text_unselected_color));
        }
    }
    /**
     * 内容区域点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_today_hot:
                // Smooth scroll to page 0; the label color follows through onPageSelected rather
                // than being set here.
                vp_content.setCurrentItem(0 , true);
                break;
            case R.id.tv_my_concert:
                vp_content.setCurrentItem(1 , true);
                break;
            default:
                break;
        }
    }
}
