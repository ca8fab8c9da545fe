/*
 * Supplies a `RecyclerView` with picture cells that show a cover image and a title. Each holder
 * sizes its cover to half the screen width in a 4:3 ratio when it is created. Clicks go to the
 * listener with the clicked position. The listener is captured when a holder is inflated, so
 * `setOnItemClickListener` affects only holders created after it is called.
 */
package com.sina.app.weiboheadline.ui.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.model.RecommendPic;
import com.sina.app.weiboheadline.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @File RecommendPicAdapter
 * @Brief 推荐图片列表的adapter
 */
public class RecommendPicAdapter extends RecyclerView.Adapter {

    public static class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView cover;
        public TextView title;

        private OnItemClickListener clickListener;

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // The listener is optional; with none set, clicks are ignored.
                clickListener.onItemClick(v, getPosition());
            }
        }

        public PicViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            this.clickListener = itemClickListener;
            itemView.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.tv_pic_title);
            cover = (ImageView) itemView.findViewById(R.id.iv_recommend_pic);

            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            // Two cells share the screen width minus a 29dp margin, and the height is 3/4 of the
            // width. For example, a 1080px screen where 29dp is 87px gives width (1080-87)/2 = 496
            // with integer division, and height 372.
            lp.width = (BaseConfig.screenWidth - DisplayUtils.dpToPx(29.0F)) / 2;
            lp.height = (int) ((lp.width) * 3.0f / 4);
            cover.setLayoutParams(lp);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * The constructor replaces this with the caller's list itself, so `getItemCount` and binding
     * read the caller's current contents.
     */
    private ArrayList<RecommendPic> pics = new ArrayList<>();


    public RecommendPicAdapter(ArrayList<RecommendPic> p) {
        pics = p;
    }

    public PicViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_pic_recylcer_item, parent, false);

        return new PicViewHolder(v, itemClickListener);
    }

    public void bindItem(PicViewHolder holder, int position) {
        // With an empty list or an out-of-range position nothing is bound, and a recycled holder
        // keeps its previous image and title.
        if(pics.size() == 0) return;
        if(pics.size() > position) {
            List<RecommendPic.MiddleImage320Bean> picList = pics.get(position).getMiddle_image_320();
            // Only the first 320-size image is loaded. When the list is null or empty, the cover
            // keeps whatever it showed before.
            if (picList != null && picList.size() > 0) {
                ImageLoaderManager.getInstance().displayImage(picList.get(0).getDes_url(), holder.cover);
            }

            if (holder.title.isShown()) {
                holder.title.setText(pics.get(position).getTitle());
            } else {
                // A hidden title is made visible so the text set next can be seen.
                holder.title.setVisibility(View.VISIBLE);
            }
            holder.title.setText(pics.get(position).getTitle());
        }
    }

    /**
     * Read by `inflateHolder`, so changing it later does not reach holders that already exist.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, final int position) {
        bindItem((PicViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

}
