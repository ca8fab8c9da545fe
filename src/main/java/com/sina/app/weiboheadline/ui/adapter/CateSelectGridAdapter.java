/*
 * Backs a one-page drag-and-drop grid where the user picks and orders news categories. The
 * constructor pulls the fixed categories out of the incoming list, and every click or edit-mode
 * change works on allCateList, the list the grid actually displays. getSelected splits that list
 * into subscribed and unsubscribed items, and getAllData and getSelectedData rebuild the result as
 * fixed items first, then selected, then unselected. setModify switches between picking mode,
 * where taps toggle subscription, and sort mode, where only subscribed items are shown.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.manager.ImageCacheManager;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.widget.dragdropgrid.PagedDragDropGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CateSelectGridAdapter implements PagedDragDropGridAdapter {
    
    private ArrayList<Cate> selected = new ArrayList<Cate>();
    private ArrayList<Cate> unselected = new ArrayList<Cate>();
    private Context context;

    private ArrayList<Cate> allCateList;
    private ArrayList<Cate> fixedItems = new ArrayList<Cate>();
    private ArrayList<Cate> swapItems = new ArrayList<Cate>();
    private boolean isModify;
    private Button btnSort;
    
    public CateSelectGridAdapter(Context context, List<Cate> data, Button btn_sort) {
        this.context = context;
        this.btnSort = btn_sort;
        // Copying the caller's list means the removeAll and clear calls below never change the
        // caller's data.
        allCateList = new ArrayList<Cate>(data);
        if (allCateList != null && allCateList.size() > 0) {
            // categories 0 and 14 are fixed and kept out of the selectable grid
            for (int i = 0; i < allCateList.size(); i++) {
                Cate cate = allCateList.get(i);
                if (TextUtils.equals(cate.id, "0")) {
                    fixedItems.add(cate);
                } else if (TextUtils.equals(cate.id, "14")) {
                    fixedItems.add(cate);
                }
            }
            // Removal waits until the scan ends so the loop's indices stay valid; fixed items come
            // back at the front through getAllData and getSelectedData.
            allCateList.removeAll(fixedItems);
        }
    }
    
    public boolean isModify() {
        return isModify;
    }
    
    // 设置分类编辑状态
    public void setModify(boolean mod, boolean isSaved) {
        
        // With nothing shown, the call returns at once and isModify keeps its old value.
        if(CateSelectGridAdapter.this.itemCountInPage(0) <= 0)
            return;
        
        isModify = mod;
        if (isModify) {
            // Entering edit mode: split by subscription, keep the full list in swapItems so a cancel
            // can restore it, then show only the selected items.
            getSelected();
            swapItems.clear();
            swapItems.addAll(allCateList);
            allCateList.clear();
            allCateList.addAll(selected);
        }
        else {
            // Saving rebuilds the list from selected and unselected as they were split on entry,
            // so any reordering of selected made during sort mode is kept.
            if (isSaved) {
                allCateList.clear();
                allCateList.addAll(selected);
                allCateList.addAll(unselected);
            }
            else {
                // Cancelling restores the full list saved on entry.
                allCateList.clear();
                allCateList.addAll(swapItems);
            }
        }
    }
    
    /**
     * Both lists are filled only by getSelected, so before its first call this returns just the
     * fixed items.
     */
    public List<Cate> getAllData() {
        List<Cate> all = new ArrayList<Cate>();
        all.addAll(fixedItems);
        all.addAll(selected);
        all.addAll(unselected);
        return all;
    }
    
    public List<Cate> getSelectedData() {
        List<Cate> all = new ArrayList<Cate>();
        all.addAll(fixedItems);
        all.addAll(selected);
        return all;
    }
    
    /**
     * Splits allCateList by subscription and keeps relative order. Both lists are cleared first, so
     * repeated calls never duplicate entries.
     */
    public void getSelected() {
        selected.clear();
        unselected.clear();
        for (Cate item : allCateList) {
            if(item.isSubscribed()) {
                selected.add(item);
            } else {
                unselected.add(item);
            }
        }
    }
    
    @Override
    public int pageCount() {
        // The grid has a single page, so every pageIndex argument is ignored.
        return 1;
    }

    @Override
    public int rowCount() {
        return -1;
    }

    @Override
    public int columnCount() {
        return -1;
    }

    @Override
    public int itemCountInPage(int pageIndex) {
        // The count follows allCateList, so in sort mode it counts only the subscribed items.
        return allCateList.size();
    }

    @Override
    public boolean disableZoomAnimationsOnChangePage() {
        return false;
    }

    @Override
    public int getPageWidth(int pageIndex) {
        return 0;
    }

    @Override
    public View view(int pageIndex, int itemIndex) {
        final Cate item = allCateList.get(itemIndex);
        View view = View.inflate(context, R.layout.gvitem_drag_cate, null);
 
        int padding = 0;
        int item_width;
        int item_height;
        if(isModify) {
            padding = 1;
            // Each cell is a third of the screen wide with a 4:3 ratio, for example 1080 px gives
            // 360 by 270 px; sort mode differs only by the 1 px padding.
            item_width = HeadlineApplication.mScreenWidth / 3;
            item_height = item_width * 3 / 4;
        } else {
            item_width = HeadlineApplication.mScreenWidth / 3;
            item_height = item_width * 3 / 4;
        }
        
        view.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(item_width, item_height);
        view.setLayoutParams(lp);
        
        TextView tvCateName = (TextView) view.findViewById(R.id.tvCateName);
        final ImageView ivCateIcon = (ImageView) view.findViewById(R.id.ivCateIcon);
        final ImageView ivCheckIcon = (ImageView) view.findViewById(R.id.ivCheckIcon);
        
        if (isModify) {     //编辑状态
            ivCheckIcon.setVisibility(View.GONE);
            // A bundled resource id is preferred, and the remote image is loaded only when no id
            // is set.
            if (item.icon_selected_id != 0) {
                ivCateIcon.setImageResource(item.icon_selected_id);
            }
            else if (item.pic_red != null){
                ImageCacheManager.getInstance().getImage(item.pic_red, ivCateIcon,
                                R.drawable.default_red, R.drawable.default_red);   
            }
        } else {
            // In picking mode the check mark and the red icon mark a subscribed item, while an
            // unsubscribed one gets the grey icon.
            if (item.isSubscribed()) {
                ivCheckIcon.setVisibility(View.VISIBLE);
                if (item.icon_selected_id != 0) {
                    ivCateIcon.setImageResource(item.icon_selected_id);
                }
                else if (item.pic_red != null){
                    ImageCacheManager.getInstance().getImage(item.pic_red, ivCateIcon,
                                    R.drawable.default_red, R.drawable.default_red);   
                }
            } else {
                ivCheckIcon.setVisibility(View.GONE);
                if (item.icon_resource_id != 0) {
                    ivCateIcon.setImageResource(item.icon_resource_id);
                }
                else if (item.pic != null) {
                    ImageCacheManager.getInstance().getImage(item.pic, ivCateIcon,
                                    R.drawable.default_grey, R.drawable.default_grey);
                }
            }
        }
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps do nothing in sort mode; there the grid is only reordered.
                if (isModify) {
                    return;
                } else {
                    if (item.isSubscribed()) {
                        ivCheckIcon.setVisibility(View.GONE);
                        item.setSelected(false);
                        
                        if (item.icon_resource_id != 0) {
                            ivCateIcon.setImageResource(item.icon_resource_id);
                        }
                        else if (item.pic != null) {
                            // The fallback icon comes from the default entry for this category id
                            // rather than the fixed default_grey used when the view is first
                            // built.
                            int defaultIcon = CateCacheManager.getInstance().getDefaultCate(item.id).icon_resource_id;
                            ImageCacheManager.getInstance().getImage(item.pic, ivCateIcon,
                                        defaultIcon, defaultIcon);
                        }
                    }
                    else {
                        item.setSelected(true);
                        ivCheckIcon.setVisibility(View.VISIBLE);
                        if (item.icon_selected_id != 0) {
                            ivCateIcon.setImageResource(item.icon_selected_id);
                        }
                        else if (item.pic_red != null){
                            int defaultIcon = CateCacheManager.getInstance().getDefaultCate(item.id).icon_selected_id;
                            ImageCacheManager.getInstance().getImage(item.pic_red, ivCateIcon,
                                            defaultIcon, defaultIcon);
                        }
                    }
                    // The split is rebuilt after every toggle so getSelectedData reflects the
                    // change before the sort button is updated.
                    getSelected();
                    // The sort button shows only when more than two categories are selected, fixed
                    // ones included; with both fixed items present, selecting one more gives 3 and
                    // shows it.
                    if (getSelectedData().size() <= 2) {
                        btnSort.setVisibility(View.GONE);
                    }
                    else {
                        btnSort.setVisibility(View.VISIBLE);
                    }
                    
                }
            }
        });
        
        tvCateName.setText(item.name);
        return view;
    }

    @Override
    public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
        // The swap acts on selected, the list that getSelectedData, getAllData and a saving
        // setModify read back.
        Collections.swap(selected, itemIndexA, itemIndexB);
    }

    @Override
    public void moveItemToPreviousPage(int pageIndex, int itemIndex) {

    }

    @Override
    public void moveItemToNextPage(int pageIndex, int itemIndex) {

    }

    @Override
    public void deleteItem(int pageIndex, int itemIndex) {
        // Only the displayed list loses the item; selected and unselected keep it until
        // getSelected runs again.
        allCateList.remove(itemIndex);
    }

    @Override
    public int deleteDropZoneLocation() {
        return -1;
    }

    @Override
    public boolean showRemoveDropZone() {
        return false;
    }

    @Override
    public Object getItemAt(int pageIndex, int itemIndex) {
        return allCateList.get(itemIndex);
    }

    @Override
    public void printLayout() {

    }
}
