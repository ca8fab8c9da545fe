/*
 * Builds a panel anchored to one screen side that lists quick-access categories as icons. Tapping
 * an icon opens ActivityMainTab on that category and removes the panel through FloatWindowManager;
 * tapping outside the panel also removes it. The side chosen at construction fixes the gravity,
 * the background and the direction of both slide animations. The layout size goes into static
 * fields, so the most recently built instance sets them for every reader.
 */
package com.sina.app.weiboheadline.floatwindow;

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
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.CateCacheManager;
import com.sina.app.weiboheadline.ui.activity.ActivityMainTab;
import com.sina.app.weiboheadline.ui.model.Cate;

import java.util.ArrayList;

/**
 * 桌面快速访问悬浮窗口
 */
public class FloatQuickAccessView extends LinearLayout {

    protected static final String TAG = "FloatQuickAccessView";
    /**
     * 悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 是否在右边
     */
    private boolean mIsRightSide;

    private Context context;

    private View ll_access_window;

    public FloatQuickAccessView(Context context, boolean isRightSide) {
        super(context);
        this.context = context;
        mIsRightSide = isRightSide;
        LayoutInflater.from(context).inflate(R.layout.float_quick_access_window, this);
        LinearLayout ll_access_window_parent = (LinearLayout) findViewById(R.id.ll_access_window_parent);
        ll_access_window = ll_access_window_parent.findViewById(R.id.ll_access_window);

        if (isRightSide) {
            ll_access_window_parent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ll_access_window.setBackgroundResource(R.drawable.float_quick_access_bg_right);
        } else {
            ll_access_window_parent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ll_access_window.setBackgroundResource(R.drawable.float_quick_access_bg_left);
        }
        // These read the declared layout params of the outer container, not measured sizes, and
        // they overwrite the static values shared by all instances.
        viewWidth = ll_access_window_parent.getLayoutParams().width;
        viewHeight = ll_access_window_parent.getLayoutParams().height;

        // The outer container covers the area around the panel; a tap there removes the panel,
        // passing true.
        ll_access_window_parent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                FloatWindowManager.removeQuickAccessView(context, true);
            }
        });

        // Giving the inner panel its own click listener makes it consume taps, so touches on the
        // panel never reach the outer listener that would close it.
        ll_access_window.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LogPrinter.i(TAG, "点击了半透明区域");
            }
        });

        ListView lv_recommend_cates = (ListView) ll_access_window_parent.findViewById(R.id.lv_recommend_cates);
        QuickAccessAdapter quickAccessAapter = new QuickAccessAdapter();
        lv_recommend_cates.setAdapter(quickAccessAapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back presses are only logged; returning the superclass result leaves key handling
        // unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            LogPrinter.i(TAG, "点击了返回按键");
        }
        return super.dispatchKeyEvent(event);
    }

    class QuickAccessAdapter extends BaseAdapter {
        /**
         * Holds the list object CateCacheManager exposes when the adapter is created; changes to
         * that same list show up, but a new list assigned there later does not.
         */
        public ArrayList<Cate> quickAccessCateList = CateCacheManager.quickAccessCateList;

        public int getCount() {
            return quickAccessCateList.size();
        }

        public Object getItem(int position) {
            return quickAccessCateList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position and convertView is ignored, so each row
            // gets its own listener bound to its position.
            View view = View.inflate(getContext(), R.layout.float_quick_access_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_access);
            iv.setImageResource(quickAccessCateList.get(position).icon_id);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    LogPrinter.i(TAG, "点击了" + quickAccessCateList.get(position).cate_name);
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, ActivityMainTab.class);
                        intent.putExtra("target_cate_id", quickAccessCateList.get(position).cate_id);
                        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity;
                        // the panel is then removed with false rather than the true used for
                        // outside taps.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        FloatWindowManager.removeQuickAccessView(context, false);
                    }
                }
            });
            return view;
        }
    }

    public void startEnterAnimation() {
        // The panel stays INVISIBLE while it slides in and is made VISIBLE only when the animation
        // ends, so it remains shown afterwards.
        ll_access_window.setVisibility(View.INVISIBLE);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The 30 ms delay lets layout run first, since getWidth() is 0 before that.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                TranslateAnimation ani;
                // The slide starts one panel width beyond the anchored edge: with a width of 300
                // px, a right-side panel moves from an x offset of 300 to 0 and a left-side one
                // from -300 to 0, over 220 ms.
                if (mIsRightSide) {
                    ani = new TranslateAnimation(ll_access_window.getWidth(), 0, 0, 0);
                } else {
                    ani = new TranslateAnimation(-ll_access_window.getWidth(), 0, 0, 0);
                }

                ani.setDuration(220);
                ani.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_access_window.setVisibility(View.VISIBLE);
                    }
                });
                ll_access_window.startAnimation(ani);
            }
        }, 30);

    }

    /**
     * Mirrors the enter slide, from 0 out to plus or minus the panel width, then hides the panel
     * and runs animationEndTask, which must not be null; the task runs no sooner than about 250 ms
     * (the 30 ms delay plus the 220 ms duration).
     */
    public void startExitAnimation(final Runnable animationEndTask) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                TranslateAnimation ani;
                if (mIsRightSide) {
                    ani = new TranslateAnimation(0, ll_access_window.getWidth(), 0, 0);
                } else {
                    ani = new TranslateAnimation(0, -ll_access_window.getWidth(), 0, 0);
                }

                ani.setDuration(220);
                ani.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_access_window.setVisibility(View.INVISIBLE);
                        animationEndTask.run();
                    }
                });
                ll_access_window.startAnimation(ani);
            }
        }, 30);

    }

}
