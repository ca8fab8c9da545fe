/*
 * Builds a block for search results that shows a title, a horizontally scrolling row of related
 * tags and accounts, and a 6dp gray divider below them. The constructor creates the title and a
 * scroll view without a scrollbar around tagContainer. bindTags fills tagContainer with one
 * RecentFollowCardView per SearchTag. Clicking a card logs an action and then opens either the
 * account gather page or the tag detail page, depending on that card's data. The Activity from the
 * constructor is used both to create the views and to start the next screen.
 */
package com.sina.app.weiboheadline.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.SourceAggregateVisitAction;
import com.sina.app.weiboheadline.log.action.TagStreamAction;
import com.sina.app.weiboheadline.profile.view.RecentFollowCardView;
import com.sina.app.weiboheadline.profile.view.RecentFollowCardView.FollowCardData;
import com.sina.app.weiboheadline.search.model.SearchTag;
import com.sina.app.weiboheadline.ui.activity.AccountGatherActivity;
import com.sina.app.weiboheadline.ui.activity.TagDetailActivity;
import com.sina.app.weiboheadline.ui.model.ArticleAccountInfo;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;

import java.util.List;

/**
 * 搜索--关注详情页--相关标签列表
 */
public class TagAttentionViewGroup extends LinearLayout {
    /**
     * Used only to read the divider color resource.
     */
    Context context = HeadlineApplication.getInstance();
    LinearLayout tagContainer;
    Activity activity;
    /**
     * The last non-empty list passed to bindTags.
     */
    List<SearchTag> tags;

    public TagAttentionViewGroup(Activity context) {
        this(context, null);
    }

    public TagAttentionViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 标题：
     * 相关标签
     * <p>
     * 相关标签列表
     * <p>
     * ==========灰色分割线========================
     */
    public TagAttentionViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * In edit mode nothing is built and tagContainer stays null. Outside edit mode the context
     * must be an Activity, or the cast throws ClassCastException.
     */
    private void initView(Context context) {
        if (!isInEditMode()) {
            setOrientation(VERTICAL);
            activity = (Activity) context;

            LinearLayout container = new LinearLayout(activity);
            container.setOrientation(VERTICAL);
            // The 12dp bottom padding keeps the card row apart from the divider.
            container.setPadding(0, 0, 0, DisplayUtils.dpToPx(12));
            addView(container);
            {
                //标题
                TextView title = createTitleView();
                int dp7 = DisplayUtils.dpToPx(7);
                // The title gets 7dp of padding on the left, top and bottom, and none on the
                // right.
                title.setPadding(dp7, dp7, 0, dp7);
                container.addView(title);
                HorizontalScrollView scrollView = new HorizontalScrollView(context);
                scrollView.setHorizontalScrollBarEnabled(false);
                container.addView(scrollView);
                //滚动内容
                tagContainer = new LinearLayout(context);
                scrollView.addView(tagContainer);
            }
            //分割线
            View divider = new View(activity);
            divider.setBackgroundColor(this.context.getResources().getColor(R.color.gray_color_f4f4f4));
            // Added after the container, so the full-width 6dp divider sits below the title and
            // cards.
            addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(6)));
        }
    }

    /**
     * 绑定标签集合
     */
    public void bindTags(List<SearchTag> tags) {
        // A null or empty list returns before removeAllViews, so cards that are already shown stay
        // in place.
        if (tags == null || tags.isEmpty()) {
            LogPrinter.logInfo("TagAttentionViewGroup","标签集合为空");
            return;
        }

        LogPrinter.logInfo("TagAttentionViewGroup", "标签集合-->" + tags.toString());
        // Clearing first makes each call replace the cards instead of adding to them.
        tagContainer.removeAllViews();

        this.tags = tags;
        int dp12 = DisplayUtils.dpToPx(12);
        int dp7 = DisplayUtils.dpToPx(7);

        //依次添加标签
        final int count = tags.size();
        for (int i = 0; i < count; i++) {
            SearchTag tag = tags.get(i);
            // Final so that each click listener keeps its own card's data.
            final FollowCardData cardData = new FollowCardData(tag);

            RecentFollowCardView cardView = new RecentFollowCardView(activity);
            cardView.setUICode("30000105");
            cardView.setFollowItem(cardData);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The first card gets 12dp on the left and the others get a 7dp gap; the last also
            // gets 12dp on the right. Three tags give 12, card, 7, card, 7, card, 12; a single tag
            // gets 12dp on both sides.
            if (i == 0) {
                layoutParams.leftMargin = dp12;
            } else {
                layoutParams.leftMargin = dp7;
            }
            if (i == count - 1) {
                layoutParams.rightMargin = dp12;
            }
            tagContainer.addView(cardView, layoutParams);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Account data is checked first; a card that is neither an account nor a tag
                    // does nothing when clicked.
                    if (cardData.isAccount()) {
                        openAccountGather(cardData);
                    } else if(cardData.isTag()){
                        openTagDetail(cardData);
                    }
                }
            });
        }
    }

    /**
     * Logs a visit with the object id, then passes an ArticleAccountInfo as the "account_info"
     * extra. It carries the follow state and the user, and the user's uid is set to the object id
     * when a user is present.
     */
    public void openAccountGather(FollowCardData item) {
        ActionUtils.saveAction(new SourceAggregateVisitAction("30000105", item.getObjectId()));

        Intent intent = new Intent(activity, AccountGatherActivity.class);
        ArticleAccountInfo info = new ArticleAccountInfo();
        info.following = item.isFollowed();
        info.user = item.getUser();
        if (info.user != null) {
            info.user.setUid(item.getObjectId());
        }

        intent.putExtra("account_info", info);
        // This check fails only when activity is null, and then no screen is started.
        if (activity instanceof Activity) {
            ActivityUtils.startWithSlideAnimation(activity, intent);
        }
    }

    /**
     * 跳转到标签详情页
     * @param item
     */
    public void openTagDetail(FollowCardData item) {
        ActionUtils.saveAction(new TagStreamAction(item.getObjectId(), "30000105"));

        //打开标签详情页
        Intent intent = new Intent(activity, TagDetailActivity.class);
        intent.putExtra("extra_id", item.getObjectId());
        intent.putExtra("extra_name", item.getTitle());

        if (activity instanceof Activity) {
            ActivityUtils.startWithSlideAnimation(activity, intent);
        }
    }

    /**
     * Builds a 14sp gray label, aligned left and centered vertically, with fixed text.
     */
    public TextView createTitleView() {
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setText("相关标签/帐号");

        textView.setTextColor(Color.parseColor("#a8afbb"));
        textView.setTextSize(14);

        return textView;
    }
}
