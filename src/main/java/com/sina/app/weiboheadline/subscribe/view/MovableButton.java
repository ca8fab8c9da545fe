/*
 * Base for a draggable grid cell holding a section of type T: a rounded TextView fills the cell
 * and a small red dot sits in its top-right corner. Its place is read and written through the left
 * and top margins of its layout params, so its parent must give it MarginLayoutParams. Moving
 * takes two steps. The owner sets targetPosition or shifts its index, then calls moveTo, which
 * animates the margins toward that target. position changes only through setPosition; lift and
 * drop give the look while dragging.
 */
package com.sina.app.weiboheadline.subscribe.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 频道格子里可拖动的按钮。position 为当前格子，targetPosition 为移动后要去的格子；
 * 格子在所属 ShuffleCard 中的像素位置（XX、YY）就是布局参数的左、上边距。
 */
public abstract class MovableButton<T> extends FrameLayout {

    /**
     * Milliseconds for a moveTo animation.
     */
    private static final int MOVE_DURATION = 200;
    /**
     * Opaque ARGB text colours, switched by setIsCurrent.
     */
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_CURRENT = 0xFFFF8200;

    protected T section;
    protected boolean selected;
    /**
     * Public flag changed here only by enterEditMode and exitEditMode; nothing in this class reads
     * it.
     */
    public boolean editing;

    protected TextView contentView;
    private View newMark;

    /**
     * Both start as fresh Position objects. The setters store new Position instances built from
     * the argument, never the argument object itself.
     */
    private Position position = new Position();
    private Position targetPosition = new Position();
    private boolean current;
    private boolean fixed;
    private ValueAnimator moveAnimator;

    public MovableButton(Context context) {
        super(context);
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setSingleLine(true);
        contentView.setTextColor(COLOR_NORMAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF4F4F4);
        // Converts dp to pixels: 4 dp at density 2 gives an 8 px corner radius.
        background.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        contentView.setBackgroundDrawable(background);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 6 dp of red dot; at density 1.5 that is 9 px, and the int cast truncates any fraction.
        int markSize = (int) (6 * context.getResources().getDisplayMetrics().density);
        newMark = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        newMark.setBackgroundDrawable(dot);
        newMark.setVisibility(GONE);
        // Top and right gravity pins the dot to the cell's top-right corner inside the
        // FrameLayout.
        addView(newMark, new LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
    }

    public abstract T getSection();

    public abstract void setSection(T section);

    public abstract MovableButton duplicate();

    public void setTitle(String title) {
        contentView.setText(title);
    }

    /**
     * 新频道在右上角显示红点
     */
    public void setNew(boolean isNew) {
        newMark.setVisibility(isNew ? VISIBLE : GONE);
    }

    /**
     * 左、上、右、下的图标资源 id，0 表示没有
     */
    public void setCompoundDrawables(int left, int top, int right, int bottom) {
        contentView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // Kept in a field and also passed to View, so drawable state follows the selection.
        super.setSelected(selected);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * 当前正在看的频道，文字高亮
     */
    public boolean isCurrent() {
        return current;
    }

    public void setIsCurrent(boolean current) {
        this.current = current;
        contentView.setTextColor(current ? COLOR_CURRENT : COLOR_NORMAL);
    }

    /**
     * 固定频道不能拖动
     */
    public void setIsFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * Reports the fixed flag set by setIsFixed.
     */
    public boolean isLocked() {
        return fixed;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        // Stores a new Position built from the argument, so later changes to the caller's object
        // do not reach this button.
        this.position = new Position(position);
    }

    public Position getTargetPosition() {
        return targetPosition;
    }

    public void setTargetPosition(Position targetPosition) {
        this.targetPosition = new Position(targetPosition);
    }

    public void setTargetPositionIsPrev() {
        // Shifts only the target index by one; the button does not move until moveTo is called.
        targetPosition.setIndex(targetPosition.getIndex() - 1);
    }

    public void setTargetPositionIsNext() {
        targetPosition.setIndex(targetPosition.getIndex() + 1);
    }

    public int getIndex() {
        return position.getIndex();
    }

    public float getXX() {
        // Returns the int margin as a float; setXX truncates back to int.
        return marginParams().leftMargin;
    }

    public void setXX(float x) {
        ViewGroup.MarginLayoutParams lp = marginParams();
        // The float is truncated toward zero, so 12.7 becomes a 12 px margin.
        lp.leftMargin = (int) x;
        // Setting the params again makes the parent lay the button out at the new margin.
        setLayoutParams(lp);
    }

    public float getYY() {
        return marginParams().topMargin;
    }

    public void setYY(float y) {
        ViewGroup.MarginLayoutParams lp = marginParams();
        lp.topMargin = (int) y;
        setLayoutParams(lp);
    }

    private ViewGroup.MarginLayoutParams marginParams() {
        return (ViewGroup.MarginLayoutParams) getLayoutParams();
    }

    /**
     * 动画移到 targetPosition 所在的格子，offset 为相对格子的偏移
     */
    public void moveTo(Point offset) {
        // A running move is cancelled so two animators never write the margins; the new one starts
        // from wherever the old one stopped.
        if (moveAnimator != null && moveAnimator.isRunning()) {
            moveAnimator.cancel();
        }
        final float fromX = getXX();
        final float fromY = getYY();
        // The end point is read from targetPosition once, so changing the target during the
        // animation does not redirect it.
        final float toX = targetPosition.getLeft() + offset.x;
        final float toY = targetPosition.getTop() + offset.y;
        moveAnimator = ValueAnimator.ofFloat(0f, 1f);
        moveAnimator.setDuration(MOVE_DURATION);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = marginParams();
                // Linear blend: from 0 to 100 at f = 0.5 gives a 50 px margin, truncated to int.
                lp.leftMargin = (int) (fromX + (toX - fromX) * f);
                lp.topMargin = (int) (fromY + (toY - fromY) * f);
                setLayoutParams(lp);
            }
        });
        moveAnimator.start();
    }

    /**
     * 开始拖动：放大并浮到最上层
     */
    public void lift() {
        // Brought to the front so it draws above its siblings. It is scaled to 110% and made 80%
        // opaque.
        bringToFront();
        setScaleX(1.1f);
        setScaleY(1.1f);
        setAlpha(0.8f);
    }

    /**
     * Restores only the look; where the button ends up is left to setPosition and moveTo.
     */
    public void drop() {
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
    }

    public void enterEditMode() {
        // Only sets the flag; no visual change happens here.
        editing = true;
    }

    public void exitEditMode() {
        editing = false;
    }
}
