/*
 * Builds the quick-access panel shown in its own floating window: a side-aligned indicator area
 * and a five-entry channel list. The constructor picks the gravity and indicator artwork from
 * rightAligned, publishes the panel size through static fields, and wires clicks so that a tap on
 * the outer area or on a list entry asks FloatWindowManager to remove the panel. hideDelayed and
 * runAfterDelay both post a HideRunnable on the calling thread's looper 30 ms later. The first
 * slides the indicator in and shows it; the second slides it out, hides it and then runs the
 * caller's task.
 */
package com.sina.app.weiboheadline.floatwindow.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.floatwindow.FloatWindowManager;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.subscribe.model.Cate;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击悬浮窗后弹出的快捷操作控件，内容包括指示器和列表
 */
public class FloatQuickAccessView extends LinearLayout {
    Context context;
    /**
     * True places the panel on the right edge; HideRunnable reads it to choose the sign of the
     * slide offset.
     */
    boolean rightAligned;
    View indicatorView;

    /** 视图大小，外部使用 */
    public static int layoutWidth, layoutHeight;

    public FloatQuickAccessView(Context context, boolean rightAligned) {
        super(context);

        this.context = context;
        this.rightAligned = rightAligned;
        LayoutInflater.from(context).inflate(R.layout.pannel_float_quickaccess, this);
        LinearLayout realView = (LinearLayout) findViewById(R.id.layout_real_view);
        indicatorView = realView.findViewById(R.id.view_indicator);

        if(rightAligned) {
            realView.setGravity(Gravity.RIGHT | Gravity.CENTER);
            indicatorView.setBackgroundResource(R.drawable.float_quickaccess_indicator_right);
        } else {
            realView.setGravity(Gravity.LEFT | Gravity.CENTER);
            indicatorView.setBackgroundResource(R.drawable.float_quickaccess_indicator_left);
        }

        layoutWidth = realView.getLayoutParams().width;
        layoutHeight = realView.getLayoutParams().height;

        // The indicator gets its own listener, so taps on it are handled there and never reach
        // this outer listener, which would close the panel.
        realView.setOnClickListener(new QuickAccessClickListener(this, context));
        indicatorView.setOnClickListener(new BackgroundClickListener(this));
        ListView listView = (ListView) realView.findViewById(R.id.view_listView);
        // The adapter keeps a back-reference to this view to reach its context when inflating rows
        // and starting activities.
        listView.setAdapter(new QuickAccessAdapter(this));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only logs the back key; the event still goes to the default dispatch, so key handling is
        // unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Logger.debug("FloatQuickAccessView", "点击了返回按键");
        }
        return super.dispatchKeyEvent(event);
    }

    /** 隐藏指示器，并延迟30毫秒后执行隐藏任务 */
    public void hideDelayed() {
        // The indicator stays hidden during the 30 ms wait so it is not drawn at its resting place
        // first; HideRunnable makes it visible again when its slide-in ends.
        indicatorView.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new HideRunnable(this), 30);
    }

    /** 延迟30毫秒后交给DelayedRunnable处理传入的任务 */
    public void runAfterDelay(Runnable runnable) {
        // The runnable is not run directly: it becomes the end task of a slide-out, so it runs
        // only after the indicator has slid toward its edge and turned invisible.
        new Handler().postDelayed(new DelayedRunnable(this, runnable), 30);
    }


    /** 点击列表以外的区域：关闭快捷入口，之后显示小浮标 */
    static class QuickAccessClickListener implements OnClickListener {
        private final Context context;

        QuickAccessClickListener(FloatQuickAccessView view, Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Passes true, whereas a list entry click passes false after launching the main
            // screen; what the flag does is decided in FloatWindowManager.
            FloatWindowManager.removeQuickAccessView(context, true);
        }
    }

    /** 点击列表的半透明底：只消费这次点击，不关闭窗口 */
    static class BackgroundClickListener implements OnClickListener {

        BackgroundClickListener(FloatQuickAccessView view) {
        }

        @Override
        public void onClick(View v) {
            // Logging is the whole handler; having a listener at all is what stops the indicator's
            // taps from closing the panel.
            Logger.debug("FloatQuickAccessView", "点击了半透明区域");
        }
    }

    /** 快捷入口列表：四个频道和“更多”，点击后打开主界面的该频道 */
    static class QuickAccessAdapter extends BaseAdapter {
        private final FloatQuickAccessView view;
        private final List<Cate> cates = new ArrayList<>();

        /**
         * Entries are fixed and built once per adapter; each Cate carries the channel id sent to
         * the main screen, a label used only for logging, and the icon drawable. The order here is
         * the list order, and positions double as item ids.
         */
        QuickAccessAdapter(FloatQuickAccessView view) {
            this.view = view;
            cates.add(new Cate("2", "娱乐", R.drawable.float_quick_access_entertainment_selecter));
            cates.add(new Cate("6", "财经", R.drawable.float_quick_access_finance_selecter));
            cates.add(new Cate("3", "体育", R.drawable.float_quick_access_sports_selecter));
            cates.add(new Cate("5", "科技", R.drawable.float_quick_access_technology_selecter));
            cates.add(new Cate("0", "更多", R.drawable.float_quick_access_more_selecter));
        }

        @Override
        public int getCount() {
            return cates.size();
        }

        @Override
        public Object getItem(int position) {
            return cates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Cate cate = cates.get(position);
            // Reuses convertView when the ListView offers one; the icon and click listener are set
            // again on every call, so a recycled row never keeps the previous entry's channel.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(view.context).inflate(R.layout.float_quick_access_item, parent, false);
            ImageView iv = (ImageView) item.findViewById(R.id.iv_access);
            iv.setImageResource(cate.icon_resource_id);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("FloatQuickAccessView", "点击了" + cate.name);
                    // Launches the main tab screen with the entry's id under target_cate_id, then
                    // removes the panel with false.
                    Intent intent = new Intent(view.context, MainTabActivity.class);
                    intent.putExtra("target_cate_id", cate.id);
                    // context 不是 Activity，需要 NEW_TASK
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.context.startActivity(intent);
                    FloatWindowManager.removeQuickAccessView(view.context, false);
                }
            });
            return item;
        }
    }

    /** 列表从浮标一侧滑入，滑完后显示 */
    static class HideRunnable implements Runnable {
        private final FloatQuickAccessView view;
        private final boolean slideOut;
        private final Runnable endTask;

        /**
         * The one-argument form is the slide-in used by hideDelayed; it needs no end task because
         * the end task runs only when slideOut is true.
         */
        HideRunnable(FloatQuickAccessView view) {
            this(view, false, null);
        }

        HideRunnable(FloatQuickAccessView view, boolean slideOut, Runnable endTask) {
            this.view = view;
            this.slideOut = slideOut;
            this.endTask = endTask;
        }

        @Override
        public void run() {
            final View indicator = view.indicatorView;
            int width = indicator.getWidth();
            // The offset is one indicator width toward the panel's own edge. With a width of 240
            // px, a right-aligned panel moves between +240 and 0, and a left-aligned one between
            // -240 and 0. A width of 0, before layout, gives an animation that moves nothing.
            int offset = view.rightAligned ? width : -width;
            // Slide-in runs from the offset to the resting place and slide-out runs from the
            // resting place to the offset; both last 220 ms.
            TranslateAnimation ani = slideOut ? new TranslateAnimation(0, offset, 0, 0)
                    : new TranslateAnimation(offset, 0, 0, 0);
            ani.setDuration(220);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility is settled only when the animation ends: visible after a
                    // slide-in, invisible after a slide-out. Only the slide-out then runs its end
                    // task.
                    indicator.setVisibility(slideOut ? View.INVISIBLE : View.VISIBLE);
                    if (slideOut) {
                        endTask.run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            indicator.startAnimation(ani);
        }
    }

    /** 列表向浮标一侧滑出，隐藏后执行传入的任务 */
    static class DelayedRunnable extends HideRunnable {

        /**
         * Fixes slideOut to true, so the task passed in must be non-null, because onAnimationEnd
         * calls it without a check.
         */
        DelayedRunnable(FloatQuickAccessView view, Runnable endTask) {
            super(view, true, endTask);
        }
    }
}
