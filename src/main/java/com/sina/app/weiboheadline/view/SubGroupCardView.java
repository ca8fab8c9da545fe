/*
 * A sub-group news card with a title and an optional image, whose height and padding can be chosen
 * by a CardType value. Inflation happens in initView, run by the attribute constructors with AUTO
 * or by the (Context, int) constructor with the given type. The click behaves like the picture
 * card: the article opens directly, or, for no-landing items, the schema goes to
 * PushDelegateActivity when its host is known. setData hides the image when its URL is empty.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.ui.activity.PushDelegateActivity;
import com.sina.app.weiboheadline.ui.model.SubGroupNewsData;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;

public class SubGroupCardView extends SubGroupView {
    TaggedImageView image;
    TextView titleText;
    View topDivider;
    private LinearLayout cardLayout;

    /**
     * This constructor inflates nothing; the (Context, int) constructor chains here and then calls
     * initView with its type.
     */
    public SubGroupCardView(Context context) {
        super(context);
    }

    public SubGroupCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With AUTO, neither size branch in initView runs, so the layout keeps its XML size and
        // padding.
        initView(CardType.AUTO);
    }

    public SubGroupCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(CardType.AUTO);
    }

    public SubGroupCardView(Context context, int cardType) {
        this(context);
        initView(cardType);
    }

    private void initView(int cardType) {
        inflate(getContext(), R.layout.layout_sub_group_card, this);
        image = (TaggedImageView) findViewById(R.id.img_title);
        titleText = (TextView) findViewById(R.id.txt_title);
        topDivider = findViewById(R.id.top_divider);
        cardLayout = (LinearLayout)findViewById(R.id.small_card_ll);
        // LARGE sets height 70 dp and 10 dp padding on every side; COMPACT sets height 65 dp and a
        // 5 dp top padding; MEDIUM and AUTO keep the XML values.
        if(cardType == CardType.LARGE){
            ViewGroup.LayoutParams params = cardLayout.getLayoutParams();
            // Height changes only when layout params exist, but the padding below is set either
            // way.
            if(params != null){
                params.height = DisplayUtils.dpToPx(70.0F);
                cardLayout.setLayoutParams(params);

            }
            cardLayout.setPadding(DisplayUtils.dpToPx(10.0F),DisplayUtils.dpToPx(10.0F),DisplayUtils.dpToPx(10.0F),DisplayUtils.dpToPx(10.0F));

        } else if (cardType == CardType.COMPACT){
            ViewGroup.LayoutParams params= cardLayout.getLayoutParams();
            if(params != null){
                params.height = DisplayUtils.dpToPx(65.0F);
                cardLayout.setLayoutParams(params);
            }
            cardLayout.setPadding(DisplayUtils.dpToPx(10.0F),DisplayUtils.dpToPx(5.0F),DisplayUtils.dpToPx(10.0F),DisplayUtils.dpToPx(10.0F));
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Items with a landing page go straight to ArticleActivity, with 15 as the
                // article_from_push value.
                if (!newsData.isNoLanding()) {

                    Intent intent = new Intent(getContext(), ArticleActivity.class);
                    intent.putExtra("channel", "notice");
                    intent.putExtra("oid", newsData.mObjectId);
                    intent.putExtra("puicode", "30000140");
                    intent.putExtra("article_from_push", 15);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("channel", "notice");
                    intent.putExtra("puicode", "30000140");
                    intent.putExtra("oid", newsData.mObjectId);
                    intent.putExtra("s", newsData.getSchema());
                    // The parent group is read without a null check, so no-landing items must have
                    // one.
                    intent.putExtra("push_ts", newsData.getParentGroup().getPublish_time());
                    intent.putExtra("article_from_push", 1);

                    // PushDelegateActivity becomes the target only for a known schema host. A
                    // parse exception is logged. The intent is started only when it has a target.
                    try {
                        Uri uri = Uri.parse(newsData.getSchema());
                        if (SchemeUtils.isKnownScheme(uri.getHost())) {
                            intent.setClass(getContext(), PushDelegateActivity.class);
                        }
                    } catch (Exception e) {
                        LogPrinter.logError("SubGroupCardView", "push schema异常", e);
                    }

                    // Without a known scheme host the component stays null and no activity starts.
                    if (intent.getComponent() != null) {
                        getContext().startActivity(intent);
                    }
                }

            }
        });
    }

    @Override
    public void setData(SubGroupNewsData newsData) {
        this.newsData = newsData;
        titleText.setText(buildTitle(this.newsData));
        // A null or empty URL hides the image. The else branch shows it again, so a later call
        // with a URL undoes an earlier hide.
        if(TextUtils.isEmpty(this.newsData.getImgUrl())){
            image.setVisibility(GONE);
        } else {
            image.setVisibility(VISIBLE);
            ImageLoaderManager.getInstance().displayImage(this.newsData.getImgUrl(), image, ImageOptions.defaultOptions());
        }
    }


    /**
     * Plain int constants compared with == against the cardType argument of the constructor.
     */
    public static class CardType{
        public static int AUTO = -1;
        public static int LARGE = 0;
        public static int MEDIUM = 1;
        public static int COMPACT = 2;
    }
}
