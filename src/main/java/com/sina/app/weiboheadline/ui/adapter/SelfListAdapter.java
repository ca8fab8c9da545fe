/*
 * Shows a list of State entries in a ListView, choosing one of four row layouts from each entry's
 * image counts. For a new row, getView inflates a layout, caches its child views in a ViewHolder
 * stored as the row tag, and updateView fills them from the State, loading images through the
 * shared ImageLoader. The isMySelf flag, fixed at construction, decides whether the avatar and
 * verified badge views are looked up and filled. notifyDataSetChanged refreshes the Wi-Fi and
 * no-picture flags that pick the large-row image, so both flags stay false until it is first
 * called.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.model.State;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.ImageUtil;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelfListAdapter extends BaseAdapter {

	public Context context;
	/**
	 * getCount and getItem return 0 and null while it is unset.
	 */
	public ArrayList<State> mList;
	/**
	 * When true, rows skip the avatar, avatar cover and verified badge, and those holder fields
	 * stay null.
	 */
	private boolean isMySelf;
	/**
	 * Both flags are refreshed only in notifyDataSetChanged and stay false until that first call.
	 */
	private boolean isWIFI;
	private boolean noPic;

	/**
	 * Row types returned by getItemViewType; they must lie in 0..TYPE_COUNT-1 for ListView
	 * recycling.
	 */
	private static final int NO_PIC = 0;
	private static final int ONE_SMALL_PIC = 1;
	private static final int ONE_LARGE_PIC = 2;
	private static final int THREE_SMALL_PIC = 3;
	private static final int TYPE_COUNT = 4;

	public SelfListAdapter(Context context, boolean isMySelf) {
		this.context = context;
		this.isMySelf = isMySelf;
	}

	@Override
	public void notifyDataSetChanged() {
		// The Wi-Fi state and no-picture setting are sampled here, once per refresh, rather than
		// once per row.
		isWIFI = CommonUtils.isWifi(context);
		noPic = SharedPreferencesUtil.getSetting().no_pic.getVal();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null == mList ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Assumes mList is set and every entry has weibo info with non-null image lists; getCount
		// keeps positions in range.
		int small_count = mList.get(position).getWeiboInfo().getListSmallImage()
		        .size();
		int large_count = mList.get(position).getWeiboInfo().getListLargeImage()
		        .size();

		// Large images win over small ones. Example: 0 large and 2 small give ONE_SMALL_PIC, 0
		// large and 4 small give THREE_SMALL_PIC, and no images at all give NO_PIC.
		return large_count > 0 ? ONE_LARGE_PIC : small_count > 0 && small_count < 3 ? ONE_SMALL_PIC
		        : small_count >= 3 ? THREE_SMALL_PIC : NO_PIC;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		int type = getItemViewType(position);
		// A row is built only when ListView offers no recycled view. Because getViewTypeCount is
		// set, a recycled view always comes from the same type, and its tag holds a matching
		// ViewHolder.
		if (convertView == null) {

			LayoutInflater mInflater = LayoutInflater.from(context);
			holder = new ViewHolder();

			switch (type) {
			case NO_PIC:
				// NO_PIC reuses the large picture layout with its content image hidden.
				convertView = mInflater.inflate(R.layout.lvitem_large_pic, null);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvStateType = (TextView) convertView.findViewById(R.id.tvStateType);
				// Avatar views are looked up and shown only for other users' lists; updateView
				// skips them under the same test.
				if (!isMySelf) {
					holder.ivCardAvator = (ImageView) convertView.findViewById(R.id.iv_cardAvator);
					holder.ivCardAvatorCover = (ImageView) convertView
					        .findViewById(R.id.iv_avator_cover);
					holder.ivCardV = (ImageView) convertView.findViewById(R.id.iv_CardV);
					holder.ivCardAvator.setVisibility(View.VISIBLE);
					holder.ivCardAvatorCover.setVisibility(View.VISIBLE);
					holder.ivCardV.setVisibility(View.VISIBLE);
				}
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvStateText = (TextView) convertView.findViewById(R.id.tvStateText);
				holder.tvContentTitle = (TextView) convertView.findViewById(R.id.tvContentTitle);
				holder.ivContentPic = (ImageView) convertView.findViewById(R.id.ivContentPic);
				holder.ivContentPic.setVisibility(View.GONE);
				holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
				holder.tvOpinion = (TextView) convertView.findViewById(R.id.tvOpinion);
				break;
			case ONE_SMALL_PIC:
				convertView = mInflater.inflate(R.layout.lvitem_small_pic, null);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvStateType = (TextView) convertView.findViewById(R.id.tvStateType);
				if (!isMySelf) {
					holder.ivCardAvator = (ImageView) convertView.findViewById(R.id.iv_cardAvator);
					holder.ivCardAvatorCover = (ImageView) convertView
					        .findViewById(R.id.iv_avator_cover);
					holder.ivCardV = (ImageView) convertView.findViewById(R.id.iv_CardV);
					holder.ivCardAvator.setVisibility(View.VISIBLE);
					holder.ivCardAvatorCover.setVisibility(View.VISIBLE);
					holder.ivCardV.setVisibility(View.VISIBLE);
				}
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvStateText = (TextView) convertView.findViewById(R.id.tvStateText);
				holder.tvContentTitle = (TextView) convertView.findViewById(R.id.tvContentTitle);
				holder.ivContentPic = (ImageView) convertView.findViewById(R.id.ivContentPic);
				holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
				holder.tvOpinion = (TextView) convertView.findViewById(R.id.tvOpinion);
				break;
			case ONE_LARGE_PIC:
				convertView = mInflater.inflate(R.layout.lvitem_large_pic, null);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvStateType = (TextView) convertView.findViewById(R.id.tvStateType);
				if (!isMySelf) {
					holder.ivCardAvator = (ImageView) convertView.findViewById(R.id.iv_cardAvator);
					holder.ivCardAvatorCover = (ImageView) convertView
					        .findViewById(R.id.iv_avator_cover);
					holder.ivCardV = (ImageView) convertView.findViewById(R.id.iv_CardV);
					holder.ivCardAvator.setVisibility(View.VISIBLE);
					holder.ivCardAvatorCover.setVisibility(View.VISIBLE);
					holder.ivCardV.setVisibility(View.VISIBLE);
				}
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvStateText = (TextView) convertView.findViewById(R.id.tvStateText);
				holder.tvContentTitle = (TextView) convertView.findViewById(R.id.tvContentTitle);
				holder.ivContentPic = (ImageView) convertView.findViewById(R.id.ivContentPic);
				holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
				holder.tvOpinion = (TextView) convertView.findViewById(R.id.tvOpinion);
				break;
			case THREE_SMALL_PIC:
				convertView = mInflater.inflate(R.layout.lvitem_three_pic, null);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvStateType = (TextView) convertView.findViewById(R.id.tvStateType);
				if (!isMySelf) {
					holder.ivCardAvator = (ImageView) convertView.findViewById(R.id.iv_cardAvator);
					holder.ivCardAvatorCover = (ImageView) convertView
					        .findViewById(R.id.iv_avator_cover);
					holder.ivCardV = (ImageView) convertView.findViewById(R.id.iv_CardV);
					holder.ivCardAvator.setVisibility(View.VISIBLE);
					holder.ivCardAvatorCover.setVisibility(View.VISIBLE);
					holder.ivCardV.setVisibility(View.VISIBLE);
				}
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvStateText = (TextView) convertView.findViewById(R.id.tvStateText);
				holder.tvContentTitle = (TextView) convertView.findViewById(R.id.tvContentTitle);
				holder.ivContentPic = (ImageView) convertView.findViewById(R.id.ivContentPic);
				holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
				holder.tvOpinion = (TextView) convertView.findViewById(R.id.tvOpinion);
				// Only the three-picture layout has left and right images; other types leave these
				// holder fields null.
				holder.ivContentPicLeft = (ImageView) convertView
				        .findViewById(R.id.ivContentPicLeft);
				holder.ivContentPicRight = (ImageView) convertView
				        .findViewById(R.id.ivContentPicRight);
				break;
			default:
				break;
			}
			// The holder is stored on the row as its tag so later recycles skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for new and recycled rows alike, so each field set for one State is set
		// again for the next.
		updateView(convertView, position, type, holder);

		return convertView;
	}

	/**
	 * Fills the holder from the State at position according to its type. The type must match the
	 * one the holder was built for, since each branch reads only the views that its layout set up.
	 */
	private void updateView(View convertView, int position, int type, ViewHolder holder) {
		switch (type) {
		case NO_PIC:
			holder.tvUserName.setText(mList.get(position).getUserInfo().getUsername());
			holder.tvStateType.setText(mList.get(position).getStatesType());
			if (!isMySelf) {
				loadImage(mList.get(position).getUserInfo().getAvatar_small(), holder.ivCardAvator);
				// The verified badge shows only when getVerified returns exactly "true"; otherwise
				// it is cleared so a recycled row does not keep an earlier badge.
				if ("true".equals(mList.get(position).getUserInfo().getVerified())) {
					holder.ivCardV.setImageResource(R.drawable.fragment_self_yellow_v);
				} else {
					holder.ivCardV.setImageDrawable(null);
				}
			}
			holder.tvTime.setText(getDate(mList.get(position).getStatesTime()));
			holder.tvStateText.setText(mList.get(position).getStatesText());
			holder.tvContentTitle.setText(mList.get(position).getWeiboInfo().getTitle());
			holder.tvSource.setText(mList.get(position).getWeiboInfo().getSource());
			holder.tvOpinion.setText(getOpinion(position));
			break;
		case ONE_SMALL_PIC:
			holder.tvUserName.setText(mList.get(position).getUserInfo().getUsername());
			holder.tvStateType.setText(mList.get(position).getStatesType());
			if (!isMySelf) {
				loadImage(mList.get(position).getUserInfo().getAvatar_small(), holder.ivCardAvator);
				if ("true".equals(mList.get(position).getUserInfo().getVerified())) {
					holder.ivCardV.setImageResource(R.drawable.fragment_self_yellow_v);
				} else {
					holder.ivCardV.setImageDrawable(null);
				}
			}
			holder.tvTime.setText(getDate(mList.get(position).getStatesTime()));
			holder.tvStateText.setText(mList.get(position).getStatesText());
			holder.tvContentTitle.setText(mList.get(position).getWeiboInfo().getTitle());
			// ONE_SMALL_PIC shows only the first small image, even when a second one exists.
			String url = mList.get(position).getWeiboInfo().getListSmallImage().get(0)
			        .getDesUrl();
			loadImage(url, holder.ivContentPic);
			holder.tvSource.setText(mList.get(position).getWeiboInfo().getSource());
			holder.tvOpinion.setText(getOpinion(position));
			break;
		case ONE_LARGE_PIC:
			holder.tvUserName.setText(mList.get(position).getUserInfo().getUsername());
			holder.tvStateType.setText(mList.get(position).getStatesType());
			if (!isMySelf) {
				loadImage(mList.get(position).getUserInfo().getAvatar_small(), holder.ivCardAvator);
				if ("true".equals(mList.get(position).getUserInfo().getVerified())) {
					holder.ivCardV.setImageResource(R.drawable.fragment_self_yellow_v);
				} else {
					holder.ivCardV.setImageDrawable(null);
				}
			}
			holder.tvTime.setText(getDate(mList.get(position).getStatesTime()));
			holder.tvStateText.setText(mList.get(position).getStatesText());
			holder.tvContentTitle.setText(mList.get(position).getWeiboInfo().getTitle());
			// 非wifi且无图模式时加载中图，否则加载大图
			String imageUrl;
			// Example: on mobile data with no-picture mode on, the first middle image loads; on
			// Wi-Fi, or with the mode off, the first large image loads.
			if (!isWIFI && noPic) {
				imageUrl = mList.get(position).getWeiboInfo().getListMiddleImage()
				        .get(0).getDesUrl();
			} else {
				imageUrl = mList.get(position).getWeiboInfo().getListLargeImage()
				        .get(0).getDesUrl();
			}
			loadImage(imageUrl, holder.ivContentPic);
			holder.tvSource.setText(mList.get(position).getWeiboInfo().getSource());
			holder.tvOpinion.setText(getOpinion(position));
			break;
		case THREE_SMALL_PIC:
			holder.tvUserName.setText(mList.get(position).getUserInfo().getUsername());
			holder.tvStateType.setText(mList.get(position).getStatesType());
			if (!isMySelf) {
				loadImage(mList.get(position).getUserInfo().getAvatar_small(), holder.ivCardAvator);
				if ("true".equals(mList.get(position).getUserInfo().getVerified())) {
					holder.ivCardV.setImageResource(R.drawable.fragment_self_yellow_v);
				} else {
					holder.ivCardV.setImageDrawable(null);
				}
			}
			holder.tvTime.setText(getDate(mList.get(position).getStatesTime()));
			holder.tvStateText.setText(mList.get(position).getStatesText());
			holder.tvContentTitle.setText(mList.get(position).getWeiboInfo().getTitle());
			// The three small images fill the row as left = index 0, centre = index 1 and right =
			// index 2, which is why the centre view takes index 1.
			loadImage(
			        mList.get(position).getWeiboInfo().getListSmallImage().get(1).getDesUrl(),
			        holder.ivContentPic);
			loadImage(
			        mList.get(position).getWeiboInfo().getListSmallImage().get(0).getDesUrl(),
			        holder.ivContentPicLeft);
			loadImage(
			        mList.get(position).getWeiboInfo().getListSmallImage().get(2).getDesUrl(),
			        holder.ivContentPicRight);

			holder.tvSource.setText(mList.get(position).getWeiboInfo().getSource());
			holder.tvOpinion.setText(getOpinion(position));
			break;
		default:
			break;
		}
	}


	/**
	 * Adds the reposts, comments and attitudes counts parsed from strings, then appends a string
	 * resource. Example: counts "3", "5" and "12" give 20 followed by the resource text.
	 * Integer.parseInt throws NumberFormatException on a non-numeric count.
	 */
	private String getOpinion(int position) {
		int reposts = Integer.parseInt(mList.get(position).getWeiboInfo().getRepostsCount());
		int comments = Integer.parseInt(mList.get(position).getWeiboInfo().getCommentsCount());
		int attitudes = Integer.parseInt(mList.get(position).getWeiboInfo().getAttitudesCount());
		int totleOnioion = reposts + comments + attitudes;

		return totleOnioion + context.getResources().getString(R.string.fragment_self_opinion);
	}

	/**
	 * Every image, avatars included, goes through the shared ImageLoader with
	 * ImageUtil.smallOptions.
	 */
	private void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, ImageUtil.smallOptions);
	}

	/**
	 * Treats time as epoch milliseconds and formats it in the default time zone as month-day, two
	 * spaces, then 24-hour time, each part padded to two digits. Example: month index 2 becomes 3
	 * after the +1 and prints as 03, and minute 5 prints as 05. The year is dropped, and
	 * Long.parseLong throws on a non-numeric string.
	 */
	private String getDate(String time) {
		long timeLong = Long.parseLong(time);
		Date date = new Date(timeLong);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH is zero-based
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		String m = null, d = null, h = null, mi = null;
		m = month < 10 ? "0" + month : month + "";
		d = day < 10 ? "0" + day : day + "";
		h = hour < 10 ? "0" + hour : hour + "";
		mi = minute < 10 ? "0" + minute : minute + "";

		return m + "-" + d + "  " + h + ":" + mi;
	}

	/**
	 * Caches a row's child views so binding a recycled row avoids findViewById; which fields get
	 * set depends on the row type and isMySelf.
	 */
	class ViewHolder {
		public TextView tvUserName;
		public TextView tvStateType;
		public ImageView ivCardAvatorCover;
		public ImageView ivCardAvator;
		public ImageView ivCardV;
		public TextView tvTime;
		public TextView tvStateText;
		public TextView tvContentTitle;
		public ImageView ivContentPic;
		public TextView tvSource;
		public TextView tvOpinion;
		public ImageView ivContentPicLeft;
		public ImageView ivContentPicRight;
	}


}
