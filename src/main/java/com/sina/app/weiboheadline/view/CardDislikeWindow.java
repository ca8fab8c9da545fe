/*
 * A popup that lets the user pick reasons for disliking a card, shown just above or below an
 * anchor view. The constructor keeps only the reasons whose display name is at most 8 characters,
 * then builds the popup and starts dimming the activity window. showAtAnchor() works out the
 * position, the enter animation and the arrow before showing the popup. Tapping a tag toggles
 * isSelected on the caller's CardDislike objects and updates the title and button. Confirm passes
 * the selected reasons to the callback, and dismiss() restores the window alpha and clears every
 * selection.
 */
package com.sina.app.weiboheadline.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.adapter.BaseRecyclerAdapter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.adapter.DislikeTagAdapter;
import com.sina.app.weiboheadline.ui.model.CardDislike;
import com.sina.app.weiboheadline.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片不喜欢弹窗
 */

public class CardDislikeWindow extends PopupWindow {

    public interface SelectionListener {
        void onSelected(List<CardDislike> selectedDislikes);
    }

    private RecyclerView recyclerView;
    private TextView titleView;
    private Button confirmButton;

    private Activity activity;
    private View contentView;

    private List<CardDislike> dislikes;
    private SelectionListener callback;
    private DislikeTagAdapter adapter;

    /**
     * Gap in dp between the anchor and the popup; it also shifts the arrow sideways.
     */
    private static int arrowMargin = 5;
    /**
     * Column count of the tag grid, also used to work out the number of rows.
     */
    private static int spanCount = 2;

    public CardDislikeWindow(Activity activity, List<CardDislike> dislikes) {
        this.activity = activity;
        // The list is a new one, but it holds the same CardDislike objects, so selection flags set
        // here can be seen by the caller.
        this.dislikes = new ArrayList<>();
        for (CardDislike dislike : dislikes) {
            if (dislike.getDisplay_name().length() <= 8) {
                this.dislikes.add(dislike);
            }
        }
        contentView = View.inflate(activity, R.layout.layout_confirm_uninterest, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        setupView(contentView);
        initViews(contentView);
    }

    public void showAtAnchor(View parent, View anchor) {
        // calculateLocation also picks the animation style and shows the arrow, so it has to run
        // before the popup is shown.
        int[] location = calculateLocation(anchor, contentView);
        super.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    @Override
    public void dismiss() {
        // Sets window alpha back to 1.0, undoing the dim that began in the constructor.
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);

        // clear current selection
        clearSelection();
    }

    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }

    /************************************************************************************/
    // Private methods
    /************************************************************************************/
    private void setupView(View root) {
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // Dimming starts when the window is built, not when it is shown.
        animateBackgroundAlpha();
        setOutsideTouchable(true);

    }

