/*
 * Builds a horizontal divider view that sets its own colour and layout parameters at construction,
 * so it can be added to a LinearLayout, RelativeLayout or FrameLayout parent without further
 * setup. A thin divider is 1 pixel tall and inset by the card's left and right padding. A wide
 * divider is lineHeight tall, has no side insets and uses a separate colour. The caller picks the
 * parent type with an integer code and sets the top margin, and setVisible hides the divider while
 * keeping its space.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class FeedCardDividerView extends View {
    Context context;
    int layoutType;
    /**
     * -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so every divider fills its parent's
     * width.
     */
    final int unspecified = -1;
    /**
     * Field initialisers run after super(context) and before the rest of the constructor body, so
     * this is already set when init reads it.
     */
    final int lineHeight = DisplayUtils.dpToPx(5.0f);

    public FeedCardDividerView(Context context, int type, int topMargin) {
        super(context);
        // The three-argument form gives a thin divider.
        init(context, type, topMargin, false);
    }

    public FeedCardDividerView(Context context, int type, int topMargin,  boolean isWide) {
        super(context);
        init(context, type, topMargin, isWide);
    }

    private void init(Context context, int type, int topMargin, boolean isWide) {
        this.context = context;
        layoutType = type;

        if (isWide) {
            setBackgroundColor(getResources().getColor(R.color.divider_line_color_wide));
        } else {
            setBackgroundColor(getResources().getColor(R.color.divider_line_color));
        }

        // layoutType was just stored, so this passes on the constructor's type argument.
        ViewGroup.LayoutParams params = createLayoutParams(layoutType, topMargin, isWide);

        setLayoutParams(params);
    }

    /**
     * layoutType：1为LinearLayout，2为RelativeLayout，3为FrameLayout，其它按LinearLayout处理
     */
    public ViewGroup.LayoutParams createLayoutParams(int layoutType,
                                                     int topMargin, boolean isWide) {
        // Every branch applies the same rules and differs only in the LayoutParams subclass. Case
        // 1 and the default branch produce identical results.
        ViewGroup.LayoutParams params = null;
        ViewGroup.MarginLayoutParams marginParams = null;
        switch (layoutType) {
            case 1:
                LinearLayout.LayoutParams linearLayoutParams = null;
                if (isWide) {
                    linearLayoutParams = new LinearLayout.LayoutParams(
                            unspecified, lineHeight);
                } else {
                    linearLayoutParams = new LinearLayout.LayoutParams(
                            unspecified, 1);
                }
                marginParams = linearLayoutParams;
                linearLayoutParams.topMargin = topMargin;
                if (!isWide) {
                    // getDimension returns a float and the cast truncates it, e.g. 12.7 becomes 12
                    // pixels.
                    linearLayoutParams.leftMargin = (int) getContext()
                            .getResources().getDimension(
                                    R.dimen.card_view_padding_left);
                    linearLayoutParams.rightMargin = (int) getContext()
                            .getResources().getDimension(
                                    R.dimen.card_view_padding_right);
                }
                break;
            case 2:
                final RelativeLayout.LayoutParams relativeLayoutParams;
                if (isWide) {
                    relativeLayoutParams = new RelativeLayout.LayoutParams(
                            unspecified, lineHeight);
                } else {
                    relativeLayoutParams = new RelativeLayout.LayoutParams(
                            unspecified, 1);
                }
                marginParams = relativeLayoutParams;
                relativeLayoutParams.topMargin = topMargin;
                if (!isWide) {
                    relativeLayoutParams.leftMargin = (int) getContext()
                            .getResources().getDimension(
                                    R.dimen.card_view_padding_left);
                    relativeLayoutParams.rightMargin = (int) getContext()
                            .getResources().getDimension(
                                    R.dimen.card_view_padding_right);
                }
                break;
            case 3:
                final FrameLayout.LayoutParams frameLayoutParams;
                if (isWide) {
                    frameLayoutParams = new FrameLayout.LayoutParams(
                            unspecified, lineHeight);
                } else {
                    frameLayoutParams = new FrameLayout.LayoutParams(
                            unspecified, 1);
                }
                marginParams = frameLayoutParams;
                frameLayoutParams.topMargin = topMargin;
                if (!isWide) {
                    frameLayoutParams.leftMargin = (int) getContext()
                            .getResources().getDimension(
                                    R.dimen.card_view_padding_left);
                    frameLayoutParams.rightMargin = (int) getContext()
                            .getResources().getDimension(
                                    R.dimen.card_view_padding_right);
                }
                break;
            default:
                LinearLayout.LayoutParams linearLayoutParam = null;
                if (isWide) {
                    linearLayoutParam = new LinearLayout.LayoutParams(
                            unspecified, lineHeight);
                } else {
                    linearLayoutParam = new LinearLayout.LayoutParams(
                            unspecified, 1);
                }
                marginParams = linearLayoutParam;
                linearLayoutParam.topMargin = topMargin;
                if (!isWide) {
                    linearLayoutParam.leftMargin = (int) getContext()
                            .getResources().getDimension(
                                    R.dimen.card_view_padding_left);
                    linearLayoutParam.rightMargin = (int) getContext()
                            .getResources().getDimension(
                                    R.dimen.card_view_padding_right);
                }
        }
        params = marginParams;
        return params;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the divider's height and margins in the layout, so
            // surrounding content does not shift.
            setVisibility(View.INVISIBLE);
        }
    }
}
