/*
 * Shows followed entries as FollowItemView rows and turns a tap into navigation. Binding takes the
 * item at the position from the inherited items list and installs a click listener that branches
 * on the item's kind. An account-gather entry logs a visit action and opens AccountGatherActivity
 * for a result. A tag-feed entry logs a tag-stream action and opens TagDetailActivity. The
 * constructor's Context builds the views and is cast to Activity on click, so it has to be an
 * Activity.
 */
package com.sina.app.weiboheadline.profile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.SourceAggregateVisitAction;
import com.sina.app.weiboheadline.log.action.TagStreamAction;
import com.sina.app.weiboheadline.profile.model.FollowItem;
import com.sina.app.weiboheadline.profile.view.FollowItemView;
import com.sina.app.weiboheadline.ui.activity.AccountGatherActivity;
import com.sina.app.weiboheadline.ui.activity.TagDetailActivity;
import com.sina.app.weiboheadline.ui.model.ArticleAccountInfo;

public class FollowItemAdapter extends HeaderFooterAdapter<FollowItem> {
    private Context context;

    public FollowItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same view type, so createItemViewHolder ignores viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The holder wraps a fresh, empty FollowItemView; the item data is applied only in
        // bindItemViewHolder.
        return new ArrayListAdapter.SimpleViewHolder(new FollowItemView(context));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listener captures the item bound now, and a recycled view gets a new listener on its
        // next bind.
        final FollowItem followItem = items.get(position);
        FollowItemView view = (FollowItemView) holder.itemView;

        // Items that are neither account gather nor tag feed get a listener that does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followItem.isAccountGather()) {
                    ActionUtils.saveAction(new SourceAggregateVisitAction("30000200", followItem.getId()));
                    Intent intent = new Intent(context, AccountGatherActivity.class);
                    // The gather page gets the follow state and user of the item's most recent
                    // follow entry under account_info.
                    ArticleAccountInfo gatherSource = new ArticleAccountInfo();
                    gatherSource.following = followItem.getRecentFollowItem().isFollowed();
                    gatherSource.user = followItem.getRecentFollowItem().getFollowUser();
                    intent.putExtra("account_info", gatherSource);
                    // request code 260: account gather page
                    ((Activity) context).startActivityForResult(intent, 260);
                    ((Activity) context).overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                } else if (followItem.isTagFeed()) {
                    ActionUtils.saveAction(new TagStreamAction(followItem.getId(), "30000200"));
                    Intent intent = new Intent(context, TagDetailActivity.class);
                    intent.putExtra("extra_id", followItem.getId());
                    // The tag page gets the item id as extra_id and the recent entry's follow id
                    // as extra_name.
                    intent.putExtra("extra_name", followItem.getRecentFollowItem().getFollowId());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                }
            }
        });
        view.setFollowItem(followItem);
    }
}
