/*
 * Shows the footer row of the search history list with one of two labels, picked by a mode flag:
 * mode 1 offers to show the full history and mode 2 offers to clear it. updateType sets the mode
 * from two counts and setClearHistoryView forces mode 2. Both then call refreshText to redraw the
 * label. Click handlers read the mode back through getType or isTypeSearchHistory to decide what
 * to do.
 */
package com.sina.app.weiboheadline.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.utils.DisplayUtils;

//搜索历史底部更多、清除

public class SearchHistoryFooterView extends FrameLayout {
    /**
     * The application context is used only to read the clear-all string resource in refreshText,
     * whatever context the constructor received.
     */
    private Context context = HeadlineApplication.getInstance();
    private Activity activity;
    /**
     * refreshText shows the clear-all label for any value other than 1.
     */
    private int type = 1; //1表示查看全部搜索历史，2表示全部清除
    private TextView titleView;

    public SearchHistoryFooterView(Context context) {
        this(context, null);
    }

    public SearchHistoryFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * The context is kept as activity only when it is one; the label is a full-width, 45dp-high
     * centered text whose first text comes from the default type 1.
     */
    private void initView(Context context) {
        if (context instanceof Activity)
            activity = (Activity) context;

        setBackgroundResource(R.drawable.bg_search_item);

        titleView = new TextView(activity);
        titleView.setTextSize(14);
        titleView.setTextColor(Color.parseColor("#a8afbb"));
        titleView.setGravity(Gravity.CENTER);
        // This has to run after titleView is assigned, because refreshText uses it.
        refreshText();

        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(layoutParams);
        addView(titleView);
    }

    /**
     * Example: totalCount 3 and fullCount 10 give type 1; totalCount 10 and fullCount 10 give type
     * 2, so equal counts count as already full.
     */
    public void updateType(int totalCount, int fullCount) {
        if (totalCount < fullCount) {
            type = 1; //加载全部
        } else {
            type = 2; //清除全部
        }

        refreshText();
    }

    public void refreshText() {
        if (type == 1) {
            titleView.setText("全部搜索记录");
        } else {
            String text = context.getResources().getString(R.string.clear_all_search_history);
            titleView.setText(text);
        }
    }

    public void setClearHistoryView() {
        type = 2; //清除全部
        refreshText();
    }

    public int getType() {
        return type;
    }

    /**
     * True only in mode 1, the mode in which a click should expand the history rather than clear
     * it.
     */
    public boolean isTypeSearchHistory() {
        return type == 1 ? true : false;
    }
}
