/*
 * Controls the time area at the top of a fresh-news card, switching between a plain time text and
 * a header layout. The constructor looks the views up once inside the card it is given, so that
 * card must already hold its inflated layout. bindHeader then sets visibility for the requested
 * mode and, in mode 1, fills in the time from the card info.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.ForwardCardInfo;

public class FNCardHeaderHelper {

    private TextView timeView;
    private TextView headerTimeView;
    private TextView secondHeaderTimeView;
    private ImageView avatarView;
    private FNBaseCardView card;
    private Context context;
    private RelativeLayout headerLayout;

    private int displayMode = 1;

    public FNCardHeaderHelper(FNBaseCardView card) {
        this.card = card;
        this.context = card.getContext();
        findViews();
    }

    /**
     * Each lookup returns null if the card's layout has no view with that id.
     */
    private void findViews() {
        timeView = (TextView) card.findViewById(R.id.tv_card_fn_time);
        headerTimeView = (TextView) card.findViewById(R.id.tv_card_fn_header_time);
        secondHeaderTimeView = (TextView) card.findViewById(R.id.tv_card_fn_header_time);
        avatarView = (ImageView) card.findViewById(R.id.iv_card_fn_header_avatar);
        headerLayout = (RelativeLayout) card.findViewById(R.id.rl_card_fn_header);
    }

    // 0: hide the time, 1: show the time text only, otherwise show the header
    public void bindHeader(ForwardCardInfo info, int displayMode) {
        // Mode 0 hides only the time text; the header layout keeps whatever visibility an earlier
        // bind left it with.
        if (displayMode == 0) {
            timeView.setVisibility(View.GONE);
        } else if (displayMode == 1) {
            timeView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            timeView.setText(info.getTime());
        } else {
            timeView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
        }

    }

}
