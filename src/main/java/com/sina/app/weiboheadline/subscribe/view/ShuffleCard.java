/*
 * Lays out MovableButtons in a three-column grid and shifts them while a drag reorders them. Each
 * button has a current and a target position. The collect-and-shift methods move the targets of a
 * range one slot forward or back and start their moves, setFinalPosition commits targets as
 * current, and reorder sorts by index and resets both. Card height follows targetHeight, changed
 * one row at a time and animated. setList must be called before the layout or height methods,
 * since buttons starts null.
 */
package com.sina.app.weiboheadline.subscribe.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.subscribe.model.Cate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShuffleCard extends RelativeLayout {

     /**
      * Shared with callers through getList and setList; reorder and getSortedList sort this same
      * list in place.
      */
     ArrayList<MovableButton> buttons;

     ShuffleDesk desk;
     LinearLayout sectionLayout;
     ScrollView scrollView;

     int targetHeight;

     /**
      * Held as Object and cast to ValueAnimator only on the HONEYCOMB-and-later path of
      * animateHeight.
      */
     Object heightAnimator;
     boolean showIndicator = false;
     View indicateButton;

     public ShuffleCard(Context context) {
        super(context);
     }

    public ShuffleCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    int offsetX = 10;
    int offsetY = 30;

    public void setDesk(ShuffleDesk dship, LinearLayout secLayout, ScrollView scroll){
        desk = dship;
        sectionLayout = secLayout;
        scrollView = scroll;
    }

    /**
     * The height ObjectAnimator calls this through the property name "height", so renaming it
     * breaks the animation.
     */
    public void setHeight(int height){
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    public int computeContentHeight(){
        // Rows are the button count divided by three, rounded up: 7 buttons give ceil(7/3) = 3
        // rows, times rowHeight.
        return (int) Math.ceil(buttons.size()/(double)3)*ShuffleDesk.rowHeight;
    }

    public void removeButton(MovableButton button){
        buttons.remove(button);
    }


    public void addButton(MovableButton button){
        buttons.add(button);
    }

    public void setupAnimator(List<MovableButton> btns) {
        if (btns == null || btns.size() <= 0) {
            return;
        }
        // Every button in btns gets moveTo with the same origin point (0,0).
        Point origin = new Point(0, 0);
        for (MovableButton btn : btns) {
            btn.moveTo(origin);
        }
    }


    public void decreaseHeight() {
        targetHeight -= ShuffleDesk.rowHeight;
        animateHeight(targetHeight);
    }

    public void increaseHeight() {
        targetHeight += ShuffleDesk.rowHeight;
        animateHeight(targetHeight);
    }

    public ArrayList<MovableButton>  getList() {
        return buttons;
    }

    public void setList(ArrayList<MovableButton> list) {
        this.buttons = list;
    }

    public void layoutButtons(){
        // Removes all children, so the indicator and the buttons are added again from scratch on
        // each call.
        removeAllViews();
        if (showIndicator){
            addIndicator();
        }
        for (int i = 0;i<buttons.size();i++){
            MovableButton button = buttons.get(i);
            // Position(i) supplies the row and column used for the margins below, so list order is
            // display order.
            Position position = new Position(i);
            button.setPosition(position);
            button.setTargetPosition(position);
            // Subscribed buttons show no icon; unselected city categories show a plus and a down
            // arrow, and the others only a plus.
            if (button.isSelected()){
                button.setCompoundDrawables(0,0,0,0);
            }else if (button.getSection() instanceof Cate && ((Cate)button.getSection()).isCityType()){
                button.setCompoundDrawables(R.drawable.recommend_icon_plus,0,R.drawable.recommend_icon_city_down,0);
            }else {
                button.setCompoundDrawables(R.drawable.recommend_icon_plus,0,0,0);
            }
            RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(ShuffleDesk.innerWidth,ShuffleDesk.cardHeight);
            // Example: column 2 and row 1 give left margin sideMargin + 2*cellWidth and top margin
            // topMargin + rowHeight.
            blp.leftMargin = ShuffleDesk.sideMargin + position.column * ShuffleDesk.cellWidth;
            blp.topMargin = ShuffleDesk.topMargin + position.row * ShuffleDesk.rowHeight;
            button.setLayoutParams(blp);
            addView(button);
        }
        
    }

    
    void addIndicator(){
        MovableButton ind_btn =new SectionIndicateButton(getContext());
        ind_btn.setLayoutParams(new RelativeLayout.LayoutParams(ShuffleDesk.innerWidth,ShuffleDesk.cardHeight));
        addView(ind_btn);
        indicateButton = ind_btn;
        // The indicator is added before the buttons and hidden, so it sits beneath them until made
        // visible.
        indicateButton.setVisibility(INVISIBLE);
    }

    public void animateHeight(int newHeight){
        // Before HONEYCOMB there is no property animation, so the height changes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            setHeight(newHeight);
        }else {
            // A running animation is cancelled so two animators do not compete over the height.
            if (heightAnimator != null && ((ValueAnimator) heightAnimator).isRunning()) {
                ((ValueAnimator) heightAnimator).cancel();
            }
            // Starts from the current measured height, so repeated calls head toward the latest
            // targetHeight.
            heightAnimator = ObjectAnimator.ofInt(this, "height", getHeight(), newHeight);
            ((ValueAnimator) heightAnimator).setDuration(100);
            ((ValueAnimator) heightAnimator).start();
        }
    }
    
    public void moveButtonsPrev(ArrayList<MovableButton> btns){
        for (MovableButton btn : btns){
            btn.setTargetPositionIsPrev();
        }
        setupAnimator(btns);
    }
    
    public void moveButtonsNext(ArrayList<MovableButton> btns){
        for (MovableButton btn : btns){
            btn.setTargetPositionIsNext();
        }
        setupAnimator(btns);
    }
    
    
    public ArrayList<MovableButton> collectAndShiftRange(Position from, Position to){
        // dir is true when from's index is below to's.
        boolean dir = from.getIndex() - to.getIndex() < 0;
        ArrayList<MovableButton> output = new ArrayList<>();
        for (int i = 0;i<buttons.size();i++){
            MovableButton button = buttons.get(i);
            Position p = new Position(button.getTargetPosition());
            if (isInRange(p,from,to)) {
                output.add(button);
            }
        }
        if (dir){
            moveButtonsNext(output);
        }else {
            moveButtonsPrev(output);
        }
        return output;
    }
    
    public void setFinalPosition(){
        for (MovableButton button : buttons){
            button.setPosition(new Position(button.getTargetPosition()));
        }
    }

    private boolean isInRange(Position pos, Position from , Position to){
        int n = pos.getIndex();
        int f = from.getIndex();
        int t = to.getIndex();
        // Example: from 2 to 5 collects target indexes 2 to 4, which move next; from 5 to 2
        // collects 3 to 5, which move prev.
        return (t<n && n<=f) || (t>n && n>=f);
    }

    public ArrayList<MovableButton> collectAndShiftFrom(Position from,boolean dir){
        ArrayList<MovableButton> output = new ArrayList<>();
        for (int i = 0;i<buttons.size();i++){
            MovableButton button = buttons.get(i);
            Position p = button.getTargetPosition();
            if (isShiftTarget(p,from,dir)){
                output.add(button);
            }
        }
        if (dir){
            moveButtonsNext(output);
        }else {
            moveButtonsPrev(output);
        }
        return output;
    }

    private boolean isShiftTarget(Position current , Position from , boolean dir){
        int n = current.getIndex();
        int f = from.getIndex();
        // With dir true the button at from shifts as well; with dir false only those after it do.
        // For example, from 4 shifts 4, 5 and onward next, or 5, 6 and onward prev.
        return (dir && n>=f) || (!dir && n>f);
    }
    
    public void reorder(){
        Comparator comp = new IndexComparator();
        // After sorting by getIndex, each button is snapped to slot i for both positions and for
        // its coordinates, renumbering indexes 0 to n-1.
        Collections.sort(buttons,comp);
        for (int i=0;i<buttons.size();i++){
            MovableButton btn = buttons.get(i);
            Position p = new Position(i);
            btn.setPosition(p);
            btn.setTargetPosition(p);
            btn.setXX(p.getLeft());
            btn.setYY(p.getTop());
        }
    }

    public class IndexComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            MovableButton left = (MovableButton) lhs;
            MovableButton right = (MovableButton) rhs;
            return compareIndex(left,right);
        }

        public int compareIndex(MovableButton left, MovableButton right){
            int order = left.getIndex() - right.getIndex();
            return order > 0 ? 1 : (order == 0) ? 0 : -1;
        }
    }
    
    public ArrayList<MovableButton> getSortedList(){
        Comparator comp = new IndexComparator();
        // Sorts the live list in place and returns it rather than a copy.
        Collections.sort(buttons,comp);
        return buttons;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

}
