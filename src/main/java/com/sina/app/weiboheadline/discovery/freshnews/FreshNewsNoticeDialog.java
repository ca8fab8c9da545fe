/*
 * Builds a dialog asking whether the user wants notices for a fresh-news topic. create inflates
 * dialog_fresh_news_dialog and passes the view and title to the constructor, which sets the title
 * and attaches two click handlers that forward to a NoticeClickListener. The listener is read when
 * a click happens, so it may be set after construction, and clicks before setListener do nothing.
 * When the window gains focus, the title row is checked for overflow and the title may be given
 * layout weight.
 */
package com.sina.app.weiboheadline.discovery.freshnews;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.view.BaseDialog;

/**
 * 鲜闻专题的通知dialog
 */
public class FreshNewsNoticeDialog extends BaseDialog {

    private View rootView;
    private TextView titleView;

    private LinearLayout titleLayout;
    private TextView leftTextView;
    private TextView rightTextView;

    public FreshNewsNoticeDialog(Context context, View view, String title) {
        super(context, view);
        initViews(view, title);
    }

    private NoticeClickListener listener;

    public void setListener(NoticeClickListener listener) {
        this.listener = listener;
    }

    private void initViews(View view, String title) {
        rootView = view;
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(title);
        leftTextView = (TextView) rootView.findViewById(R.id.tv_title_left);
        rightTextView = (TextView) rootView.findViewById(R.id.tv_title_right);

        rootView.findViewById(R.id.ll_need_not_notice).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onNotNeedNotice();
                        }
                    }
                });
        rootView.findViewById(R.id.ll_need_notice).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onNeedNotice();
                        }
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Widths are read only once the window has focus, when the views have been laid out.
            // If the title plus both side texts reach the row width, for example 200 + 80 + 80 >=
            // 340, the title gets weight 1 and a new layout pass.
            int leftAndRightWidth = titleView.getWidth() + leftTextView.getWidth()
                    + rightTextView.getWidth();
            if (leftAndRightWidth >= titleLayout.getWidth()) {
                // The cast needs the title's parent in the dialog layout to be a LinearLayout.
                LinearLayout.LayoutParams params
                        = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                params.weight = 1;
                titleView.requestLayout();
            }
        }
    }

    public static FreshNewsNoticeDialog create(Activity context, String title) {
        // Inflated with a null parent, so the root element's XML layout params are not applied to
        // detailView.
        final View detailView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_fresh_news_dialog, null);
        final FreshNewsNoticeDialog dialog
                = new FreshNewsNoticeDialog(context, detailView, title);
        return dialog;
    }

    /**
     * onNotNeedNotice is fired by the ll_need_not_notice view and onNeedNotice by ll_need_notice.
     */
    public interface NoticeClickListener {
        public void onNotNeedNotice();

        public void onNeedNotice();
    }
}
