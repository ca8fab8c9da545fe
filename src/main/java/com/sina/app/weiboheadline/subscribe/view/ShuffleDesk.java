/*
 * Inflates layout_shuffle into itself, then gives a senator card and a candidate card their own
 * containers and one shared ScrollView. The senator card holds the selected buttons and the
 * candidate card the unselected ones. Callers set the two button lists, then call
 * updateLayoutMetrics, which computes the static grid metrics that Position reads and hands the
 * lists to the cards, then call refresh to lay the buttons out. The edit button switches the
 * senator card's edit mode and relabels itself. Selection changes reach the registered
 * ButtonClickListener through notifySelected and notifyUnselected.
 */
package com.sina.app.weiboheadline.subscribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.OrderOperationAction;
import com.sina.app.weiboheadline.utils.DisplayUtils;

import java.util.ArrayList;

public class ShuffleDesk extends RelativeLayout {

    /**
     * Number of leading grid indices that Position.isWithinLimit accepts.
     */
    public static int selectedLimit = 2;

    /**
     * Fields ending in Dp are inputs; the pixel fields below are derived from them in
     * updateLayoutMetrics and are shared statically by every desk and by Position.
     */
    public static int cardHeightDp = 42;
    public static int innerWidth = 0;
    public static int cardHeight = 0;
    public static int topMarginDp = 6;
    public static int sideMarginDp = 6;
    public static int topMargin = 0;
    public static int sideMargin = 0;

    public static int cellWidth = 0;
    public static int rowHeight = 0;

    public static int maxCandidates = 11;

    public static int initialPage = 1;
    public static int hideDelay = 180;

    Context context;

    private LinearLayout senatorLayout;
    private LinearLayout candidateLayout;

    private ShuffleCardCandidate candidateCard;
    private ShuffleCardSenator senatorCard;

    private RelativeLayout desktop;

    /**
     * These lists reach the cards only in updateLayoutMetrics, so replacing them through the
     * setters takes effect on the cards only after that method runs again.
     */
    private ArrayList<MovableButton> selectedButtons = new ArrayList<>();
    private ArrayList<MovableButton> unselectedButtons = new ArrayList<>();

    private TextView editButton;
    private TextView titleText;

    ButtonClickListener listener;

    public ShuffleDesk(Context context) {
        this(context, null);
    }

    public ShuffleDesk(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below depend on.
        inflater.inflate(R.layout.layout_shuffle, this);

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_shuffle);

        // Added after inflation, so as the last child it draws above the inflated content, pinned
        // to the bottom edge.
        ImageView shadowView = addShadowView();

        desktop = (RelativeLayout) findViewById(R.id.shuffle_folder);

        candidateLayout = (LinearLayout) findViewById(R.id.CandidateLayout);
        senatorLayout = (LinearLayout) findViewById(R.id.SenatorLayout);
        scrollView.setOnTouchListener(new ScrollTouchListener(scrollView, shadowView));

        titleText = (TextView) findViewById(R.id.text_main_sections);
        titleText.setText(R.string.click_switch_channel);

        candidateCard = (ShuffleCardCandidate) findViewById(R.id.candidate);
        senatorCard = (ShuffleCardSenator) findViewById(R.id.senator);

        candidateCard.setDesk(this, candidateLayout, scrollView);
        senatorCard.setDesk(this, senatorLayout, scrollView);

