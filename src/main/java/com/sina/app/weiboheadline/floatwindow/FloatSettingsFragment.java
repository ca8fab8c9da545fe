/*
 * Shows two switches, one for the float window and one for the morning news, each drawn from a
 * flag read through FloatWindowManager.getPrefsFloat. Tapping a row changes its setting and then
 * redraws its icon from the stored flag, so the icon always matches the value stored after the
 * change.
 */
package com.sina.app.weiboheadline.floatwindow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.ActLogUtil;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

/**
 * 浮窗设置页面
 */
public class FloatSettingsFragment extends Fragment {

    protected static final String TAG = "FloatSettingsFragment";

    private ImageView iv_float_window_switch;
    private ImageView iv_morning_news_switch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both click handlers and the icon setters use this application context, captured once
        // when the view is created.
        final Context context = getActivity().getApplicationContext();
        View content = inflater.inflate(R.layout.fragment_window_settings, null);

        // Returning true consumes every touch on the blank background, so it is not passed on to
        // views behind the fragment.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogPrinter.i(TAG, "点击了浮窗设置页面的空白区域");
                return true;
            }
        });

        iv_float_window_switch = (ImageView) content.findViewById(R.id.iv_float_window_switch);
        setFloatWindowSwitchBg(context);

        iv_morning_news_switch = (ImageView) content.findViewById(R.id.iv_morning_news_switch);
        setMorningNewsSwitchBg(context);

        View rl_float_window = content.findViewById(R.id.rl_float_window);
        rl_float_window.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context != null) {
                    // Turning the window off also logs action 773 and calls
                    // setClicWidgetCloseFloatingWindowCount, while turning it on does neither; the
                    // icon is then refreshed from whatever flag closeFloatWindow or
                    // openFloatWindow left stored.
                    if (FloatWindowManager.getPrefsFloat(context).open_float_window.getVal()) {
                        FloatWindowManager.closeFloatWindow(context);
                        ActLogUtil.logAct(context,"773","","","","","","");
                        SharedPreferencesUtil.setClicWidgetCloseFloatingWindowCount();
                    } else {
                        FloatWindowManager.openFloatWindow(context);
                    }

                    setFloatWindowSwitchBg(context);
                }
            }
        });

        View rl_morning_news = content.findViewById(R.id.rl_morning_news);
        rl_morning_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context != null) {
                    boolean open_morning_news = FloatWindowManager.getPrefsFloat(context).open_morning_news.getVal();
                    // Inverts the flag and commits it at once, so the new value is stored before
                    // the icon is redrawn; only a switch to off logs action 774 and calls
                    // setClicWidgetCloseNewsCount.
                    open_morning_news = open_morning_news ? false : true;
                    FloatWindowManager.getPrefsFloat(context).open_morning_news.setVal(open_morning_news).commit();

                    if(!open_morning_news){
                        SharedPreferencesUtil.setClicWidgetCloseNewsCount();
                        ActLogUtil.logAct(context,"774","","","10000296","","","");

                    }

                    setMorningNewsSwitchBg(context);

                }
            }
        });

        return content;
    }

    /**
     * Picks the opened or closed drawable from the stored flag; the ImageView must already be
     * found, which onCreateView does before the first call.
     */
    protected void setFloatWindowSwitchBg(Context context) {
        if (FloatWindowManager.getPrefsFloat(context).open_float_window.getVal()) {
            iv_float_window_switch.setBackgroundResource(R.drawable.float_switch_opened);
        } else {
            iv_float_window_switch.setBackgroundResource(R.drawable.float_switch_closed);
        }
    }

    protected void setMorningNewsSwitchBg(Context context) {
        if (FloatWindowManager.getPrefsFloat(context).open_morning_news.getVal()) {
            iv_morning_news_switch.setBackgroundResource(R.drawable.float_switch_opened);
        } else {
            iv_morning_news_switch.setBackgroundResource(R.drawable.float_switch_closed);
        }
    }
}
