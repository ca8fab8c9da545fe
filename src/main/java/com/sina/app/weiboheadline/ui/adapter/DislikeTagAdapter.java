/*
 * Binds each CardDislike to a tag chip whose background and text color follow data.isSelected, and
 * shows the item's display name. Selection lives in the data objects; the adapter only reflects it
 * at bind time, so a change shows once the item is bound again.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.adapter.BaseRecyclerAdapter;
import com.sina.app.weiboheadline.base.adapter.BaseViewHolder;
import com.sina.app.weiboheadline.ui.model.CardDislike;

import java.util.List;

public class DislikeTagAdapter extends BaseRecyclerAdapter<CardDislike> {
    public DislikeTagAdapter(Context context, List<CardDislike> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_card_dislike_tag;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position, CardDislike data) {
    	TextView tv = viewHolder.findTextView(R.id.tv_card_dislike_tag);
    	// Both branches set background and color, so a recycled chip never keeps the look of its
    	// previous item.
    	if (data.isSelected) {
    		tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_dislike_tag_selected));
    		tv.setTextColor(context.getResources().getColor(R.color.color_primary_orange));
		} else {
			tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_card_dislike_tag_normal));
			tv.setTextColor(context.getResources().getColor(R.color.text_color_primary));
		}
    	
    	tv.setText(data.getDisplay_name());
    }
}