        editButton = (TextView) findViewById(R.id.shuffle_edit);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle must come first, because updateEditState reads the new mode to pick
                // the label and decide whether to log.
                toggleEditMode();
                updateEditState(OrderOperationAction.getClickOrderName());
                listener.onEditClick(v);
            }
        });
    }

    ImageView addShadowView() {
        ImageView shadow = new ImageView(context);
        shadow.setBackgroundResource(R.drawable.cate_selected_page_bottom_shadow);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        shadow.setLayoutParams(params);
        addView(shadow);
        return shadow;
    }


    private class ScrollTouchListener implements View.OnTouchListener {

        ScrollView scrollView;
        View hintView;

        /**
         * 20dp converted to pixels once per listener.
         */
        final int bottomThreshold = DisplayUtils.dpToPx(20);

        public ScrollTouchListener(ScrollView scrollView, View hintView) {
            this.scrollView = scrollView;
            this.hintView = hintView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int viewHeight = v.getHeight();
                    int scrollY = v.getScrollY();

                    // Height of the scroll view's single child; viewHeight + scrollY minus it is
                    // the negative of the content still below the visible area. Example with 20dp
                    // = 60px: view 800, content 1200, scrollY 300 gives -100, so the shadow shows;
                    // scrollY 360 gives -40 and hides it.
                    int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                    if (scrollY == 0) {
                        LogPrinter.logInfo("ShuffleDesk", "滑动到了顶端 view.getScrollY()=" + scrollY);
                    }

                    // the bottom shadow is hidden once the content is scrolled close to its end
                    if (viewHeight + scrollY - scrollViewMeasuredHeight <= -bottomThreshold) {
                        hintView.setVisibility(VISIBLE);
                    }
                    else {
                        LogPrinter.logInfo("ShuffleDesk", "滑动到了底部 scrollY=" + scrollY);
                        LogPrinter.logInfo("ShuffleDesk", "滑动到了底部 height=" + viewHeight);
                        LogPrinter.logInfo("ShuffleDesk", "滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                        hintView.setVisibility(INVISIBLE);
                    }
                    break;
                default:
                    break;

            }
            // Returning false leaves the event to the ScrollView, so scrolling itself is
            // unaffected.
            return false;
        }
    }

    /**
     * Only the edit-mode state records an OrderOperationAction under the given name; outside it
     * the button label is simply restored.
     */
    private void updateEditState(String actionName) {
        if (getSenator().isEditMode()) {
            ActionUtils.saveAction(new OrderOperationAction(actionName));
            editButton.setText(R.string.done);
        }
        else {
            editButton.setText(R.string.delete_or_shuffle);
        }
    }

    /**
     * Computes the shared metrics and passes the current lists to the cards, so it must follow the
     * setters and precede refresh. Example at density 3 on a 1080px screen, taking 12dp as 36px:
     * cellWidth (1080-36)/3 = 348, sideMargin 18, innerWidth 312, cardHeight 126, topMargin 18,
     * rowHeight 162.
     */
    public void updateLayoutMetrics() {
        topMargin = dpToPx(topMarginDp, getContext());
        sideMargin = dpToPx(sideMarginDp, getContext());
        // three cells per row
        cellWidth = (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(12)) / 3;
        cardHeight = dpToPx(cardHeightDp, getContext());
        innerWidth = cellWidth - sideMargin * 2;
        rowHeight = cardHeight + topMargin * 2;

        senatorCard.setStandardMinHeight(rowHeight);

        senatorCard.setList(selectedButtons);
        candidateCard.setList(unselectedButtons);
    }

    public void refresh() {
        resetCards();
    }

    private void resetCards() {
        senatorCard.layoutButtons();
        candidateCard.layoutButtons();
    }

    /**
     * Senator buttons come first, then candidates, so selected buttons precede unselected ones.
     */
    public synchronized ArrayList<MovableButton> getButtons() {
        ArrayList<MovableButton> rs = new ArrayList<>();
        rs.addAll(senatorCard.getSortedList());
        rs.addAll(candidateCard.getSortedList());
        return rs;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 42dp at density 2.75 is 115.5,
     * giving 116.
     */
    public static int dpToPx(float dp, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Edit mode lives in the senator card only; the candidate card is not switched.
     */
    public void toggleEditMode() {
        if (senatorCard.isEditMode()) senatorCard.exitEditMode();
        else senatorCard.enterEditMode();
    }

    public ShuffleCardSenator getSenator() {
        return senatorCard;
    }

    public ShuffleCardCandidate getCandidate() {
        return candidateCard;
    }

    public RelativeLayout getDesktop() {
        return desktop;
    }

    public void setSelectedButtons(ArrayList<MovableButton> selectedButtons) {
        this.selectedButtons = selectedButtons;
    }

    public void setUnselectedButtons(ArrayList<MovableButton> unselectedButtons) {
        this.unselectedButtons = unselectedButtons;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, the selection is dropped silently.
     */
    public void notifySelected(MovableButton button) {
        if (listener != null) listener.onButtonSelected(button);
    }

    /**
     * The edit label and log update happen only when a listener is set.
     */
    public void notifyUnselected(MovableButton button) {
        if (listener != null) {
            updateEditState(OrderOperationAction.getDragOrderName());
            listener.onButtonUnselected(button);
        }
    }

    public interface ButtonClickListener {

        void onButtonSelected(MovableButton button);

        void onButtonUnselected(MovableButton button);

        void onEditClick(View view);
    }
}
