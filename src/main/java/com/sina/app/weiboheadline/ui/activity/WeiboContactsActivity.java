/*
 * Shows the user's Weibo friends as a list with pinned section headers, optionally led by a
 * recent-contacts group, and returns the tapped contact's name to the caller. onCreate wires up
 * the list, the adapter and the letter search bar, then loadContacts waits for cached settings. On
 * success, showFriends builds the letter-to-row map for the search bar and hands the grouped lists
 * to ContactsAdapter, which flattens them into header rows and contact rows. Cancel, back, a load
 * error and a selection all end in finishWithResult; swipeFinish calls finish directly.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.manager.AppLaunchTaskManager;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.manager.SettingsManager;
import com.sina.app.weiboheadline.manager.WeiboContactsManager;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.ui.model.WeiboContact;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.VerifiedIcons;
import com.sina.app.weiboheadline.selectcity.view.SearchCityBar;
import com.sina.app.weiboheadline.view.TaggedImageView;
import com.sina.app.weiboheadline.widget.pinnedheaderlist.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微博联系人页面
 */
public class WeiboContactsActivity extends SwipeActivity {
    /**
     * Bound to the looper of the thread that constructs the activity, and used only to delay the
     * close after a load error.
     */
    private Handler handler = new Handler();
    private SearchCityBar searchBar = null;
    private ContactsAdapter adapter;
    private PinnedSectionListView listView;
    /**
     * Maps each index letter to the list row of its section header. It is null until showFriends
     * runs, so the search bar receives null here and the real map later.
     */
    private Map<String, Integer> positionMap;//字母与位置信息
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getActionBar();
        // The up arrow, titled as a cancel action, is handled in onOptionsItemSelected as
        // android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setTitle("取消");
        ab.setDisplayShowCustomEnabled(true);
        View customActionBarView = getLayoutInflater().inflate(R.layout.action_bar_center_view, null);
        ab.setCustomView(customActionBarView, new  android.app.ActionBar.LayoutParams(android.app.ActionBar.LayoutParams.WRAP_CONTENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((TextView)customActionBarView.findViewById(R.id.tv_title_name)).setText("联系人");
        setContentView(R.layout.activity_weibo_contacts);
        setSwipeAnyWhere(true);
        listView = (PinnedSectionListView) findViewById(R.id.lv_contacts_list);
        listView.setShadowVisible(false);
        TextView mTv = (TextView) findViewById(R.id.prompt_text);
        searchBar = (SearchCityBar) findViewById(R.id.scb_SearchBar);
        searchBar.setTv(mTv);
        searchBar.setSearchListView(listView);
        searchBar.setPositionMap(positionMap);
        adapter = new ContactsAdapter(this);
        listView.setAdapter(adapter);
        loadContacts();
    }

    private void loadContacts() {
        if (!WeiboContactsManager.getInstance().checkCurrentUser()) {
            // The loading dialog is shown only when checkCurrentUser returns false; both callbacks
            // dismiss it either way.
            ToastUtils.showLoadingDialog(thisContext, "获取联系人……");
        }

        AppLaunchTaskManager.getInstance().loadFeedCached(new SettingsManager.SettingsCallback() {
            @Override
            public void onSettingsLoaded(SettingsResult settingsResult) {
                WeiboContactsManager.WeiboFriends friends = WeiboContactsManager.getInstance().getFriends();
                showFriends(friends);
                ToastUtils.dismissLoadingDialog();
            }

            @Override
            public void onError(NetError error) {
                ToastUtils.dismissLoadingDialog();
                CommonUtils2.showLongToast("获取联系人失败，请返回重试");
                // Gives the failure toast 1.5 s on screen before close(), which finishes without
                // setting a result.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }, 1500);
            }
        });
    }

    private void showFriends(WeiboContactsManager.WeiboFriends friends) {
        positionMap = new HashMap<String, Integer>();//清空
        if(friends != null) {
        	String[] SECTIONS = SearchCityBar.indexLetters;
        	List<WeiboContact>[] lists = SettingsResult.getFriendsArray(true, friends);
            // Counts rows the same way the adapter lays them out. For example, 3 recent contacts
            // plus their header make pos 4. A first letter group of 2 then maps to 4 and moves pos
            // to 7, and a next group of 1 maps to 7.
            int pos = WeiboContactsManager.getInstance().getRecentContacts().size();
            if (pos > 0) {
                pos += 1;
            }
            for(int i = 0; i<lists.length; i++) {
            	// A null list means that letter has no group, so it gets no map entry; buildItems
            	// skips the same indexes, which keeps SECTIONS[i] aligned with the rows.
            	if(lists[i] == null) continue;
            	positionMap.put(SECTIONS[i], pos);
            	pos += lists[i].size()+1;
            }
            // pos stays 0 only when there are no recent contacts and every letter list is null. In
            // that case the search bar is hidden and the adapter is left untouched.
            if(pos>0) {
				//设定定位信息
		        searchBar.setPositionMap(positionMap);
            	adapter.rebuildItems(lists);
            	adapter.notifyDataSetChanged();
            }else {
            	searchBar.setVisibility(View.GONE);
            }
        }
    }


    public static final class ViewHolder {
        public TextView sectionTitle;
        public ImageView verifyIcon;
        public TextView name;
        public TaggedImageView photo;
        public LinearLayout itemLayout;
    }

    private class ContactsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private LayoutInflater inflater;
        /**
         * Read once, when the adapter is created. showFriends reads the recent-contacts size
         * again, so both reads must agree for the letter map to match the rows.
         */
        private List<WeiboContact> contacts = WeiboContactsManager.getInstance().getRecentContacts();
        private List<WeiboContact> items = new ArrayList<>();  //adapter维护的list

        public ContactsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        /**
         * reset is false, so any existing items are kept and the new rows are appended after them.
         */
        private void rebuildItems(List<WeiboContact>[] lists) {
            buildItems(lists, false);
        }

		/**
         * 生成列表条目
         * @param lists   按字母分组的联系人列表
         * @param reset   是否先清空已有条目
         */
        public void buildItems(List<WeiboContact>[] lists, boolean reset) {
            // listStartPositon is the flat row index and sectionPosition the header index. With 3
            // recent contacts, the recent header is row 0 and its contacts are rows 1 to 3. A
            // following letter group of 2 gets its header at row 4 and contacts at rows 5 and 6,
            // leaving the counter at 7.
            int listStartPositon = 0, sectionPosition = 0;
            if (reset) {
                items.clear();
            }
            int contactsSize = contacts.size();
            if (contactsSize > 0) {
                WeiboContact section = new WeiboContact();
                section.itemType = 1;
                section.initial = "最近联系人";
                section.sectionPosition = sectionPosition++;
                section.listPosition = listStartPositon++;
                onSectionAdded(section, section.sectionPosition);
                items.add(section);
                for (int i = 0; i < contactsSize; i++) {
                    WeiboContact contact = contacts.get(i);
                    contact.sectionPosition = section.sectionPosition;
                    contact.listPosition = listStartPositon++;
                    items.add(contact);
                }
            }
            for(int i = 0; i<lists.length; i++) {
            	if(lists[i] == null) continue;
				WeiboContact section = new WeiboContact();
				section.itemType = 1;
				// A non-null but empty list still gets a header labelled "#" and takes up one row,
				// as showFriends counted.
				if(lists[i].size()>0) {
					section.initial = lists[i].get(0).initial;
				}
				if (TextUtils.isEmpty(section.initial)) {
					section.initial = "#";
				}
				section.sectionPosition = sectionPosition;
				section.listPosition = listStartPositon;
                onSectionAdded(section, section.sectionPosition);
				items.add(section);
            	for(int j=0, sizej=lists[i].size(); j<sizej; j++) {
            		WeiboContact contact = lists[i].get(j);
            		contact.sectionPosition = sectionPosition;
                    // Pre-increment, because the header has already taken the current row value.
                    contact.listPosition = ++listStartPositon;
                    
        			items.add(contact);
            	}
				// Steps past the last contact so the next header starts on a fresh row.
				++listStartPositon;
				//初始表索引加一
				++sectionPosition;
            }
        }



        /**
         * An empty hook called for each header before it is added; subclasses can override it.
         */
        protected void onSectionAdded(WeiboContact contact, int sectionPosition) {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getViewTypeCount() {
        	// There are two layouts: headers (itemType 1) and contacts. Every itemType must
        	// therefore be 0 or 1 for the list's view recycling to work.
        	return 2;
        }

        @Override
        public int getItemViewType(int position) {
        	// Returns the item's own itemType, so a header row always reports 1, which
        	// isItemViewTypePinned checks.
        	return getContact(position).itemType;
        }

        public WeiboContact getContact(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final WeiboContact contact = getContact(position);
            // Recycled views come from rows of the same view type, so a reused holder already has
            // the fields this row's branch needs.
            if (convertView == null) {
                holder = new ViewHolder();
                // 判断为组标识和item分类填充不同的视图
                if (contact.itemType == 1) {
                    convertView = inflater.inflate(R.layout.item_contacts_list_section, null);
                    holder.sectionTitle = (TextView) convertView.findViewById(R.id.tv_name_group);
                } else {
                    convertView = inflater.inflate(R.layout.item_contacts_list, null);
                    holder.photo = (TaggedImageView) convertView.findViewById(R.id.contact_photo);
                    holder.name = (TextView) convertView.findViewById(R.id.contact_name);
                    holder.verifyIcon = (ImageView) convertView.findViewById(R.id.iv_verify_type);
                    holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_contact_item);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(contact.itemType == 1) {// 为标识分类
                holder.sectionTitle.setText(contact.initial);
            } else {
                holder.name.setText(contact.name);
                int verifyId = VerifiedIcons.getVerifiedIcon(contact);
                holder.verifyIcon.setBackgroundResource(verifyId);
                ImageLoaderManager.getInstance().displayImage(contact.avatar_large, holder.photo, ImageOptions.AVATAR_OPTIONS);
                // The listener is set again on every bind, so a recycled row always acts on the
                // contact it currently shows.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils2.showShortToast("选中了一个联系人");
						// 缓存选中的最近联系人
			        	 WeiboContactsManager.getInstance().cacheContact(contact);
			        	 Intent intent = new Intent();
			        	 intent.putExtra("name", contact.name);
						 finishWithResult(intent);
					}
				});
            }
            
            return convertView;
        }

		// 视图类型为 1（分组标题）时固定显示
		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}
    }




    void close() {
        finishWithResult(null);
    }

    void finishWithResult(Intent result) {
        // With a null intent, no result is set and the activity keeps its default canceled result.
        if (result != null) {
            setResult(RESULT_OK, result);
        }
        // Finishes with the up animation; close, selection and the error path all end here.
        ActivityUtils.finishWithUpAnimation(thisContext);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            CommonUtils2.showShortToast("点击了返回按钮");
            close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the cancel arrow, without a toast.
        close();
    }

    @Override
    public void swipeFinish() {
        // Swipe-dismiss calls finish directly, skipping finishWithResult and its up animation.
        finish();
    }


}
