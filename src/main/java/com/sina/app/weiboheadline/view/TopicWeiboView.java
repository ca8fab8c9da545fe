/*
 * Inflates one weibo item layout into a FrameLayout, keeps references to its avatar, user-type
 * badge, name, time and content views, and hands them out through a WeiboItemViewHolder. All three
 * constructors go through initLayout, so the child views exist before getViewHolder is called. The
 * holder's updateView fills those views from a CollectionWeiboItem: the avatar through
 * ImageLoader, an elapsed-time string, text with emotion images, and a badge picked by
 * verification type.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.model.CollectionWeiboItem;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.EmotionUtils;
import com.sina.app.weiboheadline.utils.ImageUtil;

public class TopicWeiboView extends FrameLayout {
    /**
     * Set in initLayout and read by the inner holder for the emotion image size and rendering.
     */
    private Context mContext;
    private ImageView ivUserPhoto, ivUserType;
    private TextView tvUserName, tvWeiboTime, tvWeiboContent;

    public TopicWeiboView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);

    }

    public TopicWeiboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public TopicWeiboView(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        mContext = context;
        // The layout is inflated with a null root, so its XML root params are dropped; addView
        // supplies explicit ones: MATCH_PARENT width and WRAP_CONTENT height.
        View view = View.inflate(context, R.layout.lv_item_topic_weibo_item, null);
        ivUserPhoto = (ImageView) view.findViewById(R.id.ivUserPhoto);
        ivUserType = (ImageView) view.findViewById(R.id.ivUserType);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvWeiboTime = (TextView) view.findViewById(R.id.tvWeiboTime);
        tvWeiboContent = (TextView) view.findViewById(R.id.tvWeiboContent);
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Each call makes a new holder that points at this view's same child widgets, so all holders
     * from one view write into the same widgets.
     */
    public WeiboItemViewHolder getViewHolder() {

        WeiboItemViewHolder viewHolder = new WeiboItemViewHolder();
        viewHolder.ivUserPhoto = ivUserPhoto;
        viewHolder.tvUserName = tvUserName;
        viewHolder.tvWeiboContent = tvWeiboContent;
        viewHolder.tvWeiboTime = tvWeiboTime;
        viewHolder.ivUserType = ivUserType;
        return viewHolder;
    }

    public class WeiboItemViewHolder {
        public ImageView ivUserPhoto, ivUserType;
        public TextView tvUserName, tvWeiboTime, tvWeiboContent;

        /**
         * The item is read without a null check, so it must not be null; each of the five views is
         * set on every call, which suits reused list rows.
         */
        public void updateView(CollectionWeiboItem item) {
            ImageLoader.getInstance().displayImage(item.userPhotoUrl, ivUserPhoto, ImageUtil.smallOptions);
            tvUserName.setText(item.userName);
            // Both times go from milliseconds to whole seconds by long division before
            // getTimeLength, so a pubTiem of 90,500 ms becomes 90 s.
            tvWeiboTime.setText(CommonUtils.getTimeLength(System.currentTimeMillis() / 1000L,
                    item.pubTiem / 1000L));
            // When the text is empty, tvWeiboContent is cleared.
            if (!TextUtils.isEmpty(item.text)) {
                SpannableString content = new SpannableString(item.text);
                // Emotion images across the whole text, from 0 to its length, are drawn at 17 sp
                // converted to pixels.
                int drawHeight = CommonUtils.sp2px(mContext, 17.0F);
                EmotionUtils.faceableContent(mContext, content, 0, content.length(), drawHeight);
                tvWeiboContent.setText(content);
            } else {
                tvWeiboContent.setText("");
            }
            // Verified type 0 shows the yellow badge, 1 to 4 and 7 the blue one, 200 and 220 the
            // daren one; every branch sets visibility itself so a reused row does not keep an
            // earlier badge.
            switch (item.userVerified_type) {
                case 0://黄v
                    ivUserType.setImageResource(R.drawable.fragment_self_yellow_v);
                    ivUserType.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                    ivUserType.setImageResource(R.drawable.fragment_self_blue_v);
                    ivUserType.setVisibility(View.VISIBLE);
                    break;
                case 200:
                case 220:
                    ivUserType.setImageResource(R.drawable.fragment_self_daren);
                    ivUserType.setVisibility(View.VISIBLE);
                    break;
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift for other types.
                default:
                    ivUserType.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
