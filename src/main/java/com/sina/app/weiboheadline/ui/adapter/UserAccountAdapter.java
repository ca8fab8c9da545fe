/*
 * Fills a list with user names, one per row, using the platform's one-line text layout. The row
 * position and the item id are both the index into the list. setUsernameList replaces the whole
 * list and redraws.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 切换账号页的账号列表：每行显示一个用户名，行号与调用方的 uid 列表一一对应。
 */
public class UserAccountAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<String> mUsernameList = new ArrayList<String>();

	public UserAccountAdapter(Context context) {
		mContext = context;
	}

	public void setUsernameList(ArrayList<String> usernameList) {
		// The caller's list is used without copying, so its later edits show only after another
		// notifyDataSetChanged.
		mUsernameList = usernameList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUsernameList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsernameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index, so ids move when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in. Recycled rows just get
			// new text.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mUsernameList.get(position));
		return convertView;
	}
}
