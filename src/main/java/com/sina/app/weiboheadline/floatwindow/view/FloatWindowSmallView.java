/*
 * Draws the small draggable float icon, either as a bare point or as a morning-news card docked on
 * the left or right, and turns touches on it into drags, taps and long presses. The constructor
 * chooses the layout from the type and the model; setParams must then supply the window params
 * that the touch handlers move through WindowManager. ACTION_DOWN records positions and posts a
 * 2-second long-press task. MOVE drags the window once the finger leaves a 10 dp dead zone. UP
 * cancels the long press, then either snaps a tap to the nearer edge and opens
 * FloatWindowActivity, or snaps a drag according to viewType.
 */
package com.sina.app.weiboheadline.floatwindow.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.floatwindow.FloatWindowManager;
import com.sina.app.weiboheadline.floatwindow.module.MorningNews;
import com.sina.app.weiboheadline.floatwindow.ui.FloatWindowActivity;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.log.action.ClickWidgetAction;
import com.sina.app.weiboheadline.utils.DisplayUtils;

/**
 * 小悬浮窗View的实现，可拖动，点击后打开悬浮窗界面
 */
public class FloatWindowSmallView extends LinearLayout{
    /**
     * Static and overwritten by each constructor, so ACTION_UP snaps every instance by the most
     * recently passed type. It is set to the point type when a null model forces the point layout.
     */
    public static int viewType = 1;

    /** 记录小悬浮窗的宽度 */
    public static int viewWidth, viewHeight;
    /** 记录系统状态栏的高度 */
    private static int statusBarHeight;
    /** 记录上次操作小悬浮窗的时间 */
    private static long lastTouchTime = 0;

    /**
     * Display width read once in the constructor; edge snapping and the half-screen test use it,
     * while the card width uses BaseConfig.screenWidth.
     */
    int screenWidth = 0;
    /** 小悬浮窗的参数 */
    WindowManager.LayoutParams layoutParams;
    private Handler handler = new Handler();
    Context appContext;
    /**
     * Set by the first qualifying tap. Both the tap path and LongPressRunnable check it, so once
     * it is set neither a later tap nor a long press on this view acts.
     */
    boolean activityOpened = false;

    /** 记录当前手指位置在屏幕上的横坐标值 */
    private float lastRawX;
    /** 记录当前手指位置在屏幕上的纵坐标值 */
    private float lastRawY;
    /** 记录手指按下时在屏幕上的横坐标的值 */
    private float downRawX;
    /** 记录手指按下时在屏幕上的纵坐标的值 */
    private float downRawY;
    /** 记录手指按下时在小悬浮窗的View上的横坐标的值 */
    private float touchOffsetX;
    /** 记录手指按下时在小悬浮窗的View上的纵坐标的值 */
    private float touchOffsetY;
    /** 手指按下的时间 */
    private long downTime = 0;
    /** 长按任务的延迟时间 */
    private long longPressTimeout = 2000;
    /**
     * Replaced on each ACTION_DOWN; UP and CANCEL remove it from the handler, so it fires only if
     * the finger stays down for 2000 ms.
     */
    private Runnable longPressRunnable = null;

    /** 用于更新小悬浮窗的位置 */
    private WindowManager windowManager;

