/*
 * Shows the float window switch and the morning-news switch and flips each one on tap. Both
 * switches take their state from the preferences returned by FloatWindowManager.getPrefsFloat, and
 * after each change the icon is redrawn by reading that preference again. The float window switch
 * goes through FloatWindowManager to open or close, while the morning-news switch writes its
 * preference directly. Turning either one off records a log action.
 */
package com.sina.app.weiboheadline.floatwindow.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.floatwindow.FloatWindowManager;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.CloseMorningNewsAction;
import com.sina.app.weiboheadline.log.action.CloseWidgetAction;

/**
 * 浮窗设置Fragment,用以展示浮窗开关和早报开关界面
 *
 */
public class FloatSettingsFragment extends Fragment{

    protected static final String TAG = "FloatSettingsFragment";
    private ImageView iv_float_window_switch,iv_morning_news_switch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Application context, captured by the click listeners below and used for every preference
        // read.
        Context context = getActivity().getApplicationContext();
        View content = inflater.inflate(R.layout.fragment_window_settings, null);

        // Returning true consumes every touch on the page background, so touches on empty areas
        // are handled here and not passed on to parent views.
        content.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogPrinter.i(TAG, "点击了浮窗设置页面的空白区域");
                return true;
            }
        });
        iv_float_window_switch = (ImageView) content.findViewById(R.id.iv_float_window_switch);
        // The starting icon reflects the stored preference before any tap.
        setFloatWindowSwitchBg(context);
        iv_morning_news_switch = (ImageView) content.findViewById(R.id.iv_morning_news_switch);
        setMorningNewsSwitchBg(context);
        View rl_float_window = content.findViewById(R.id.rl_float_window);
        rl_float_window.setOnClickListener(new  View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context != null) {
                    // The stored value decides the direction: open now means close.
                    boolean open_float_window =FloatWindowManager.getPrefsFloat(context).open_float_window.getVal();
                    if(open_float_window){
                        FloatWindowManager.closeFloatWindow(context);
                        ActionUtils.saveAction(new CloseWidgetAction());
                    }else{
                        FloatWindowManager.openFloatWindow(context);
                    }
                    // Redrawn from the preference, not from a local value, so the icon matches the
                    // stored state after the open or close call.
                    setFloatWindowSwitchBg(context);
                }
            }
        });
        View rl_morning_news = content.findViewById(R.id.rl_morning_news);
        rl_morning_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context != null) {
                    boolean open_morning_news =FloatWindowManager.getPrefsFloat(context).open_morning_news.getVal();
                    if(open_morning_news){
                        open_morning_news = false;
                    }else{
                        open_morning_news = true;
                    }
                    // Written back here because this switch has no manager call; the icon below
                    // reads it again.
                    FloatWindowManager.getPrefsFloat(context).open_morning_news.setVal(open_morning_news).commit();
                    // Only switching off is logged; switching on records nothing.
                    if (!open_morning_news){
                        ActionUtils.saveAction(new CloseMorningNewsAction());
                    }
                    setMorningNewsSwitchBg(context);
                }
            }
        });
        return content;
    }

    /**
     * 设置浮窗显示开关背景
     * @param context
     */
    protected void setFloatWindowSwitchBg(Context context) {
        boolean open_float_window =FloatWindowManager.getPrefsFloat(context).open_float_window.getVal();
        if(open_float_window){
            iv_float_window_switch.setBackgroundResource(R.drawable.float_switch_opened);
        }else{
            iv_float_window_switch.setBackgroundResource(R.drawable.float_switch_closed);
        }
    }

    /**
     * 设置早报显示开关背景
     * @param context
     */
    protected void setMorningNewsSwitchBg(Context context) {
        boolean open_morning_news =FloatWindowManager.getPrefsFloat(context).open_morning_news.getVal();
        if(open_morning_news){
            iv_morning_news_switch.setBackgroundResource(R.drawable.float_switch_opened);
        }else{
            iv_morning_news_switch.setBackgroundResource(R.drawable.float_switch_closed);
        }
    }
}
