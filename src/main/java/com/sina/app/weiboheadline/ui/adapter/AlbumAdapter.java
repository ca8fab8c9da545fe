/*
 * Feeds a list of image albums, held in a CollectionImageItemList, to an AdapterView, showing each
 * album's cover, title and picture count. setPicList supplies the backing list, and addData
 * appends to it for paging, while getMaxId reports the largest album id so far. Tapping a cover
 * opens SpecPicDetailActivity with that album attached as a Parcelable extra.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.activity.SpecPicDetailActivity;
import com.sina.app.weiboheadline.ui.model.CollectionImageItemList;
import com.sina.app.weiboheadline.ui.model.ImageSetItem;
import com.sina.app.weiboheadline.utils.ImageUtil;

import java.util.List;

public class AlbumAdapter extends BaseAdapter{
	private CollectionImageItemList picList;
	private Context mContext;
	
	public AlbumAdapter(Context ctx){
		mContext = ctx;
	}
	
	public CollectionImageItemList getPicList() {
		return picList;
	}
	
	/**
	 * setPicList must have been called with a list whose getList is non-null, because this appends
	 * straight into that list before redrawing.
	 */
	public void addData(List<ImageSetItem> list) {
		picList.getList().addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Gives an empty string when there are no albums, otherwise the largest id as text; the scan
	 * starts at "0", so ids 5, 12 and 3 give "12" and all-negative ids give "0".
	 */
	public String getMaxId() {
		String maxId = "";
		if (picList != null && picList.getList() != null && !picList.getList().isEmpty()) {
			maxId = "0";
			for (int i = 0; i < picList.getList().size(); i++) {
				int album_id = picList.getList().get(i).id;
				if (album_id > Integer.parseInt(maxId)) {
					maxId = String.valueOf(album_id);
				}
			}
		}
		return maxId;
	}
	/**
	 * Swaps the backing list without calling notifyDataSetChanged.
	 */
	public void setPicList(CollectionImageItemList picList) {
		this.picList = picList;
		
	}

	@Override
	public int getCount() {
		if (picList != null && picList.getList() != null && !picList.getList().isEmpty()) {
			return picList.getList().size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		if (picList != null && picList.getList() != null && !picList.getList().isEmpty()) {
			return picList.getList().get(position);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call and then replaced by the tagged one when a view is
		// recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vw_album_list_item, null);
			holder.album_count = (TextView) convertView.findViewById(R.id.album_count);
			holder.album_cover = (ImageView) convertView.findViewById(R.id.album_cover);
			holder.album_title = (TextView) convertView.findViewById(R.id.album_tl);
			convertView.setTag(holder);
		}
		
		// Reads the list directly rather than through getItem, so it relies on getCount having
		// limited position to the list size.
		ImageSetItem item = picList.getList().get(position);
		if (item != null) {
			holder.album_count.setText(String.valueOf(item.count));
			holder.album_title.setText(item.short_title);
			
			ImageLoader.getInstance().displayImage(item.des_url, holder.album_cover, ImageUtil.bigOptions);
			// The listener is set again on every bind, so a recycled view opens the album at its
			// current position and not at an earlier one.
			holder.album_cover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SpecPicDetailActivity.class);
					intent.putExtra("imageset", (Parcelable)picList.getList().get(position));
					// NEW_TASK lets startActivity work when mContext is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView album_title;
		TextView album_count;
		ImageView album_cover;
	}
}
