/*
 * Extends the support DrawerLayout around one drawer view that callers register with
 * setDrawerView, which must happen before any open, close or state query. Touch interception is
 * skipped while the drawer is open and the touch lies on the operation event view, so that view
 * gets its own gestures. Any drawer listener that is set gets wrapped, and the wrapper is kept so
 * toggleDrawer can report a settling state to the listener before opening. toggleDrawer also
 * records a click action when it opens the drawer.
 */
package com.sina.app.weiboheadline.mainfeed.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ClickFeedTitleLeftAction;
import com.sina.app.weiboheadline.operation.OperationEventView;
import com.sina.app.weiboheadline.operation.OperationAdManager;

public class MainFeedDrawerLayout extends DrawerLayout{
    View drawerView;
    DrawerListenerWrapper wrappedListener;
    OperationEventView eventView;
    OperationAdManager operationManager = OperationAdManager.getInstance();
    private Context context;

    public MainFeedDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        saveContext(context);
    }

    public MainFeedDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        saveContext(context);
    }

    public MainFeedDrawerLayout(Context context) {
        super(context);
        saveContext(context);
    }

    private void saveContext(Context context) {
        this.context = context;
    }

    public void setDrawerView(View view) {
        drawerView = view;
        // setOnClickListener makes the view clickable even with a null listener, so touches on the
        // drawer are consumed by it instead of passing through to the content beneath.
        drawerView.setOnClickListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean opened = isDrawerOpened();
        // Looked up on the first intercepted touch and cached for later ones.
        if(eventView == null){
            eventView = (OperationEventView) findViewById(R.id.operationEventView);
        }
        Rect rect = new Rect();
        eventView.getGlobalVisibleRect(rect);
        // Raw screen coordinates are tested against the view's global visible rect; the lookup and
        // the test run on every intercept call, whether or not the drawer is open.
        boolean isPoint = rect.contains((int)ev.getRawX(), (int)ev.getRawY());
        //抽屉打开且触点位于运营事件区域内时不拦截，交给该区域处理
        if(opened && isPoint) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void setDrawerListener(DrawerListener listener) {
        // The wrapper is stored so toggleDrawer can reach the caller's listener. A null listener
        // is allowed, because every forwarding method checks for it.
        wrappedListener = new DrawerListenerWrapper(listener);
        super.setDrawerListener(wrappedListener);
    }

    public boolean isDrawerOpened() {
        return super.isDrawerOpen(drawerView);
    }

    /**
     * 抽屉打开时关闭抽屉，返回是否执行了关闭
     */
    public boolean closeDrawerIfOpen() {
        // Returns true only when a close was started; the drawer may still be animating when this
        // returns.
        boolean result = false;
        if(isDrawerOpened()) {
            super.closeDrawer(drawerView);
            result = true;
        }
        return result;
    }

    /**
     * 抽屉关闭时打开抽屉，返回是否执行了打开
     */
    public boolean openDrawerIfClosed() {
        boolean result = false;
        if(!isDrawerOpened()) {
            super.openDrawer(drawerView);
            result = true;
        }
        return result;
    }

    /**
     * 把抽屉事件原样转给外部监听器；toggleDrawer 打开抽屉前先报一次开始移动
     */
    private class DrawerListenerWrapper implements DrawerListener {
        private final DrawerListener listener;

        DrawerListenerWrapper(DrawerListener listener) {
            this.listener = listener;
        }

        void notifyOpening() {
            if (listener != null) {
                listener.onDrawerStateChanged(STATE_SETTLING);
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (listener != null) {
                listener.onDrawerSlide(drawerView, slideOffset);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (listener != null) {
                listener.onDrawerOpened(drawerView);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (listener != null) {
                listener.onDrawerClosed(drawerView);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (listener != null) {
                listener.onDrawerStateChanged(newState);
            }
        }
    }

    /**
     * 切换抽屉的打开和关闭状态，打开时记录埋点并通知监听器
     */
    public void toggleDrawer(){
        // Opening records the click action and reports STATE_SETTLING before openDrawer starts, so
        // the listener sees the state change ahead of the slide callbacks. Closing sends no extra
        // event, and if no listener was ever set the notice is skipped.
        if(isDrawerOpen(drawerView)) {
            closeDrawerIfOpen();
        } else {
            ActionUtils.saveAction(new ClickFeedTitleLeftAction());
            if(wrappedListener != null) {
                wrappedListener.notifyOpening();
            }
            openDrawerIfClosed();
        }
    }
}
