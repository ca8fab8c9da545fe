/*
 * Holds the subscribed category buttons and lets the user open them, unsubscribe them or drag them
 * into a new order. A long press switches the card into edit mode, which adds one touch listener
 * to every button; exitEditMode restores the click and long-click listeners. A drag starts on long
 * press or ACTION_DOWN, follows ACTION_MOVE through dragTo, and ends on ACTION_UP or ACTION_CANCEL
 * with dropDraggedButton and a delayed reorder. Throughout, dragButton, dragPosition,
 * dragStartPoint and dragOffset are shared among these steps. Card height is kept at or above
 * standardMinHeight when laid out or updated.
 */
package com.sina.app.weiboheadline.subscribe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.event.IndexedCate;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.utils.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class ShuffleCardSenator extends ShuffleCard {

    /**
     * Minimum finger travel, in pixels, before a move drags the button; it is also the tap
     * threshold on release. Set in init from slopDp.
     */
    private int touchSlop;
    private int slopDp = 3;
    /**
     * Lower bound for targetHeight; zero until setStandardMinHeight is called.
     */
    private int standardMinHeight = 0;
    private Handler handler = new Handler();

    /**
     * Cell the dragged button is currently aimed at; reset to (0,0) after a drop.
     */
    Position dragPosition = new Position(0, 0);
    PointF dragStartPoint = new PointF(0, 0);
    /**
     * Pointer offset inside the dragged button. It is subtracted from raw coordinates so the
     * button keeps its grip point instead of jumping to the finger.
     */
    PointF dragOffset = new PointF(0, 0);

    /**
     * Non-null only while a drag is in progress; the touch listener uses it to ignore every other
     * button.
     */
    private MovableButton dragButton;

    public ShuffleCardSenator(Context context) {
        super(context);
        init(context);
    }

    public ShuffleCardSenator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化操作
     *
     * @param context
     */
    void init(Context context) {
        showIndicator = true;
        touchSlop = DisplayUtils.dpToPx(slopDp);
    }

    /**
     * Euclidean distance rounded to whole pixels; for example, (0,0) to (3,4) gives 5.
     */
    public int distance(PointF p1, PointF p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    /**
     * 移除频道
     *
     * @param section
     */
    public void removeSection(Cate section) {
        // Matches on id with the null-tolerant TextUtils.equals and removes only the first match.
        // The break is also needed because removeButton changes buttons during the loop.
        for (MovableButton btn : buttons) {
            Cate buttonSection = (Cate) btn.getSection();
            if (TextUtils.equals(buttonSection.id, section.id)) {
                removeButton(btn);
                break;
            }
        }
    }


    @Override
    public void removeButton(MovableButton button) {
        // The button is taken out of the list first, so computeContentHeight and the shift below
        // see the new count. The card shrinks only while its target height is above
        // standardMinHeight.
        buttons.remove(button);

        if ((targetHeight > standardMinHeight) && (computeContentHeight() < targetHeight)) {
            decreaseHeight();
        }
        List<MovableButton> movingBtns = collectAndShiftFrom(button.getPosition(), false);
        setupAnimator(movingBtns);

        removeView(button);

        setFinalPosition();

        // Listeners are cleared so the detached button no longer calls back into this card. In
        // edit mode the indicator is placed again for the new last slot.
        button.setOnLongClickListener(null);
        button.setOnTouchListener(null);
        button.setOnClickListener(null);
        if (editMode) {
            setIndicateViewVisibility(true);
        }
    }

    /**
     * 添加频道
     */
    public void addSection(Cate section) {
        // New buttons are sized to ShuffleDesk.innerWidth by cardHeight and marked not current
        // before being placed at the end.
        SectionMovableButton btn = new SectionMovableButton(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ShuffleDesk.innerWidth,
                ShuffleDesk.cardHeight);
        btn.setLayoutParams(params);
        btn.setSection(section);
        btn.setIsCurrent(false);
        this.addButton(btn);
    }

    @Override
    public void addButton(MovableButton button) {
        super.addButton(button);
        // Grows only when the content is taller than both the target height and the floor.
        if (computeContentHeight() > this.targetHeight && computeContentHeight() > standardMinHeight) {
            increaseHeight();
        }
        // The button goes to the last index, so with 5 buttons last is 4. The margins are written
        // into the existing params, which addView then applies.
        int last = buttons.size() - 1;
        Position endPos = new Position(last);
        button.setPosition(endPos);
        button.setTargetPosition(endPos);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        params.leftMargin = endPos.getLeft();
        params.topMargin = endPos.getTop();
        // Listeners follow the mode: a touch listener while editing, click and long-click
        // otherwise.
        if (editMode) {
            button.enterEditMode();
            button.setOnTouchListener(touchListener);
            setIndicateViewVisibility(true);
        } else {
            button.setOnClickListener(clickListener);
            button.setOnLongClickListener(longClickListener);
        }
        button.setSelected(true);
        addView(button);
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    };

    private OnLongClickListener longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // A long press enters edit mode, vibrates for 20 ms and starts a drag. The current
            // button is the exception: it is only reported to desk as unselected and no drag
            // begins.
            if (editMode == false) {
                enterEditMode();
            }
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(20);
            MovableButton button = (MovableButton) v;
            if (button.isCurrent()) {
                desk.notifyUnselected(button);
                return false;
            }
            dragButton = (MovableButton) v;

            int location[] = new int[] {0, 0};
            v.getLocationOnScreen(location);
            // dragStartPoint is the button's centre on screen and dragOffset is half its size.
            // requestDisallowInterceptTouchEvent keeps scrollView from taking the moves that
            // follow.
            int cx = location[0] + v.getWidth() / 2;
            int cy = location[1] + v.getHeight() / 2;
            dragStartPoint.set(cx, cy);
            dragOffset.set(v.getWidth() / 2, v.getHeight() / 2);
            dragPosition.set(dragButton.getPosition());
            dragButton.lift();
            scrollView.requestDisallowInterceptTouchEvent(true);

            desk.notifyUnselected(dragButton);
            setIndicateViewPosition(dragButton.getPosition());
            return false;
        }
    };

    /**
     * Takes the screen position for the button's top-left, converts it to card coordinates and
     * clamps it inside the card. For example, with a card width of 600 and a button width of 200,
     * cardX 450 becomes 400. The cell under the button's centre becomes the new target.
     */
    private void dragTo(float x, float y) {
        int[] location = new int[] {0, 0};
        getLocationOnScreen(location);
        int cardX = (int) (x - location[0]);
        int cardY = (int) (y - location[1]);
        cardX = Math.max(0, cardX);
        cardY = Math.max(0, cardY);
        int containerWidth = getWidth();
        int containerHeight = getHeight();
        int buttonWidth = dragButton.getWidth();
        int buttonHeight = dragButton.getHeight();

        int left = (cardX + buttonWidth < containerWidth) ? cardX : (containerWidth - buttonWidth);
        int top = (cardY + buttonHeight < containerHeight) ? cardY : (containerHeight - buttonHeight);
        dragButton.setXX(left);
        dragButton.setYY(top);

        PointF center = getCurrentButtonCenter();
        float cx = center.x;
        float cy = center.y;
        if (center != null) {
            // Integer division picks the cell: a centre y of 130 with rowHeight 60 gives row 2.
            int row = (int) (cy / ShuffleDesk.rowHeight);
            int col = (int) (cx / ShuffleDesk.cellWidth);
            Position pos = new Position(row, col);
            if (pos.equals(dragPosition)) {
                return;
            }
            // Neighbours move only when at least one of the old and new cells is not flagged by
            // isOverflow. Leaving a flagged cell, buttons from pos on move forward. Entering a
            // flagged cell, those after dragPosition move back. Otherwise collectAndShiftRange
            // shifts the buttons between the two cells.
            if (!isOverflow(pos) || !isOverflow(dragPosition)) {
                if (isOverflow(dragPosition)) {
                    collectAndShiftFrom(pos, true);
                } else if (isOverflow(pos)) {
                    collectAndShiftFrom(dragPosition, false);
                } else {
                    collectAndShiftRange(pos, dragPosition);
                }
            }
            // Target, indicator and dragPosition are updated even when no neighbours moved.
            dragButton.setTargetPosition(pos);
            setIndicateViewPosition(pos);
            dragPosition.set(row, col);
        }
    }

    public void setIndicateViewPosition(Position pos) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicateButton.getLayoutParams();
        if (params != null) {
            int end = buttons.size();
            // A flagged or out-of-range position is pulled back to the last button's slot: with 7
            // buttons, index 9 becomes index 6. With no buttons, pos is used unchanged.
            if (pos.isWithinLimit() || pos.getIndex() > end - 1) {
                // overflow
                if (end > 0) {
                    pos = new Position(end - 1);
                }
            }
            params.leftMargin = pos.getLeft();
            params.topMargin = pos.getTop();
            indicateButton.setLayoutParams(params);
        }
    }

    /**
     * Mirrors Position.isWithinLimit; dragTo and dropDraggedButton use it to decide how neighbours
     * shift.
     */
    private boolean isOverflow(Position pos) {
        if (pos.isWithinLimit()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the button's drawn XX/YY, which are card coordinates, plus half its size. Returns null
     * when nothing is being dragged.
     */
    private PointF getCurrentButtonCenter() {
        if (dragButton != null) {
            float x = dragButton.getXX();
            float left = x + dragButton.getWidth() / 2;
            float y = dragButton.getYY();
            float top = y + dragButton.getHeight() / 2;
            return new PointF(left, top);
        }
        return null;
    }

    private void dropDraggedButton() {
        PointF center = getCurrentButtonCenter();
        if (center != null) {

            ArrayList<MovableButton> draggingButtons = new ArrayList<MovableButton>();
            float cx = center.x;
            float cy = center.y;
            int col = (int) (cx / ShuffleDesk.cellWidth);
            int row = (int) (cy / ShuffleDesk.rowHeight);
            Position pos = new Position(row, col);
            int index = pos.getIndex();
            // The drop cell is clamped to the last index when it is flagged or at or past the end,
            // so the button never lands beyond the others.
            if (isOverflow(pos) || index >= buttons.size() - 1) {
                pos.setIndex(buttons.size() - 1);
            }
            dragButton.setSelected(true);
            dragButton.setTargetPosition(pos);
            // Only the dragged button is animated here; its neighbours were shifted by the calls
            // in dragTo. Clearing dragButton ends the drag.
            draggingButtons.add(dragButton);
            setupAnimator(draggingButtons);
            setFinalPosition();
            dragPosition.set(0, 0);
            dragButton = null;
        }
    }

    @Override
    public void layoutButtons() {
        super.layoutButtons();
        setLongListener();
        setClickListener();
        // Height is the content height, but not less than standardMinHeight, and it is applied at
        // once. updateHeight does the same with animation.
        int height = computeContentHeight() ;
        if(height < standardMinHeight){
            targetHeight  = standardMinHeight;
        } else{
            targetHeight  = height;
        }
        setHeight(targetHeight);
    }

    /**
     * 更新高度
     */
    public void updateHeight(){
        if(computeContentHeight() < standardMinHeight){
            targetHeight  = standardMinHeight;
        } else{
            targetHeight  = computeContentHeight();
        }
        animateHeight(targetHeight);
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        long downTime;
        PointF downPoint = new PointF(0, 0);
        PointF rawPoint = new PointF(0, 0);
        PointF localPoint = new PointF(0, 0);

        public boolean onTouch(View v, MotionEvent event) {
            if (editMode == false) {
                return false;
            }
            // Passes only when the event belongs to the dragged button, or when no drag is active
            // and this is an ACTION_DOWN. Other buttons and extra touches are ignored.
            if (!(dragButton == null && event.getAction() == MotionEvent.ACTION_DOWN) && (dragButton != v)) {
                return false;
            }
            rawPoint.set(event.getRawX(), event.getRawY());
            localPoint.set(event.getX(), event.getY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (dragButton == null) {
                        // downTime and downPoint are kept to tell a tap from a drag on release.
                        // dragOffset is set to the touch point inside the button.
                        downTime = System.currentTimeMillis();
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        dragButton = (MovableButton) v;
                        dragStartPoint.set(rawPoint);
                        downPoint.set(rawPoint);
                        dragPosition.set(dragButton.getPosition());
                        dragOffset.set(localPoint);
                        dragButton.lift();
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // get current button position
                    LogPrinter.logInfo("ShuffleCardSenator", "ACTION=" + event.getAction() + ",ACTION_UP :"+MotionEvent.ACTION_UP+",ACTION_CANCEL:"+MotionEvent.ACTION_CANCEL);
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    if (dragButton != null) {
                        dragButton.drop();
                        // The button is saved here because dropDraggedButton sets dragButton to
                        // null. A final dragTo at the release point settles the target before the
                        // drop.
                        MovableButton button = dragButton;
                        dragTo(event.getRawX() - dragOffset.x, event.getRawY() - dragOffset.y);
                        dropDraggedButton();
                        int delta = distance(rawPoint, downPoint);
                        long duration = System.currentTimeMillis() - downTime;
                        // An ACTION_UP within touchSlop of the down point and under 200 ms counts
                        // as a tap. Otherwise reorder runs 400 ms later through handler.
                        if ((event.getAction() == MotionEvent.ACTION_UP) && (delta < touchSlop) && (duration < 200)) {
                            handleClick(button);
                        } else {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    reorder();
                                }
                            }, 400);
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (dragButton != null) {
                        int offset = touchSlop;
                        int[] location = new int[] {0, 0};
                        scrollView.getLocationOnScreen(location);
                        int top = location[1];
                        int height = scrollView.getHeight();
                        int bottom = top + height;

                        // When the pointer comes within half a card of the scroll view's top or
                        // bottom edge, the view scrolls, with each step limited to offsetY. The
                        // slop is dropped to 0 so the button keeps following the finger.
                        if ((rawPoint.y - ShuffleDesk.cardHeight / 2) < top) { // 上边界
                            int s = (int) (rawPoint.y - ShuffleDesk.cardHeight / 2 - top + (-offsetX));
                            if (s < (-offsetY)) {
                                s = (-offsetY);
                            }
                            offset = 0;
                            scrollView.scrollBy(0, s);

                        } else if ((rawPoint.y + ShuffleDesk.cardHeight / 2) > bottom) { // 下边界
                            int s = (int) (offsetX + rawPoint.y + ShuffleDesk.cardHeight / 2 - bottom);
                            if (s > offsetY) {
                                s = offsetY;
                            }
                            offset = 0;
                            scrollView.scrollBy(0, s);
                        }

                        // Moves are ignored until the pointer is more than offset pixels from the
                        // down point. dragStartPoint records the last applied point.
                        int delta = distance(rawPoint, downPoint);
                        if (delta > offset) { // 移动范围大于offset
                            LogPrinter.logInfo("ShuffleCardSenator", "可移动：delta=" + delta + ",offset=" + offset);
                            dragTo(rawPoint.x - dragOffset.x, rawPoint.y - dragOffset.y);
                            dragStartPoint.set(rawPoint);
                        }
                    }
                }
                break;
            }
            // Always returns false, so the button's own touch handling still runs.
            return false;
        }
    };

    private void handleClick(View v) {
        if (buttons.size() <= ShuffleDesk.initialPage) {
            // 不足以删除的页面
            return;
        }

        MovableButton button = (MovableButton) v;
        Cate section = (Cate) button.getSection();
        // In edit mode a tap unsubscribes. The current button and sections that cannot be
        // unsubscribed are skipped. Otherwise an IndexedCate event is posted and, except for city
        // categories, a copy goes back to the candidate card. The button itself is not removed
        // here.
        if (editMode) {

            if (!button.isCurrent()) {
                if (!section.canUnsubscribe()) {
                    return;
                }
                EventBus.getDefault().post(new IndexedCate(11, section));
                if(!section.isCityType()){
                    desk.getCandidate().addButton(button.duplicate());
                }
            }
        } else {
            // Outside edit mode, a tap marks the category read and reports the button to desk as
            // selected.
            CateCacheManager.getInstance().markCateRead(section.id);
            desk.notifySelected(button);
        }
    }

    public void setTouchListener() {
        for (MovableButton button : buttons) {
            button.setOnTouchListener(touchListener);
        }
    }

    public void setLongListener() {
        for (MovableButton button : buttons) {
            button.setOnLongClickListener(longClickListener);
        }
    }

    public void setClickListener() {
        for (MovableButton button : buttons) {
            button.setOnClickListener(clickListener);
        }
    }

    public void setStandardMinHeight(int standardMinHeight){
        this.standardMinHeight = standardMinHeight;
    }

    private boolean editMode = false;

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The touch listener is added on top of the existing click and long-click listeners. The
     * indicator is shown first, based on the current last slot.
     */
    public void enterEditMode() {
        editMode = true;
        setIndicateViewVisibility(true);
        setTouchListener();
        for (MovableButton button : buttons) {
            button.enterEditMode();
        }
    }

    /**
     * Restores the click and long-click listeners and animates the height back to fit the content.
     */
    public void exitEditMode() {
        editMode = false;
        setIndicateViewVisibility(false);
        setLongListener();
        setClickListener();
        updateHeight();
        for (MovableButton button : buttons) {
            button.exitEditMode();
        }
    }

    /**
     * With at least one button, the indicator sits on the last button's slot only when that slot
     * is not within limit; otherwise it is hidden. Asking for visibility with no buttons leaves
     * the indicator unchanged.
     */
    void setIndicateViewVisibility(boolean visible) {
        if (visible) {
            int size = buttons.size();
            if (size > 0) {
                Position pos = new Position(size - 1);
                if (pos.isWithinLimit() == false) {
                    // need indicate
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) indicateButton.getLayoutParams();
                    p.topMargin = pos.getTop();
                    p.leftMargin = pos.getLeft();
                    indicateButton.setLayoutParams(p);
                    indicateButton.setVisibility(View.VISIBLE);
                } else {
                    indicateButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            indicateButton.setVisibility(View.INVISIBLE);
        }
    }
}
