package com.sina.app.weiboheadline.floatwindow.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.Logger;

/**
 * 点击悬浮窗后弹出的快捷操作控件，内容包括指示器和列表
 */
public class FloatQuickAccessView extends LinearLayout {
    Context context;
    boolean rightAligned;
    View indicatorView;

    /** 视图大小，外部使用 */
    public static int layoutWidth, layoutHeight;

    /**
     * Static so other classes can read the panel size. Each new instance overwrites them, so they
     * reflect the most recently built panel.
     */
    public FloatQuickAccessView(Context context, boolean rightAligned) {
        super(context);

        this.context = context;
        this.rightAligned = rightAligned;
        LayoutInflater.from(context).inflate(R.layout.pannel_float_quickaccess, this);
        LinearLayout realView = (LinearLayout) findViewById(R.id.layout_real_view);
        indicatorView = realView.findViewById(R.id.view_indicator);

        // The side decides both the content gravity and which indicator arrow is shown, so the
        // arrow points toward the float icon.
        if(rightAligned) {
            realView.setGravity(Gravity.RIGHT | Gravity.CENTER);
            indicatorView.setBackgroundResource(R.drawable.float_quickaccess_indicator_right);
        } else {
            realView.setGravity(Gravity.LEFT | Gravity.CENTER);
            indicatorView.setBackgroundResource(R.drawable.float_quickaccess_indicator_left);
        }

        // These come from the inflated layout params, so they hold the declared XML size (or a
        // MATCH_PARENT/WRAP_CONTENT constant), not a measured one.
        layoutWidth = realView.getLayoutParams().width;
        layoutHeight = realView.getLayoutParams().height;

        realView.setOnClickListener(new QuickAccessClickListener(this, context));
        indicatorView.setOnClickListener(new BackgroundClickListener(this));
        ListView listView = (ListView) realView.findViewById(R.id.view_listView);
        listView.setAdapter(new QuickAccessAdapter(this));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is only logged here; the event still goes to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Logger.debug("FloatQuickAccessView", "点击了返回按键");
        }
        return super.dispatchKeyEvent(event);
    }

    /** 隐藏指示器，并延迟30毫秒后执行隐藏任务 */
    public void hideDelayed() {
        // The indicator disappears at once; the rest of the hiding runs 30 ms later.
        indicatorView.setVisibility(View.INVISIBLE);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread.
        new Handler().postDelayed(new HideRunnable(this), 30);
    }

    /** 延迟30毫秒后交给DelayedRunnable处理传入的任务 */
    public void runAfterDelay(Runnable runnable) {
        new Handler().postDelayed(new DelayedRunnable(this, runnable), 30);
    }

}
