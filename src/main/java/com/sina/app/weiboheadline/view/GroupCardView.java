/*
 * Builds a group news card: a publish-time label plus a vertical container of sub-cards whose
 * number and kinds depend on the group's sub-items. setData first rebuilds the container's
 * children from the sub-item count, then stores the data, then binds the time and each child.
 * Children are matched to sub-items by position, so the layout step and the binding step must
 * agree on order.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.model.GroupNewsData;
import com.sina.app.weiboheadline.ui.model.SubGroupNewsData;

public class GroupCardView extends FrameLayout {

    /**
     * Holds the sub-card views and is rebuilt from scratch on every setData call.
     */
    LinearLayout container;
    TextView pubTimeText;
    GroupNewsData data = null ;

    public GroupCardView(Context context) {
        super(context);
        initViews();
    }

    public GroupCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GroupCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        View.inflate(getContext(), R.layout.layout_group_card, this);
        container = (LinearLayout)findViewById(R.id.container_sub_news);
        pubTimeText = (TextView)findViewById(R.id.txt_pub_time);
    }


    /**
     * The group and its sub-item list must be non-null. Layout runs before the data is stored, and
     * bindData then reads the stored field.
     */
    public void setData(GroupNewsData groupNewsData){
        populateSubViews(groupNewsData);
        data = groupNewsData ;
        bindData();
    }

    /**
     * Picks the layout from the sub-item count. One item passes its own isLarge flag. Several
     * items always ask for a leading picture view. Zero items leave the container empty.
     */
    public void populateSubViews(GroupNewsData groupNewsData){
        int size = groupNewsData.getSubGroupNewsDatas().size();
        container.removeAllViews();
        if(size == 1){
            String pic_url = groupNewsData.getSubGroupNewsDatas().get(0).getImgUrl();
            boolean isLarge = groupNewsData.getSubGroupNewsDatas().get(0).isLarge();
            if(TextUtils.isEmpty(pic_url)){
                // 只有一张卡片
            }
            addChildViews(size, isLarge, true);
        }
        else if(size > 1){
            //一张图+多张卡片
            addChildViews(size, true, false);
        }
    }

    /**
     * Example: size 3 with isLarge true adds a picture view, then size drops to 2, giving one AUTO
     * card and one COMPACT card, three children in all. Size 1 with isLarge false and singleItem
     * true gives a single MEDIUM card.
     */
    private void addChildViews(int size, boolean isLarge, boolean singleItem){
        boolean large = false;
        boolean medium = false;
        // 考虑大卡片出现的情况
        if(size == 1 && !isLarge){
            if(singleItem){
                large = false;
                medium = true;
            }
            else{
                large = true;
                medium = false;
            }
        }
        else{
            large = false;
            medium = false;
        }

        // The picture view takes the place of one sub-item, so the card loop below builds one
        // fewer. With size 1 this leaves only the picture and no cards.
        if(isLarge){
            container.removeAllViews();
            SubGroupCardPicView subGroupCardPicView = new SubGroupCardPicView(getContext());
            container.addView(subGroupCardPicView);
            size = size - 1;
        }

        if(large){
            SubGroupCardView subGroupCardView = new SubGroupCardView(getContext(), SubGroupCardView.CardType.LARGE);
            // A lone card shows no top divider.
            subGroupCardView.topDivider.setVisibility(View.GONE);
            container.addView(subGroupCardView);
        }
        else if(medium){
            SubGroupCardView subGroupCardView = new SubGroupCardView(getContext(), SubGroupCardView.CardType.MEDIUM);
            subGroupCardView.topDivider.setVisibility(View.GONE);
            container.addView(subGroupCardView);
        }
        else{
            for(int i=0; i<size; i++){
                SubGroupCardView subGroupCardView ;
                // The last card in the list is COMPACT and the rest are AUTO.
                if(i == size-1){
                    subGroupCardView = new SubGroupCardView(getContext(), SubGroupCardView.CardType.COMPACT);
                }
                else{
                    subGroupCardView = new SubGroupCardView(getContext(), SubGroupCardView.CardType.AUTO);
                }
                container.addView(subGroupCardView);
            }
        }
    }


    /**
     * Child i receives sub-item i. Children that are not SubGroupView instances are skipped but
     * still use up their index.
     */
    private void bindData(){
        pubTimeText.setText(data.getPublish_time());
        for(int i=0; i<container.getChildCount(); i++){
            View view = container.getChildAt(i);
            if(view instanceof SubGroupView){
                ((SubGroupView) view).setData(data.getSubGroupNewsDatas().get(i));
            }
        }
    }
}
