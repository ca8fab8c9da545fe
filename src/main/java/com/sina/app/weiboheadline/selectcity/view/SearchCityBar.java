/*
 * Draws a vertical index strip and scrolls a list to the letter under the finger. The strip is one
 * icon cell followed by one cell per entry of indexLetters. onSizeChanged must run before drawing
 * or touching, because it sets width and cellHeight. A touch turns its y into a cell index and
 * shows that letter in the tip TextView. It then moves either the ListView or the RecyclerView's
 * GridLayoutManager to the position positionMap holds for the letter.
 */
package com.sina.app.weiboheadline.selectcity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 首字母导航栏
 */
public class SearchCityBar extends View {
    /**
     * 首字母数组
     */
    public static String[] indexLetters = {"A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * 首字母Cell高度
     */
    public int cellHeight;
    /**
     * 城市列表的View
     */
    public RecyclerView searchListView;
    /**
     * 网格布局管理器
     */
    public GridLayoutManager layoutManager;
    /**
     * 联系人列表（ListView）；与 searchListView 二者设其一
     */
    private ListView contactsListView;
    /**
     * 首字母位置信息
     */
    public Map<String, Integer> positionMap = new HashMap<String, Integer>();
    /**
     * Full view width from onSizeChanged, used to center the icon and every letter horizontally.
     */
    private int width;
    /**
     * 显示当前首字母的提示文字
     */
    private TextView tipView;

    public SearchCityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 设置城市列表View和网格布局管理器
     */
    public void setSearchListView(RecyclerView searchListView, GridLayoutManager layoutManager) {
        this.searchListView = searchListView;
        this.layoutManager = layoutManager;
    }

    /**
     * 设置联系人列表View
     */
    public void setSearchListView(ListView listView) {
        this.contactsListView = listView;
    }

    /**
     * 设置首字母导航的位置信息
     */
    public void setPositionMap(Map<String, Integer> positionMap) {
        // A null map is ignored and the previous map is kept; until a map is set, the map is empty
        // and touches never scroll.
        if (positionMap != null) {
            this.positionMap = positionMap;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Down and move both pick the cell under the finger, so dragging updates continuously.
        // With cellHeight 20 and top padding 10, y = 75 gives (75 - 10) / 20 = 3.25, truncated to
        // 3, which selects indexLetters[2], "C". A y slightly above the padding also truncates to
        // 0 and hides the tip like the icon cell.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            tipView.setVisibility(View.VISIBLE);
            // 减去顶部Padding后计算出索引位置
            int index = (int) ((event.getY() - getPaddingTop()) / cellHeight);

            // 第一格是图标，不对应首字母
            if (index == 0) {
                tipView.setVisibility(View.GONE);
            } else if (index <= indexLetters.length && index > 0) {
                // 获取到首字母
                String key = indexLetters[index - 1];
                // 更新提示文字的首字母
                tipView.setText(key);
                // 更新城市列表的位置为首字母分类下的位置
                if (event.getY() > 0 && positionMap.containsKey(key)) {
                    // When both kinds of list were set, the ListView wins; the grid path scrolls
                    // with offset 0 so the section's first item lands at the top.
                    if (contactsListView != null) {
                        contactsListView.setSelection(positionMap.get(key));
                    } else {
                        layoutManager.scrollToPositionWithOffset(positionMap.get(key), 0);
                    }

                }
            }
        } else {

            // Up, cancel and any other action hide the tip and fall back to View's handling, while
            // down and move return true so the strip keeps receiving the gesture.
            tipView.setVisibility(View.GONE);
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @SuppressWarnings("unused")
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.city_first_num_index);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The icon is centered horizontally with its bottom on the bottom edge of the first cell;
        // unlike the letters, its y is not shifted by the top padding.
        canvas.drawBitmap(
                bitmap, (width - bitmapWidth) / 2, cellHeight - bitmapHeight,
                new Paint());

        for (int i = 0; i < indexLetters.length; i++) {
            // 创建画笔
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFakeBoldText(false);
            // 设置字体颜色
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.FILL);
            // 设置首字母大小
            paint.setTextSize(0.5f * cellHeight);

            paint.setTextAlign(Paint.Align.CENTER);
            // 得到画笔的文字尺寸
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // 计算画笔X方向的中间位置
            float baseX = width / 2;
            // 计算文字在Cell内垂直居中的基线位置
            float baseY = cellHeight / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2 + getPaddingTop();
            // Letter i goes into cell i + 1 because cell 0 holds the icon; baseY puts the middle
            // of the glyph box on the cell's middle, so with cellHeight 20 the text size is 10 and
            // that middle sits at 10 plus top padding.
            canvas.drawText(indexLetters[i], baseX, baseY + (i + 1) * cellHeight, paint);
        }
    }

    /**
     * The padded height is split over getCellCount() cells by integer division, so h = 588 with 10
     * px top and bottom padding gives 568 / 28 = 20 and leaves 8 px unused at the bottom.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 得到首字母View的高度
        int height = h - (getPaddingTop() + getPaddingBottom());
        width = w;
        // 每一个首字母的Cell对应的高度
        cellHeight = height / getCellCount();
        super.onSizeChanged(w, height, oldw, oldh);
    }

    public TextView getTv() {
        return tipView;
    }

    /**
     * Must be called before the first touch, since onTouchEvent shows and hides this view without
     * a null check.
     */
    public void setTv(TextView mTv) {
        this.tipView = mTv;
    }

    /**
     * Cell数量：图标一格加上所有首字母
     */
    int getCellCount() {
        // 27 letter cells plus the icon cell gives 28.
        return indexLetters.length + 1;
    }
}
