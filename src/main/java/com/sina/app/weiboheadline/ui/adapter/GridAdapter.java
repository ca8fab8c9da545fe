/*
 * Shows a grid of teams from an InterestedTeamItem, setting the image, name and checked state of
 * each cell. The selection for each position is kept in isChoice. The count comes from the team id
 * array, getItem reads the image array, and the names come from the name array, so all three are
 * indexed by the same position. Callers toggle a cell with chiceState and read every selection
 * through getChoice.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.app.weiboheadline.ui.model.InterestedTeamItem;
import com.sina.app.weiboheadline.view.GridItem;

public class GridAdapter extends BaseAdapter {

	private InterestedTeamItem mInterestedTeamItem;
	private boolean[] isChoice;

	private Context context;

	public GridAdapter(Context context,
			InterestedTeamItem interestedTeamItem) {
		super();
		mInterestedTeamItem = interestedTeamItem;
		// One flag per team id, all starting unselected.
		isChoice = new boolean[interestedTeamItem.getArr_teamId().length];
		
		for(int i=0; i<interestedTeamItem.getArr_teamId().length; i++){
			isChoice[i] = false;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return mInterestedTeamItem.getArr_teamId().length;
	}

	@Override
	public Object getItem(int position) {
		return mInterestedTeamItem.getArr_imageId()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem item;
		if (convertView == null) {
			item = new GridItem(context);
		} else {
			// Only GridItem views are ever returned from here, so a recycled view can be cast back
			// to one.
			item = (GridItem) convertView;
		}
		item.setImgResId((Integer) getItem(position));
		item.setText(mInterestedTeamItem.getArr_teamName()[position]);
		
		item.setChecked(isChoice[position]);
		return item;
	}
	
	/**
	 * Flips the flag at post and redraws, so a second call on the same cell clears it; post must
	 * be below the team count.
	 */
	public void  chiceState(int post){
		isChoice[post]=!isChoice[post];
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the field itself, so later toggles show up in the array the caller holds.
	 */
	public boolean[] getChoice(){
		return isChoice;
	}
}
