/*
 * Shows a list of emoticon drawable ids as swipeable pages of 20 icons plus a delete button, with
 * a dot indicator tied to the ViewPager. init inflates the page layout and styles it. setEmotions
 * then builds one GridView per page up front and hands the array to a PagerAdapter that only adds
 * and removes those prebuilt grids. Grid clicks are turned back into either a global list index or
 * a delete event and passed to the single EmotionPageListener.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;

import java.util.ArrayList;

/**
 * 表情面板的翻页View
 */
public class EmotionPanelPager extends LinearLayout {
    /**
     * Each grid shows this many emoticon cells followed by one delete cell, so every page has 21
     * positions.
     */
    private static final int EMOTION_PAGE_SIZE = 20;//每一页的表情数量
    private static final int EMOTION_DELETE_ID = R.drawable.emotion_delete_icon;//表情的删除按钮id

    private View pageRoot;
    private ViewPager viewPager;

    private CirclePageIndicatorForOperation indicator;

    private GridView[] gridViews;

    private ArrayList<Integer> emotionIds = new ArrayList<>();

    private EmotionPageListener pageListener;

    public EmotionPanelPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmotionPanelPager(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化表情显示的layout
     */
    public void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.emotion_page, this);

        pageRoot = findViewById(R.id.emotion_page_root);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CirclePageIndicatorForOperation) findViewById(R.id.indicator);
        indicator.setSnap(true);
        // The root takes clicks itself, so taps on padding or gaps are not passed through to views
        // behind the panel.
        pageRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空实现，吃掉点击事件，避免点击穿透
            }
        });

        applyStyle();
    }

    private void applyStyle() {
        pageRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_face));
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.app_panel_padding_top);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.app_panel_padding_bottom);
        pageRoot.setPadding(0, paddingTop, 0, paddingBottom);
        indicator.setFillColor(Color.parseColor("#595959"));
        indicator.setPageColor(Color.parseColor("#242424"));
    }

    /**
     * 设置参数
     *
     * @param emotions 即将显示表情的图片对应的id组
     */
    public void setEmotions(ArrayList<Integer> emotions) {
        // This appends rather than replaces, and gridViews is rebuilt from the whole list, so
        // callers fill a pager once and check hasEmotions first.
        emotionIds.addAll(emotions);

        // Float division followed by ceil rounds up: 45 ids give ceil(2.25) = 3 pages, 40 ids give
        // 2, and an empty list gives 0 pages and an empty pager.
        int pageCount = (int) Math.ceil(emotionIds.size() / (float) EMOTION_PAGE_SIZE);

        gridViews = new GridView[pageCount];
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < pageCount; i++) {
            View contentView = inflater.inflate(R.layout.emotion_page_item, null);
            GridView emotionGrid = (GridView) contentView.findViewById(R.id.page_item_grid);
            // Each adapter knows only its page number and reads from the shared emotionIds list.
            emotionGrid.setAdapter(new EmotionGridAdapter(i));
            emotionGrid.setOnItemClickListener(gridItemClickListener);

            gridViews[i] = emotionGrid;
        }

        viewPager.setAdapter(new EmotionPagerAdapter());
        indicator.setViewPager(viewPager);
    }

    public boolean hasEmotions() {
        return emotionIds.size() > 0;
    }

    public void setOnPagerItemClickListener(EmotionPageListener listener) {
        pageListener = listener;
    }

    /**
     * 表情面板的图片点击响应事件
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (pageListener != null) {
                EmotionGridAdapter adapter = (EmotionGridAdapter) parent.getAdapter();
                // Delete is checked first, because position 20 on the last page would otherwise
                // also count as empty. Empty padding cells on a short last page are ignored.
                if (adapter.isDeleteItem(position)) {
                    pageListener.onDeleteClicked();
                } else if (!adapter.isEmptyItem(position)) {
                    // This converts the page-local position to the global list index, e.g. page 1,
                    // position 3 gives 23.
                    int emotionIndex = adapter.toEmotionIndex(position);
                    pageListener.onItemClicked(emotionIndex);
                }
            }
        }
    };

    /**
     * 表情面板的，每一页的Gridview，相当于内置adaper
     */
    private class EmotionGridAdapter extends BaseAdapter {
        private int page = 0;

        public EmotionGridAdapter(int page) {
            this.page = page;
        }

        public boolean isDeleteItem(int position) {
            return position == EMOTION_PAGE_SIZE;
        }

        public boolean isEmptyItem(int position) {
            // A cell is empty when its index falls past the end of the list. With 45 ids, page 2
            // position 5 maps to index 45, so positions 5 to 19 on that page are empty.
            return toEmotionIndex(position) >= emotionIds.size();
        }

        public int toEmotionIndex(int position) {
            return page * EMOTION_PAGE_SIZE + position;
        }

        @Override
        public int getCount() {
            return EMOTION_PAGE_SIZE + 1;
        }

        @Override
        public Object getItem(int position) {
            if (isDeleteItem(position)) {
                return EMOTION_DELETE_ID;
            } else if (isEmptyItem(position)) {
                // Empty cells still get an image, so every page keeps the full 21-cell grid.
                return R.drawable.transparent;
            }

            return emotionIds.get(toEmotionIndex(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call, with square size, padding and background
            // taken from resources. Its drawable id comes from getItem, so delete and empty cells
            // are covered too.
            ImageView emotionView = new ImageView(getContext());

            Resources resources = getResources();
            int emotionItemHeight = resources.getDimensionPixelSize(R.dimen.emotion_item_view_height);
            int emotionItemPadding = resources.getDimensionPixelSize(R.dimen.emotion_item_view_padding);
            emotionView.setLayoutParams(new AbsListView.LayoutParams(emotionItemHeight, emotionItemHeight));
            emotionView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_face));
            emotionView.setPadding(emotionItemPadding, emotionItemPadding, emotionItemPadding, emotionItemPadding);
            emotionView.setImageResource((Integer) getItem(position));

            return emotionView;
        }
    }

    /**
     * 表情面板的翻页Adapter
     */
    private class EmotionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return gridViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(gridViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt GridView itself is returned as the page key. That is why
            // isViewFromObject compares by identity and destroyItem just removes that same grid.
            container.addView(gridViews[position], 0);
            return gridViews[position];
        }

    }

    /**
     * 表情点击的监听器，提供给表情面板监听点击事件
     */
    public interface EmotionPageListener {
        void onDeleteClicked();

        void onItemClicked(int index);
    }
}
