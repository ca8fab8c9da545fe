/*
 * Fills a card's title bar in the hot ranking list with the hash-wrapped title and a formatted
 * heat count. Each bind resets the layout's look and children, inflates a fresh title layout into
 * it, then sets the text views; the brief form is left empty.
 */
package com.sina.app.weiboheadline.discovery.hotranking;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.ui.model.HotRankCardInfo;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.view.smartcard.SmartCard;
import com.sina.common.util.NumberFormatter;

public class HotRankTitleBinder implements SmartCard<HotRankCardInfo> {

    public HotRankTitleBinder() {

    }

    @Override
    public void bindCard(LinearLayout titleLayout, HotRankCardInfo cardInfo, int position, ArrayListAdapter adapter, View recycledView) {
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setBackgroundColor(titleLayout.getResources().getColor(R.color.WHITE));
        titleLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        // Fixed height of 47.5dp, converted to pixels.
        params.height = DisplayUtils.dpToPx(47.5f);
        titleLayout.setLayoutParams(params);
        // Removing old children first keeps a reused layout from stacking one inflated title per
        // bind.
        titleLayout.removeAllViews();
        View.inflate(titleLayout.getContext(), R.layout.hot_ranking_title_layout, titleLayout);
        TextView titleWord = (TextView) titleLayout.findViewById(R.id.hot_title_word);
        // Wraps the title in hash marks, e.g. news becomes #news#.
        titleWord.setText(String.format("#%s#", cardInfo.title));
        TextView heatCount = (TextView) titleLayout.findViewById(R.id.hot_title_heat_count);
        try {
            // Heat must parse as a long; NumberFormatter splits it into a number and a unit, and
            // any .0 is dropped, e.g. 3.0 shown as 3.
            NumberFormatter.FormattedNumber heatCountFormat = NumberFormatter.format(Long.valueOf(cardInfo.heat));
            heatCount.setText(heatCountFormat.number.replace(".0", ""));
            TextView heatUnit = (TextView) titleLayout.findViewById(R.id.hot_title_heat_unit);
            heatUnit.setText(heatCountFormat.unit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Non-numeric heat is shown raw, with the unit view left as inflated.
            heatCount.setText(cardInfo.heat);
        }
    }

    @Override
    public void bindBrief(LinearLayout titleLayout, HotRankCardInfo cardInfo) {
        // do nothing
    }
}