    public FloatWindowSmallView(Context context, int type, MorningNews model) {
        super(context);
        appContext = context.getApplicationContext();
        viewType = type;
        WindowManager wm = ((WindowManager)context.getSystemService(context.WINDOW_SERVICE));
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;

        // Construction counts as a touch, so a new icon starts fully opaque for the 3-second
        // window in updateAlpha.
        lastTouchTime = System.currentTimeMillis();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Card layouts read the model's card info, so a null model forces the point layout and
        // also rewrites the shared viewType.
        if(model == null) {
            type = 1;
            viewType = type;
        }
        // The card is the screen width less 50 dp; where 50 dp converts to 150 px, a width of 1080
        // gives a 930 px card.
        int width = BaseConfig.screenWidth - DisplayUtils.dpToPx(50.0F); // cardLayout width

        View pointView = null;
        LinearLayout cardLayout = null;
        TextView titleView = null;
        // Only the card types set cardLayout, pointView and titleView; for type 1 they stay null
        // and the listener block below is skipped.
        if(type == 1) {
            LayoutInflater.from(context).inflate(R.layout.pannel_float_point, this);
        } else if (type == 2) {
            // 左悬浮窗
            LayoutInflater.from(context).inflate(R.layout.pannel_float_left, this);
            cardLayout = (LinearLayout) findViewById(R.id.ll_card_left);
            pointView = findViewById(R.id.float_point_left);
            // 设置卡片的宽度
            View cardView = findViewById(R.id.fl_float_card);
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.width = width;
            cardView.setLayoutParams(params);
            titleView = (TextView) findViewById(R.id.tv_title_left);
        } else if (type == 3) {
            //右悬浮窗
            LayoutInflater.from(context).inflate(R.layout.pannel_float_right, this);
            cardLayout = (LinearLayout) findViewById(R.id.ll_card_right);
            pointView = findViewById(R.id.float_point_right);
            View cardView = findViewById(R.id.fl_float_card);
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.width = width;
            cardView.setLayoutParams(params);
            titleView = (TextView) findViewById(R.id.tv_title_right);
        }

        if(type == 2 || type == 3) {
            titleView.setText(model.getCardInfor().mCardTitle);
            pointView.setOnClickListener(new CardClickListener(this, model));
            cardLayout.setOnClickListener(new CardLinkClickListener(this, context, model));
        }

        // Static and shared by all instances. They hold the WRAP_CONTENT constant, not measured
        // pixels, so the window wraps each layout; the snap positions subtract the view's own width.
        viewWidth = LayoutParams.WRAP_CONTENT;
        viewHeight = LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug("FloatWindowSmallView", "按下了小浮标");
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY() - getStatusBarHeight();
                findViewById(R.id.iv_float_point).setBackgroundResource(R.drawable.float_point_pressed);

                // 开始记录时间和计时操作
                downTime = System.currentTimeMillis();
                longPressRunnable = new LongPressRunnable(this);
                handler.postDelayed(longPressRunnable, longPressTimeout);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX();
                float moveY = event.getRawY() - getStatusBarHeight();
                // Moves within 10 dp of the press point on both axes are ignored, so jitter during
                // a tap or long press neither moves the window nor updates lastRawX and lastRawY.
                if (Math.abs(downRawX - moveX) < DisplayUtils.dpToPx(10.0F) && Math.abs(downRawY - moveY) < DisplayUtils.dpToPx(10.0F)) {
                    break;
                } else {
                    lastRawX = moveX;
                    lastRawY = moveY;
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 清除长按计时任务
                handler.removeCallbacks(longPressRunnable);

                // 如果手指离开屏幕时移动距离小于10，则贴边，并在短按时打开悬浮窗界面
                if (!isMoved()) {
                    // A tap snaps by the finger's last x, not by the icon's position. With a
                    // screenWidth of 1080, a finger at 600 is past 540, so x becomes 1080 minus
                    // the view width.
                    if (lastRawX > screenWidth / 2) {
                        layoutParams.x = screenWidth - getWidth();
                    } else {
                        layoutParams.x = 0;
                    }
                    updateLayout();
                    // A tap opens the activity only if it is released within half the long-press
                    // timeout, under 1000 ms; a release between 1000 and 2000 ms only snaps.
                    if (System.currentTimeMillis() - downTime < longPressTimeout / 2 && !activityOpened) {
                        // 将打开的activity放在这里处理，保证单击小浮标打开进行一次操作
                        ActionUtils.saveAction(new ClickWidgetAction());
                        activityOpened = true;
                        openActivity();
                        Logger.debug("FloatWindowSmallView", "点击了浮标，打开Activity");
                    }
                } else {
                    // 否则认为拖动小浮标后触发的抬起事件，则判断左边还是右边，然后重置位置为贴边位置
                    Logger.debug("FloatWindowSmallView", "移动了浮标，回到原位");
                    // The point type snaps to whichever half holds its centre, while left and
                    // right cards always return to their own edge.
                    if(viewType == 1) {
                        // 检查是否需要重设位置
                        snapToNearestEdge();
                    } else if(viewType == 2) {
                        snapToLeft();
                    } else if(viewType == 3) {
                        snapToRight();
                    }
                }
                setPointViewBgNormal();
                // Zeroing downRawX here makes isMoved report false afterwards, until the next
                // ACTION_DOWN.
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                setPointViewBgNormal();
                resetTouch();
                break;
            default:
                break;
        }

        // Every event, including those outside the switch, refreshes the shared touch time and
        // restores full opacity. Returning true keeps MOVE and UP events coming to this view.
        lastTouchTime = System.currentTimeMillis();
        findViewById(R.id.iv_float_point).setAlpha(1);

        return true;
    }

    private void resetTouch() {
        //重置为初始状态
        touchOffsetX = 0;
        touchOffsetY = 0;
        downRawX = 0;
        downRawY = 0;
    }

    /**
     * A downRawX of 0 is read as no press in progress. Otherwise the press counts as moved once
     * either axis differs by 10 px or more from the down point. For example, down at (100, 200)
     * and last at (105, 212) is moved because the y difference is 12.
     */
    public boolean isMoved() {
        return (downRawX != 0
                && (!(Math.abs(downRawX - lastRawX) < 10) || !(Math.abs(downRawY - lastRawY) < 10)));
    }

