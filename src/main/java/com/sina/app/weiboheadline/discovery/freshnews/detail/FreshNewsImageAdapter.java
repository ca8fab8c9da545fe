/*
 * Feeds a RecyclerView grid of fresh-news pictures. setImages copies the given list into an owned
 * list, adding a hidden placeholder when there are exactly four, and each bound cell loads its
 * picture and opens ImageViewerActivity on click. The viewer receives the whole list, the tapped
 * position and the picture view's position and size.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.view.TaggedImageView;

import java.util.ArrayList;
import java.util.List;

public class FreshNewsImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Owned copy that is always an ArrayList, so the cast in the click handler holds.
     */
    private List<CardImage> images;

    /**
     * Array built by the most recent bind; each click handler keeps its own reference to the one
     * built for it.
     */
    private int[] picPositions;

    public FreshNewsImageAdapter(Context context) {
        this.context = context;
        images = new ArrayList<>();
    }

    public void setImages(List<CardImage> images) {
        this.images.clear();
        // A null list leaves the grid empty.
        if (images != null) {
            this.images.addAll(images);
            if (this.images.size() == 4) {
                // four pictures get a hidden placeholder so they show as a 2x2 grid
                CardImage cardImage = new CardImage();
                cardImage.setFake(true);
                // With four pictures the list grows to 5 entries: indices 0 and 1 real, 2 the
                // placeholder, 3 and 4 real, so the fourth picture is at position 4.
                this.images.add(2, cardImage);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_fn_multi_pic, null);
        // Each cell takes the full width and the fixed height BaseConfig.cellHeight.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, BaseConfig.cellHeight));
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CardImage image = images.get(position);
        ImageViewHolder viewHolder = (ImageViewHolder) holder;

        viewHolder.getPicView().setIsGif(image.isGif());
        // A placeholder hides only the picture view; its cell still takes a slot in the grid.
        if (image.isFake()) {
            viewHolder.getPicView().setVisibility(View.GONE);
        } else {
            viewHolder.getPicView().setVisibility(View.VISIBLE);
        }
        viewHolder.getPicView().setBackgroundResource(R.drawable.card_image_border);
        ImageLoaderManager.getInstance().displayImage(
                image.getDesUrl(), viewHolder.getPicView(), ImageOptions.getDefault());

        // A new array on each bind, so each click listener keeps its own values: y, 0, height,
        // width of the picture view, refreshed when the picture is clicked.
        picPositions = new int[4];
        picPositions[0] = (int) viewHolder.getPicView().getY();
        picPositions[1] = 0;
        picPositions[2] = viewHolder.getPicView().getHeight();
        picPositions[3] = viewHolder.getPicView().getWidth();
        final int[] itemPositions = picPositions;

        viewHolder.getPicView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer is started from the application's current activity rather than the
                // adapter's context; nothing opens if there is none.
                Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
                itemPositions[0] = (int) view.getY();
                itemPositions[2] = view.getHeight();
                itemPositions[3] = view.getWidth();
                if (null != activity) {
                    Intent intent = new Intent(activity, ImageViewerActivity.class);
                    // The list passed includes any placeholder, so default_pic_index is the tapped
                    // picture's index within this list.
                    intent.putExtra("fresh_news_pic_list", (ArrayList<CardImage>) images);
                    intent.putExtra("default_pic_index", position);
                    intent.putExtra("key_extra_from_fresh_news", true);
                    intent.putExtra("key_extra_pic_position", itemPositions);
                    ActivityUtils.startWithoutAnimation(activity, intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Caches the picture view found in item_fn_multi_pic.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {

        private TaggedImageView picView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            picView = (TaggedImageView) itemView.findViewById(R.id.iv_pic);
        }

        public TaggedImageView getPicView() {
            return picView;
        }
    }
}
