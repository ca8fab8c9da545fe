/*
 * DrawerLayout for the main feed whose drawer is a single view supplied through setDrawerView. The
 * open, close and toggle helpers all test and act on that view, so setDrawerView must run before
 * any of them. While the drawer is open, touches inside the topview child are left to the
 * children. Any drawer listener is wrapped so toggleDrawer can record a drawer-open action and
 * call the wrapper's beforeOpen before opening.
 */
package com.sina.app.weiboheadline.widget.mainfeed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.DrawerOpenAction;
import com.sina.app.weiboheadline.operation.OperationEventView;
import com.sina.app.weiboheadline.operation.OperationManager;

public class MainFeedDrawerLayout extends DrawerLayout {
    View drawerView;
    OperationManager operationManager = OperationManager.getInstance();
    private Context context;

    OperationEventView operationEventView;
    DrawerListenerWrapper drawerListener;

    public MainFeedDrawerLayout(Context context) {
        super(context);

        init(context);
    }

    public MainFeedDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainFeedDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
    }

    /**
     * 设置抽屉用的view，这里是左菜单
     * @param drawerView
     */
    public void setDrawerView(View drawerView) {
        this.drawerView = drawerView;
        // A click listener, even null, still marks the view clickable, so taps on the drawer are
        // consumed instead of falling through to the content underneath.
        this.drawerView.setOnClickListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean drawerShown = isDrawerShown();

        // 判断手指是否落在topview范围内
        if(operationEventView == null) {
            // The topview is found lazily on the first intercept and cached; the cast expects the
            // view with that id to be an OperationEventView.
            operationEventView = (OperationEventView)findViewById(R.id.topview);
        }
        final Rect rect = new Rect();
        // Raw coordinates are screen-based, like the global visible rect, so the hit test holds
        // wherever this layout sits on screen.
        operationEventView.getGlobalVisibleRect(rect);
        final boolean touchInTopView = rect.contains((int) ev.getRawX(), (int) ev.getRawY());
        if (drawerShown && touchInTopView) {
            // 不进行事件拦截，交给子View消费此事件
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setDrawerListener(DrawerListener listener) {
        // The wrapper is kept so toggleDrawer can call its beforeOpen; it is registered with
        // DrawerLayout in place of the listener passed in.
        drawerListener = new DrawerListenerWrapper(listener);
        super.setDrawerListener(drawerListener);
    }

    public boolean isDrawerShown() {
        return super.isDrawerOpen(drawerView);
    }

    /**
     * Returns true only when the drawer was open and a close was started; openDrawerIfClosed
     * mirrors this for opening.
     */
    public boolean closeDrawerIfOpen() {
        if (isDrawerShown()) {
            super.closeDrawer(drawerView);
            return true;
        }
        return false;
    }

    public boolean openDrawerIfClosed() {
        if (!isDrawerShown()) {
            super.openDrawer(drawerView);
            return true;
        }
        return false;
    }

    public void toggleDrawer() {
        // Only the opening path logs the action and notifies the listener; closing goes straight
        // to closeDrawerIfOpen.
        if (isDrawerOpen(drawerView)) {
            closeDrawerIfOpen();
        } else {
            ActionUtils.saveAction(new DrawerOpenAction(DrawerOpenAction.defaultCode()));
            if (drawerListener != null) {
                drawerListener.beforeOpen();
            }
            openDrawerIfClosed();
        }
    }
}
