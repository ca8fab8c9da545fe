/*
 * Shows an auto-scrolling image pager with a bottom strip that holds the current item's title and
 * one dot per image. init builds the views once at construction; update takes a list, keeps at
 * most five items, rebuilds the dots, installs a looping ImagePagerAdapter and starts auto scroll.
 * Page selections go through MyOnPageChangeListener to setBottomView, which maps the pager
 * position to a data index with the adapter and refreshes title and dots. setBottomView reads the
 * data, adapter and dots that update creates, so update must run first.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.adapter.autoscroll.ImagePagerAdapter;
import com.sina.app.weiboheadline.ui.model.CollectionImageItemList;
import com.sina.app.weiboheadline.ui.model.ImageSetItem;
import com.sina.app.weiboheadline.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAutoScrollViewPager extends RelativeLayout {
    private AutoScrollViewPager mViewPager;
    private TextView mTextView;
    private LinearLayout llPoints;
    private List<ImageView> points;
    private CollectionImageItemList mViewPagerData;
    private ImagePagerAdapter mAdapter;
    private Context context;

    public MyAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MyAutoScrollViewPager(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Caps the data at five: a list of 8 gives subList(0, 5), a list of 3 gives subList(0, 3);
     * subList is a view backed by the caller's list, not a copy.
     */
    private void setViewPagerData(CollectionImageItemList viewPagerData) {
        mViewPagerData = new CollectionImageItemList();
        mViewPagerData.setList(viewPagerData.getList().subList(0, viewPagerData.getList().size() <= 5 ? viewPagerData.getList().size() : 5));
    }

    private void init() {

        mViewPager = new AutoScrollViewPager(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The pager is added before the bottom strip, so RelativeLayout draws the strip on top of
        // the images.
        addView(mViewPager, lp);

        LinearLayout bottom = new LinearLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottom.setPadding(0, dip2px(context, 7f), 0, dip2px(context, 7f));
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundResource(R.drawable.mask);
        addView(bottom, lp);

        mTextView = new TextView(context);
        // Zero width with weight 1 lets the title take whatever width the dots leave.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1);
        lp2.setMargins(dip2px(context, 12f), 0, dip2px(context, 12f), 0);
        mTextView.setTextColor(getResources().getColor(R.color.text_color_white));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.viewpager_title_size));
        mTextView.setSingleLine();
        bottom.addView(mTextView, lp2);

        llPoints = new LinearLayout(context);
        lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llPoints.setPadding(0, 0, dip2px(context, 12f), 0);
        llPoints.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(llPoints, lp);
    }

    public void update(CollectionImageItemList viewPagerData) {
        // A null or empty list returns early and leaves the previous pages, dots and title in
        // place.
        if (viewPagerData == null || CommonUtils.isEmpty(viewPagerData.getList()))
            return;
        setViewPagerData(viewPagerData);
        // Old dots are removed first so repeated updates do not stack extra dots.
        llPoints.removeAllViews();
        points = new ArrayList<ImageView>();
        //根据图片数量生成点
        int size = mViewPagerData.getList().size();
        for (int i = 0; i < size; i++) {
            ImageView point = new ImageView(context);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            point.setPadding(dip2px(context, 3f), 0, dip2px(context, 3f), 0);
            points.add(point);
            llPoints.addView(point, lp);
        }

        mAdapter = new ImagePagerAdapter(context, mViewPagerData.getList());
        // setInfiniteLoop(true) returns the PagerAdapter that is handed straight to the pager.
        mViewPager.setAdapter(mAdapter.setInfiniteLoop(true));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setOffscreenPageLimit(1);
        //设置图片切换速度
        mViewPager.setInterval(2000L);
        // 开启自动翻页
        int delayTime = 3000;
        mViewPager.startAutoScroll(delayTime);

        // Marks the first title and dot right after loading new data.
        setBottomView(0);
    }

    private void setBottomView(int position) {
        int size = mViewPagerData.getList().size();
        // A null item leaves the previous title; the cast means every list item must be an
        // ImageSetItem.
        ImageSetItem data = (ImageSetItem) mViewPagerData.getList().get(mAdapter.getPosition(position));
        if (data != null) {
            mTextView.setText(data.title);
        }
        // Only the dot whose index equals the mapped position gets dot_selected; the rest get dot.
        for (int i = 0; i < size; i++) {
            if (i == mAdapter.getPosition(position))
                points.get(i).setImageResource(R.drawable.dot_selected);
            else
                points.get(i).setImageResource(R.drawable.dot);
        }
    }

    /**
     * Adds 0.5 then truncates to round: 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px, and at 2.0
     * gives 14.5, truncated to 14.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Only page selection updates the strip; scroll progress and state changes are ignored.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * 页面获取焦点时，去显示页面指示符
         */
        @Override
        public void onPageSelected(int position) {
            setBottomView(mAdapter.getPosition(position));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