    private void animateBackgroundAlpha() {
        // The same attributes object is changed and set again on every animation frame.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        // Runs from fully opaque to 0.35 with the animator's default duration.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.35f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (lp != null) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    LogPrinter.logInfo("CardDislikeWindow", "alpha:" + animatedValue);
                    lp.alpha = animatedValue;
                    activity.getWindow().setAttributes(lp);
                }
            }
        });
        valueAnimator.start();
    }

    private void initViews(View contentView) {
        // dislike tags
        recyclerView = contentView.findViewById(R.id.card_dislike_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Orientation 2 is neither HORIZONTAL (0) nor VERTICAL (1), so the decoration uses its
        // grid branch with 10dp gaps.
        GridSpacingDecoration gridSpaceItemDecoration = new GridSpacingDecoration(activity, 2, DisplayUtils.dpToPx(10));
        recyclerView.addItemDecoration(gridSpaceItemDecoration);
        adapter = new DislikeTagAdapter(activity, dislikes);
        recyclerView.setAdapter(adapter);
        // Row count for two columns: 5 tags give 5/2 = 2 plus 5%2 = 1, so 3 rows. Height is then
        // 30 + (3-1)*40 = 110dp.
        int rowCount = dislikes.size() / spanCount;
        rowCount += dislikes.size() % spanCount;

        LinearLayout.LayoutParams dislikeLP = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(30 + (rowCount - 1) * 40));
        dislikeLP.leftMargin = DisplayUtils.dpToPx(10);
        dislikeLP.bottomMargin = DisplayUtils.dpToPx(10);
        dislikeLP.rightMargin = DisplayUtils.dpToPx(10);
        dislikeLP.topMargin = DisplayUtils.dpToPx(10);
        recyclerView.setLayoutParams(dislikeLP);

        // titles
        titleView = contentView.findViewById(R.id.tv_card_dislike_title);
        confirmButton = contentView.findViewById(R.id.btn_card_dislike_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelected(getSelectedDislikes());
                }
            }
        });

        // add listener
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Flips the tag's flag, redraws the whole grid, then refreshes the title and
                // button text from the new selection.
                boolean isSelected = dislikes.get(position).isSelected;
                dislikes.get(position).isSelected = !isSelected;
                adapter.notifyDataSetChanged();
                updateButtons();
            }
        });

    }

    private void updateButtons() {
        List<CardDislike> selectedDislikes = getSelectedDislikes();
        int size = selectedDislikes.size();
        if (size == 0) {
            // from 'confirm' to 'dislike'
            titleView.setText(R.string.card_dislike_title);
            confirmButton.setText(R.string.card_dislike);
        } else {
            // With size 3 the title is "已选3个理由" (length 6), so the span covers index 2 to 3, just
            // the "3". With size 12 the length is 7 and the span covers "12".
            String currentTitle = "已选" + size + "个理由";
            SpannableString current = new SpannableString(currentTitle);
            int startIndex = 2; // 已选(startIndex)个理由
            int endIndex = currentTitle.length() - 3;
            TextAppearanceSpan currentSpan = new TextAppearanceSpan(activity, R.style.card_dislike_selected_count);
            current.setSpan(currentSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(current);

            confirmButton.setText(R.string.confirm);
        }
    }

    /**
     * Keeps the grid's order; returns an empty list when nothing is selected.
     */
    private List<CardDislike> getSelectedDislikes() {
        List<CardDislike> selectedDislikes = new ArrayList<>();
        for (CardDislike dislike : dislikes) {
            if (dislike.isSelected) {
                selectedDislikes.add(dislike);
            }
        }
        return selectedDislikes;
    }

    /**
     * parent is the anchor and arrow is the popup content view. Returns screen x and y, where x is
     * always 0 because the popup fills the width.
     */
    private int[] calculateLocation(View parent, View arrow) {
        int[] position = new int[2];
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);

        int screenHeight = DisplayUtils.getScreenHeight(parent.getContext());
        int screenWidth = DisplayUtils.getScreenWidth(parent.getContext());
        // Measures with unspecified specs to get the content's natural height before it is shown.
        arrow.measure(0, 0);

        int arrowHeight = arrow.getMeasuredHeight();
        arrow.getMeasuredWidth();

        // Goes above the anchor when the space below it is smaller than the popup's height.
        boolean up = screenHeight - parentLocation[1] - parent.getHeight() < arrowHeight;
        if (up) {
            position[0] = 0;
            position[1] = parentLocation[1] - arrowHeight - DisplayUtils.dpToPx(arrowMargin);
            // Uses the center animation when more than 150 pixels lie between the anchor's left
            // edge and the right edge of the screen, and the right-side animation otherwise.
            if (screenWidth - parentLocation[0] > 150) {
                setAnimationStyle(R.style.popwindow_up_center);
            } else {
                setAnimationStyle(R.style.popwindow_up_right);
            }
        } else {
            position[0] = 0;
            position[1] = parentLocation[1] + parent.getHeight() + DisplayUtils.dpToPx(arrowMargin);
            if (screenWidth - parentLocation[0] > 150) {
                setAnimationStyle(R.style.popwindow_down_center);
            } else {
                setAnimationStyle(R.style.popwindow_down_right);
            }
        }

        // Passes the anchor's horizontal center in screen coordinates.
        updateArrow(up, parentLocation[0] + parent.getWidth() / 2);

        return position;
    }

    /**
     * A popup above the anchor shows the down-pointing arrow, and one below shows the up-pointing
     * arrow.
     */
    private void updateArrow(boolean up, int centerX) {
        ImageView arrow;
        if (up) {
            arrow = contentView.findViewById(R.id.iv_card_dislike_arrow_down);
        } else {
            arrow = contentView.findViewById(R.id.iv_card_dislike_arrow_up);
        }
        arrow.setVisibility(View.VISIBLE);
        // Places the arrow left of the anchor center by half its measured height plus the margin
        // in dp.
        arrow.setX(centerX - arrow.getMeasuredHeight() / 2 - DisplayUtils.dpToPx(arrowMargin));
    }

    private void clearSelection() {
        for (CardDislike dislike : dislikes) {
            dislike.isSelected = false;
        }
    }

}
