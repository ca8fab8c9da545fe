/*
 * Builds a two-column card with a small picture in each column. bindFavorPage inflates
 * card_article_two_s_pic plus a divider, either into a recommend-page column or into innerLayout,
 * and pads both columns. It sizes the two thumbnails equally at 4:3 from the screen width and
 * gives each column its own bottom bar and click listener.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

/**
 * 双列列表卡 小图
 */
public class CardArticleTwoSPicView extends BaseCardView{
    /** 双列列表卡 标题*/
    private AntiNewLineTextView titleView1;
    private AntiNewLineTextView titleView2;
    private TaggedImageView thumbView1;
    private TaggedImageView thumbView2;
    private BottomBar2 cardBottomBar1;
    private BottomBar2 cardBottomBar2;
    private CardClickListener clickListener1;
    private CardClickListener clickListener2;
    private FeedCardDividerView divider;
    private LinearLayout cardLayout1;
    private LinearLayout cardLayout2;
	private SmartViewCardInfo smartCardInfo = null;

    public CardArticleTwoSPicView(Context context) {
        super(context);
    }


    
    public CardArticleTwoSPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public void bindContent() {
		thumbView1.setImageBitmap(null);
	}
    @Override
    public void setTitleTextReadColor(
            PageCardInfo cardInfo) {

    }

    @Override
    protected void bindFavorPage(CardBackground style) {
        int paddingLeft = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_left);
        // Top and bottom padding are fixed at 16 dp and 8 dp instead of dimension resources; the 8
        // dp value also goes to the divider.
        int paddingTop = DisplayUtils.dpToPx(16f);
        int paddingRight = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_right);
        int paddingBottom = DisplayUtils.dpToPx(8f);
        divider = new FeedCardDividerView(context, 1, paddingBottom);
        // The recommend page puts the layout and divider in a new backgrounded column added at
        // full width and wrap-content height; otherwise the card view takes the background and the
        // layout goes straight into innerLayout.
        if(isRecommendPage()){
        	 innerLayout.setOrientation(LinearLayout.HORIZONTAL);

        	 LinearLayout layout = new LinearLayout(getContext());
        	 layout.setOrientation(LinearLayout.VERTICAL);
             layout.setBackgroundResource(style.getBackgroundRes());
        	 View.inflate(getContext(), R.layout.card_article_two_s_pic, layout);
            layout.addView(divider);
            innerLayout.addView(layout, -1, -2);
        }else{
        	innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(style.getBackgroundRes());
            View.inflate(getContext(), R.layout.card_article_two_s_pic, innerLayout);
            innerLayout.addView(divider);
        }

    	cardLayout1 = (LinearLayout) findViewById(R.id.ll_card1);
        cardLayout2 = (LinearLayout) findViewById(R.id.ll_card2);

        cardLayout1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        cardLayout2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        titleView1 = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle1);
        titleView2 = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle2);
        
        thumbView1 = (TaggedImageView) findViewById(R.id.ivCardArticleThumb1);
        thumbView2 = (TaggedImageView) findViewById(R.id.ivCardArticleThumb2);
        
        // Each thumbnail is half of the screen width less four left paddings. A 1080-pixel screen
        // with 30-pixel padding gives (1080 - 120) / 2 = 480 wide.
        int width = (BaseConfig.screenWidth - paddingLeft - paddingLeft - paddingLeft - paddingLeft)/2;
        
        ViewGroup.LayoutParams params1 = thumbView1.getLayoutParams();
        params1.width = width;
        // Height is width divided by 4/3, so 480 wide gives 360 high; the int cast drops any
        // fraction.
        params1.height = (int) (width/(4/3f));
        thumbView1.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = thumbView2.getLayoutParams();
        params2.width = width;
        params2.height = (int) (width/(4/3f));
        thumbView2.setLayoutParams(params2);

        // Each bar is found by its own id, so the two columns keep separate footers.
        cardBottomBar1=new BottomBar2(this,R.id.bottom_bar1);
        cardBottomBar2=new BottomBar2(this,R.id.bottom_bar2);

        // Each column layout is its own click target with its own listener.
        clickListener1 = new CardClickListener();
        cardLayout1.setOnClickListener(clickListener1);

        clickListener2 = new CardClickListener();
        cardLayout2.setOnClickListener(clickListener2);

    }

	@Override
    protected void bindCard(final FeedCard cardView) {
	}
}
