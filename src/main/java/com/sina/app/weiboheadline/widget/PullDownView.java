/*
 * Turns a downward drag on the first child into a pull when that child cannot scroll further up;
 * the child moves down by half the finger travel. Releasing at or beyond updateHeight starts an
 * update and calls UpdateHandle, and the owner must call completeUpdate to slide the content back.
 * Subclasses follow pullDistance, pulling and updating through onPullChanged.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉更新：内容（第一个子 View，一般是列表）已在顶部时向下拖，内容随手指下移（手指距离的一半），
 * 拖过更新高度松手即开始更新，由 UpdateHandle 去加载，加载完调 completeUpdate 收回。
 */
public class PullDownView extends FrameLayout {

    public interface UpdateHandle {
        void onUpdate();
    }

    private UpdateHandle updateHandle;
    private boolean enable = true;
    protected boolean pulling;
    protected boolean updating;
    /**
     * 内容当前下移的像素
     */
    protected int pullDistance;
    /**
     * 拖过这个高度松手即更新，也是更新中内容停留的高度（60dp）
     */
    protected final int updateHeight;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels. At density 2 that is 120 px, which needs 240 px of finger travel.
        updateHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Clears the no-draw flag that ViewGroup sets by default, so subclass drawing is not
        // skipped.
        setWillNotDraw(false);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setUpdateHandle(UpdateHandle updateHandle) {
        this.updateHandle = updateHandle;
    }

    /**
     * 不经下拉直接更新（如进入页面、点标题时）
     */
    public void update() {
        // The content is parked at updateHeight before the handle starts loading.
        startUpdate();
        if (updateHandle != null) {
            updateHandle.onUpdate();
        }
    }

    public void startUpdate() {
        updating = true;
        pulling = false;
        setPullDistance(updateHeight);
    }

    public void completeUpdate() {
        updating = false;
        setPullDistance(0);
    }

    /**
     * The single place that moves the first child and notifies subclasses, so drawing and state
     * stay in step.
     */
    protected void setPullDistance(int distance) {
        pullDistance = distance;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(distance);
        }
        onPullChanged();
        invalidate();
    }

    /**
     * 下拉距离或状态变了
     */
    protected void onPullChanged() {
    }

    private boolean contentAtTop() {
        View content = getChildAt(0);
        // canScrollVertically(-1) returning false means the content is at its top. Having no child
        // also counts as at top.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when the finger moves down past the touch slop, the view is
                // enabled, no update is running and the content is at top. Once dragging is true,
                // returning it routes the rest of the gesture to onTouchEvent.
                if (enable && !updating && ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                pulling = true;
                // Half the finger travel below the down point, never negative: 200 px of travel
                // gives 100 px.
                setPullDistance((int) Math.max(0, (event.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pulling = false;
                // Released far enough, it updates; otherwise the content snaps back to 0.
                if (pullDistance >= updateHeight) {
                    update();
                } else {
                    setPullDistance(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
