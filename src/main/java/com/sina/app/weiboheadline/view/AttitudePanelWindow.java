/*
 * A transparent, full-width popup that shows a row of reaction items above an anchor view. As the
 * finger presses or drags over the row, the item under it grows to full size while the earlier
 * pick shrinks. On release, after 100 ms, the listener receives the chosen attitude name and the
 * popup closes. Events arrive through the content view's own touch listener or through
 * dispatchTouch. The methods share selectedIndex (-1 means none) and two reused animators whose
 * listeners are swapped on each pick. The static showing flag is set by showAt and cleared by
 * dismiss.
 */
package com.sina.app.weiboheadline.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class AttitudePanelWindow extends PopupWindow {
    private View contentView;
    /**
     * Static, so it is shared by every instance. It is true from showAt until dismiss.
     */
    public static boolean showing;

    /**
     * Pixel sizes are computed once, when the class loads, from dp values.
     */
    public static final int panelWidth = DisplayUtils.dpToPx(216.0F);
    private static final int panelHeight = DisplayUtils.dpToPx(128.0F);
    private static final int maxItemSize = DisplayUtils.dpToPx(64.0F);
    private static final int itemSize = DisplayUtils.dpToPx(36.0F);
    private static final int smallItemSize = DisplayUtils.dpToPx(30.0F);
    /**
     * Container height while nothing is selected. expandedHeight is what animateSelect sets on the
     * first pick.
     */
    private static final int collapsedHeight = DisplayUtils.dpToPx(56.0F);
    private static final int expandedHeight = DisplayUtils.dpToPx(50.0F);

    private Handler handler = new Handler();
    /**
     * -1 means no selection. Indexes 0..4 map to names in selectedAttitude.
     */
    private int selectedIndex = -1;
    private LinearLayout container;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    private OnAttitudeSelectedListener listener;

    public AttitudePanelWindow(Activity activity) {
        contentView = View.inflate(activity, R.layout.layout_attitude_panel, null);
        setupWindow(contentView);
        bindTouch(contentView);

        // The 0..0 range is a placeholder; animateSelect sets the real range with setIntValues
        // before each start. Both animators last 200 ms.
        expandAnimator = ValueAnimator.ofInt(0, 0).setDuration(200);
        collapseAnimator = ValueAnimator.ofInt(0, 0).setDuration(200);
    }

    public void setOnAttitudeSelectedListener(OnAttitudeSelectedListener listener) {
        this.listener = listener;
    }

    private void setupWindow(View contentView) {
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(panelHeight);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(false);
    }

    private void bindTouch(View contentView) {
        container = (LinearLayout) contentView.findViewById(R.id.attitude_panel_container);

        // Down and move update the selection, and up schedules dismissal. The listener returns
        // true for every action, so the content view keeps the whole gesture.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        handleTouch(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_UP:
                        dismissDelayed();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Only x is used. Subtracting container.getX() turns it into container coordinates. Example:
     * container at 20, child at 40 with width 36; x = 70 gives 50, which lies inside (40, 76), so
     * that child is hit. Both bounds are strict, so a point on a child's edge or in a gap matches
     * nothing and leaves the selection as it was.
     */
    private void handleTouch(float x, float y) {
        if (x < container.getX()) {
            selectedIndex = -1;
            resetItems();
        } else if (x > container.getX() + container.getWidth()) {
            selectedIndex = -1;
            resetItems();
        } else {
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);

                if (x - container.getX() > view.getX() && x - container.getX() < view.getX() + view.getWidth()) {
                    if (selectedIndex != i) {
                        CommonUtils2.showShortToast("" + i);
                        // animateSelect runs before selectedIndex is updated because it reads
                        // selectedIndex as the earlier pick to collapse.
                        animateSelect((ViewGroup) view, i);
                        selectedIndex = i;
                    }
                    return;
                }
            }
        }
    }

    private void resetItems() {
        // Canceling fires the last expansion's cancel listener, which snaps its item to
        // smallItemSize. The loop below then overwrites every item with itemSize.
        expandAnimator.cancel();
        expandAnimator.removeAllUpdateListeners();
        collapseAnimator.cancel();
        collapseAnimator.removeAllUpdateListeners();

        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
        containerParams.height = collapsedHeight;
        container.setLayoutParams(containerParams);

        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) container.getChildAt(i);
            LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            childParams.width = itemSize;
            childParams.height = itemSize;
            child.setLayoutParams(childParams);

            // Child 1 of each item is its background image, so every item must be a ViewGroup with
            // at least two children. Scale 0 hides it, and alpha is restored to 1.
            View bgImg = child.getChildAt(1);
            bgImg.setScaleX(0f);
            bgImg.setScaleY(0f);
            bgImg.setAlpha(1f);
        }
    }

    /**
     * Expands target from its current height to maxItemSize. At the same time, it either collapses
     * the earlier pick or, on the first pick, shrinks the container and the other items at once.
     */
    private void animateSelect(final ViewGroup target, final int index) {
        // cancel() runs before removeAllListeners, so the earlier expansion's onAnimationCancel
        // still fires and snaps that item to small before its listeners are dropped.
        expandAnimator.cancel();
        expandAnimator.removeAllUpdateListeners();
        expandAnimator.removeAllListeners();
        collapseAnimator.cancel();
        collapseAnimator.removeAllUpdateListeners();

        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();

        // Starts from the laid-out height, which can lag behind the layout params set by an
        // earlier update.
        expandAnimator.setIntValues(target.getHeight(), maxItemSize);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layoutParams != null) {
                    int size = (Integer) animation.getAnimatedValue();
                    layoutParams.width = size;
                    layoutParams.height = size;
                    target.setLayoutParams(layoutParams);

                    View bgImg = target.getChildAt(1);
                    // Maps size linearly: smallItemSize gives 0 and maxItemSize gives 1. In dp, 30
                    // gives 0, 47 gives 0.5 and 64 gives 1. Starting from itemSize (36 dp), the
                    // background begins at about 0.18.
                    float fraction = 1f * (size - smallItemSize) / (maxItemSize - smallItemSize);
                    bgImg.setScaleX(fraction);
                    bgImg.setScaleY(fraction);
                    bgImg.setAlpha(fraction);
                }
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // This runs when a later pick or reset cancels this expansion. It leaves the item
                // small with its background hidden.
                layoutParams.height = smallItemSize;
                layoutParams.width = smallItemSize;
                target.setLayoutParams(layoutParams);

                View bgImg = target.getChildAt(1);
                bgImg.setScaleX(0);
                bgImg.setScaleY(0);
                bgImg.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.start();

        // selectedIndex still holds the earlier pick here, because handleTouch and showAt assign
        // it only after this call.
        if (selectedIndex != -1) {
            final ViewGroup selectedView = (ViewGroup) container.getChildAt(selectedIndex);
            final LinearLayout.LayoutParams selectedLP = (LinearLayout.LayoutParams) selectedView.getLayoutParams();

            // Shrinks the earlier pick from its current height to smallItemSize, so its background
            // fraction falls to 0. This animator has no cancel listener.
            collapseAnimator.setIntValues(selectedView.getHeight(), smallItemSize);
            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (selectedLP != null) {
                        int size = (Integer) animation.getAnimatedValue();
                        selectedLP.width = size;
                        selectedLP.height = size;
                        selectedView.setLayoutParams(selectedLP);

                        View bgImg = selectedView.getChildAt(1);
                        float fraction = 1f * (size - smallItemSize) / (maxItemSize - smallItemSize);
                        bgImg.setScaleX(fraction);
                        bgImg.setScaleY(fraction);
                        bgImg.setAlpha(fraction);
                    }
                }
            });
            collapseAnimator.start();
        } else {
            // First pick: the container drops to expandedHeight and every other item jumps to
            // smallItemSize with no animation.
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.height = expandedHeight;
            container.setLayoutParams(containerParams);

            for (int i = 0; i < container.getChildCount(); i++) {
                if (i != index) {
                    View child = container.getChildAt(i);
                    LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                    childParams.width = smallItemSize;
                    childParams.height = smallItemSize;
                    child.setLayoutParams(childParams);
                }
            }
        }
    }

    public void showAt(View parent, View anchor, boolean isSupSelected) {
        int[] result = computeOffset(anchor, contentView);
        // Shows the panel before any pre-selection, so the item animation runs on a visible
        // window.
        super.showAtLocation(parent, Gravity.NO_GRAVITY, result[0], result[1]);
        showing = true;

        // Pre-selects item 0, collapsing any pick still held in selectedIndex.
        if (isSupSelected) {
            ViewGroup supView = (ViewGroup) container.getChildAt(0);
            animateSelect(supView, 0);
            selectedIndex = 0;
        }
    }

    /**
     * Lets a caller feed in events it received. handleTouch reads the coordinates as they are,
     * relative to the content view.
     */
    public void dispatchTouch(MotionEvent event) {
        LogPrinter.logVerbose("^^^^^^", "AttitudePanelWindowdispatchTouchEvent");
        contentView.dispatchTouchEvent(event);
    }

    public void dismissDelayed() {
        // The choice is read when the runnable runs, 100 ms after release, not at release. The
        // listener is called only if an item is selected, and the popup closes either way.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null && selectedIndex != -1) {
                    listener.onAttitudeSelected(selectedAttitude());
                }
                dismiss();
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    /**
     * x is always 0, since the panel spans the width. y is the anchor's screen top minus
     * (panelHeight - 34 dp), so the panel's bottom lies 34 dp below the anchor's top. Example at
     * density 2: anchor top 500 gives 500 - (256 - 68) = 312.
     */
    private int[] computeOffset(View anchor, View panel) {
        int[] result = new int[2];

        int[] anchorPosition = new int[2];
        anchor.getLocationOnScreen(anchorPosition);

        result[0] = 0;
        result[1] = anchorPosition[1] - (panelHeight - DisplayUtils.dpToPx(34.0F));

        return result;
    }

    /**
     * Any index outside 0..4, including -1, yields an empty string.
     */
    private String selectedAttitude() {
        String attitude = "";
        switch (selectedIndex) {
            case 0:
                attitude = "like";
                break;

            case 1:
                attitude = "laugh";
                break;

            case 2:
                attitude = "sad";
                break;

            case 3:
                attitude = "surprised";
                break;

            case 4:
                attitude = "angry";
                break;
        }

        return attitude;
    }

    public interface OnAttitudeSelectedListener {
        void onAttitudeSelected(String attitude);
    }
}
