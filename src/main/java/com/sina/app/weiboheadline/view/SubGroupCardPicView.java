/*
 * A picture card in a sub-group list that shows a title and an image from SubGroupNewsData.
 * setData stores the data in the inherited newsData field, and the click handler reads that field,
 * so a click before setData fails. A click either opens ArticleActivity for the item's object id,
 * or, for no-landing items, passes the item's schema and publish time to PushDelegateActivity when
 * the schema's host is known.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.ui.activity.PushDelegateActivity;
import com.sina.app.weiboheadline.ui.model.SubGroupNewsData;
import com.sina.app.weiboheadline.imageloader.ImageOptions;

public class SubGroupCardPicView extends SubGroupView {
    ImageView titleImage;
    ImageView gifTag;
    TextView titleText;

    public SubGroupCardPicView(Context context) {
        super(context);
        initView();
    }

    public SubGroupCardPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubGroupCardPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The views are looked up after inflation, so every constructor must run this.
        inflate(getContext(), R.layout.layout_sub_group_pic_card, this);
        gifTag = (ImageView) findViewById(R.id.iv_gif_tag);
        titleImage = (ImageView) findViewById(R.id.img_title);
        titleText = (TextView) findViewById(R.id.txt_title);

        // The click reads newsData when it happens, so it always uses the data from the latest
        // setData.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Items with a landing page open the article directly by object id, with 15 as the
                // article_from_push value.
                if (!newsData.isNoLanding()) {

                    Intent intent = new Intent(getContext(), ArticleActivity.class);
                    intent.putExtra("channel", "notice");
                    intent.putExtra("oid", newsData.mObjectId);
                    intent.putExtra("puicode", "30000140");
                    intent.putExtra("article_from_push", 15);
                    getContext().startActivity(intent);
                } else {
                    // This intent has no component yet; it gets one only in the known-scheme
                    // branch below.
                    Intent intent = new Intent();
                    intent.putExtra("channel", "notice");
                    intent.putExtra("puicode", "30000140");
                    intent.putExtra("oid", newsData.mObjectId);
                    intent.putExtra("s", newsData.getSchema());
                    // The item must have a parent group here, because its publish time is read
                    // without a null check.
                    intent.putExtra("push_ts", newsData.getParentGroup().getPublish_time());
                    intent.putExtra("article_from_push", 1);

                    // PushDelegateActivity becomes the target only when the schema's host is a
                    // known scheme. A parse exception is logged; the intent starts only with a target.
                    try {
                        Uri uri = Uri.parse(newsData.getSchema());
                        if (SchemeUtils.isKnownScheme(uri.getHost())) {
                            intent.setClass(getContext(), PushDelegateActivity.class);
                        }
                    } catch (Exception e) {
                        LogPrinter.logError("SubGroupCardView","push schema异常",e);
                    }

                    // An unknown host or a parse failure leaves the component null, so nothing
                    // starts.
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
        // The title comes from buildTitle, which adds a play icon for video items.
        titleText.setText(buildTitle(this.newsData));
        ImageLoaderManager.getInstance().displayImage(this.newsData.getImgUrl(), titleImage, ImageOptions.defaultOptions());
    }

}
