/*
 * One tab cell that shows either a normal icon or a special icon over a title, plus a badge. bind
 * copies icons, titles, colours, position, badge drawable and five optional animations from a
 * BottomBarItem. The owning bar then moves the cell between the selected, unselected and special
 * states. The special state exists only as the special icon being VISIBLE, so showSelected and
 * showUnselected, which hide that icon, also leave special mode. Animations the item doesn't
 * define stay null and are skipped.
 */
package com.sina.common.widget.bottom_bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.common.R;

public class BottomBarItemView extends RelativeLayout {

    /**
     * Swapped into the icon view by showSelected and showUnselected.
     */
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private ImageView icon;
    private ImageView specialIcon;
    private TextView titleText;
    private String title;
    private String specialTitle;
    private int selectedTextColor;
    private int unselectedTextColor;
    /**
     * Index in the bar, copied in bind and reported to tab listeners.
     */
    private int position;
    private View badge;
    private Animation specialActionAnim;//特殊功能的动画
    private Animation specialEnterAnim;//特殊的item出现的动画
    private Animation specialExitAnim;//特殊的item消失的动画

    private Animation normalEnterAnim;//正常的item出现的动画
    private Animation normalExitAnim;//正常的item消失的动画

    public BottomBarItemView(Context context) {
        super(context);
        initLayout();
        inflateViews();
    }

    public BottomBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        inflateViews();
    }

    public BottomBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        inflateViews();
    }

    /**
     * Copies all display data from the item, including the position that initialise set just
     * before.
     */
    protected void bind(BottomBarItem item) {
        // All values are read once here; later changes to the item don't reach this view until
        // bind runs again.
        Drawable selectedIcon = item.getSelectedIcon(getContext());
        Drawable unselectedIcon = item.getUnselectedIcon(getContext());
        setDrawables(selectedIcon, unselectedIcon);
        title = item.getTitle(getContext());
        specialTitle = item.getSpecialTitle();
        position = item.getPosition();
        Drawable specialDrawable = item.getSpecialIcon(getContext());
        selectedTextColor = item.getSelectedTextColor(getContext());
        unselectedTextColor = item.getUnselectedTextColor(getContext());
        specialIcon.setImageDrawable(specialDrawable);
        badge.setBackgroundDrawable(item.getBadgeDrawable(getContext()));
        loadAnimations(item);
    }

    private void loadAnimations(BottomBarItem item) {
        normalEnterAnim = createAnimation(item.getNormalEnterAnim());
        normalExitAnim = createAnimation(item.getNormalExitAnim());
        specialEnterAnim = createAnimation(item.getSpecialEnterAnim());
        specialExitAnim = createAnimation(item.getSpecialExitAnim());
        specialActionAnim = createAnimation(item.getSpecialActionAnim());
    }

    /**
     * A resource id of 0 means no animation; e.g. without a special exit animation,
     * specialExitAnim stays null and hideSpecial only swaps visibility.
     */
    private Animation createAnimation(int enterAnim) {
        return enterAnim != 0 ? AnimationUtils.loadAnimation(getContext(), enterAnim) : null;
    }

    protected int getPosition() {
        return position;
    }

    private void initLayout() {
        // Width 0 with weight 1 shares the bar's width equally; e.g. 4 tabs in a 1080 px bar get
        // 270 px each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        setLayoutParams(params);
    }

    private void inflateViews() {
        View.inflate(getContext(), R.layout.tab_item_layout, this);
        icon = (ImageView) findViewById(R.id.tab_image);
        specialIcon = (ImageView) findViewById(R.id.tab_special_image);
        titleText = (TextView) findViewById(R.id.tab_text);
        badge = findViewById(R.id.tab_badge);
    }

    protected void showSpecial() {
        // Does nothing while the special icon already shows, so repeated calls don't replay the
        // enter animation.
        if (isNormalShown()) {
            if (normalExitAnim != null) {
                icon.startAnimation(normalExitAnim);
            }
            icon.setVisibility(INVISIBLE);//View.GONE 的animation不执行  INVISIBLE的模块尺寸大小不变

            specialIcon.setVisibility(VISIBLE);
            // With an empty special title the current text and colour stay unchanged.
            if (!TextUtils.isEmpty(specialTitle)) {
                titleText.setText(specialTitle);
                titleText.setTextColor(selectedTextColor);
            }

            if (specialEnterAnim != null) {
                specialIcon.startAnimation(specialEnterAnim);
            }
        }
    }

    protected void hideSpecial() {
        // Does nothing unless the special icon shows, so calling it on a normal tab keeps its
        // current colours.
        if (isSpecialVisible()) {
            if (specialExitAnim != null) {
                specialIcon.startAnimation(specialExitAnim);
            }

            icon.setVisibility(VISIBLE);
            specialIcon.setVisibility(INVISIBLE);
            titleText.setText(title);
            // Returns in the selected colour whatever colour the title had before entering the
            // special state.
            titleText.setTextColor(selectedTextColor);

            if (normalEnterAnim != null) {
                icon.startAnimation(normalEnterAnim);
            }
        }
    }

    protected void showBadge() {
        badge.setVisibility(VISIBLE);
    }

    protected void hideBadge() {
        badge.setVisibility(GONE);
    }

    protected void playSpecialAction() {
        // The action animation plays only while the special icon is shown.
        if (specialIcon.getVisibility()==VISIBLE) {
            Log.i("BottomBarItemView", "in special action!!!! start animation!!!!!");
            if (specialActionAnim != null) {
                specialIcon.startAnimation(specialActionAnim);
            }
        }
    }

    protected void showSelected() {
        // Clearing both animations stops any enter, exit or action animation in progress so the
        // new state shows at once.
        specialIcon.setVisibility(INVISIBLE);
        icon.setVisibility(VISIBLE);
        specialIcon.clearAnimation();
        icon.clearAnimation();
        // The selected icon replaces whatever was shown, and hiding the special icon makes
        // isSpecialVisible false.
        icon.setImageDrawable(selectedDrawable);
        titleText.setText(title);
        titleText.setTextColor(selectedTextColor);
    }

    protected void showUnselected() {
        specialIcon.setVisibility(INVISIBLE);
        icon.setVisibility(VISIBLE);
        specialIcon.clearAnimation();
        icon.clearAnimation();
        // Same reset as showSelected but with the unselected icon and colour.
        icon.setImageDrawable(unselectedDrawable);
        titleText.setText(title);
        titleText.setTextColor(unselectedTextColor);
    }

    private void setDrawables(Drawable selectedDrawable, Drawable unselectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
    }

    private boolean isNormalShown() {
        return !isSpecialVisible();
    }

    /**
     * Visibility is the only record of the special state; no separate flag is kept.
     */
    protected boolean isSpecialVisible() {
        return specialIcon.getVisibility() == VISIBLE;
    }

}