    /** 更新自身位置 */
    private void updateLayout() {
        // Any exception from WindowManager is logged and that position change is dropped, instead
        // of ending the touch handling with an error.
        try{
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            Logger.error("FloatWindowSmallView", "更新View位置异常", e);
        }
    }

    /**
     * Must be called before the first touch event, because updatePosition and every snap write
     * straight into these params and hand them to WindowManager.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    private void updatePosition() {
        // A finger at raw (300, 500), with a status bar of 60 and a grab point of (20, 30) inside
        // the view, places the window at x 280 and y 440 - 30 = 410.
        layoutParams.x = (int) (lastRawX - touchOffsetX);
        layoutParams.y = (int) (lastRawY - touchOffsetY);
        updateLayout();
    }

    /**
     * 判断小悬浮窗在屏幕左/右侧，自动贴边
     */
    private void snapToNearestEdge() {
        if (isOnRightHalf()) {
            layoutParams.x = screenWidth - getWidth();
        } else {
            layoutParams.x = 0;
        }
        updateLayout();
    }

    private void snapToLeft() {
        layoutParams.x = 0;
        updateLayout();
    }

    private void snapToRight() {
        layoutParams.x = screenWidth - getWidth();
        updateLayout();
    }

    private void openActivity() {
        Intent intent = new Intent(getContext(), FloatWindowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /** 用于获取状态栏高度 */
    private int getStatusBarHeight() {
        // The height is looked up through the platform's internal dimen class by reflection and
        // cached in a static field. If the lookup fails it stays 0, no status bar correction is
        // applied, and the lookup is tried again on the next call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /** 根据上次操作的时间更新小浮标的透明度 */
    public void updateAlpha() {
        // lastTouchTime is static, so the icon fades to 0.3 only after more than 3000 ms without a
        // touch on any instance; onTouchEvent sets it back to 1.
        if(System.currentTimeMillis() - lastTouchTime > 3000) {
            findViewById(R.id.iv_float_point).setAlpha(0.3f);
        } else {
            findViewById(R.id.iv_float_point).setAlpha(1.0f);
        }
    }

    public void setPointViewBgNormal() {
        findViewById(R.id.iv_float_point).setBackgroundResource(R.drawable.float_point);
    }

    /**
     * 判断当前悬浮窗是否在屏幕右边一半区域
     */
    public boolean isOnRightHalf() {
        // This compares the icon's centre with the screen centre. For example, screenWidth 1080, x
        // 500 and width 100 give 500 + 50 - 540 = 10 > 0, which is the right half.
        return layoutParams.x + getWidth()/2 - screenWidth/2 > 0;
    }


    /** 点击卡片上的浮标：关闭早提醒，服务下次检查时换回小浮标 */
    static class CardClickListener implements OnClickListener {
        private final MorningNews model;

        CardClickListener(FloatWindowSmallView view, MorningNews model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // Nothing here removes the window; the flag on the model is all this click changes.
            model.setIsForceClose(true);
        }
    }

    /** 点击早提醒卡片：打开这条新闻的正文页，早提醒记为已看 */
    static class CardLinkClickListener implements OnClickListener {
        private final Context context;
        private final MorningNews model;

        CardLinkClickListener(FloatWindowSmallView view, Context context, MorningNews model) {
            this.context = context;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // Marks the card as visited before launching, then opens the article screen with the
            // card's object id and mid plus a fixed puicode value.
            model.setVisited(true);
            Intent intent = new Intent(context, ArticleActivity.class);
            intent.putExtra("oid", model.getCardInfor().mObjectId);
            intent.putExtra("mid", model.getCardInfor().mCardMid);
            intent.putExtra("puicode", "10000297");
            // context 不是 Activity，需要 NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 长按小浮标：换成快捷入口窗口，开在浮标所在的一侧 */
    static class LongPressRunnable implements Runnable {
        private final FloatWindowSmallView view;

        LongPressRunnable(FloatWindowSmallView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Checks again when it fires: a drag of 10 px or more, or an opened activity, cancels
            // the switch. The side comes from the icon's centre, so the panel opens on the half
            // the icon is in.
            if (!view.isMoved() && !view.activityOpened) {
                try {
                    Logger.debug("FloatWindowSmallView", "长按了浮标");
                    // The small window is removed before the quick-access one is created; an
                    // exception in either step is logged and leaves things as far as they got.
                    FloatWindowManager.removeSmallWindow(view.appContext);
                    FloatWindowManager.createQuicAccessWindow(view.appContext, view.isOnRightHalf());
                } catch (Exception e) {
                    Logger.error("FloatWindowSmallView", "显示快捷入口异常", e);
                }
            }
        }
    }
}
