/*
 * Shows a looping, auto-advancing banner of pictures with a dot indicator. setPictureList pads the
 * list with a copy of the last picture in front and of the first at the end, hands it to
 * EventPictureAdapter and makes the view visible. PageChangeListener maps padded positions back to
 * real indices for the indicator. Once scrolling settles on a padding page, it jumps without
 * animation to the real page that page copies. A Timer advances one page every three seconds by
 * posting to the main thread, and touches on the pager pause and resume it.
 */
package com.sina.app.weiboheadline.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.view.CirclePageIndicatorForOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OperationEventView extends FrameLayout {

    ViewPager viewPager;
    CirclePageIndicatorForOperation indicator;
    /**
     * Bound to the main looper so AutoScrollTask, which runs on the Timer's own thread, moves the
     * pager on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Context context;
    Timer timer;
    Object lock = new Object();
    boolean autoScrolling = false;

    public OperationEventView(Context context) {
        super(context);
        init(context);
    }

    public OperationEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OperationEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.loading_operation_layout, this);
        // In a layout editor preview only the layout is inflated. Otherwise the view stays
        // INVISIBLE until setPictureList shows it.
        if(!isInEditMode()){
            viewPager = (ViewPager) findViewById(R.id.vp_operation_pic);
            indicator = (CirclePageIndicatorForOperation) findViewById(R.id.ci_operation_indicator);
            indicator.setCircleSpacing(DisplayUtils.dip2px(this.context, 4.0F));
            setVisibility(INVISIBLE);

            viewPager.setOnTouchListener(new PictureTouchListener(this));
            PageChangeListener pageChangeListener = new PageChangeListener(this);
            viewPager.addOnPageChangeListener(pageChangeListener);
        }

    }

    public void setPictureList(FragmentManager fm,List<AdPicture> picList) {
        List<AdPicture> copy = new ArrayList<AdPicture>();
        copy.addAll(picList);
        int size = copy.size();
        int picIndex = 0;
        if(size>1){
            // surround the list with copies of the last and first pictures for endless paging
            picIndex = copy.size()-1;
            // For [A,B,C], C is inserted at index 0 giving [C,A,B,C], then index 1, now A, is
            // appended, giving [C,A,B,C,A].
            copy.add(0,copy.get(picIndex));
            copy.add(copy.get(1));

        }else if(size==1){
            indicator.setVisibility(INVISIBLE);
        }

        EventPictureAdapter adapter = new EventPictureAdapter(fm, copy);
        viewPager.setAdapter(adapter);
        if(picList.size()>1){
            // Starts on index 1, the first real picture, not on the padding copy at 0.
            viewPager.setCurrentItem(1, false);
        }
        indicator.setViewPagerItemCount(picList.size());
        setVisibility(VISIBLE);

    }

    public void startAutoScroll() {
        // Cancelling first keeps at most one timer running, since this runs again on every touch
        // release.
        stopAutoScroll();
        if(viewPager != null && viewPager.getAdapter() != null) {
            timer = new Timer();
            // First tick after 10 ms, then every 3000 ms; nothing is scheduled before an adapter
            // is set.
            timer.schedule(new AutoScrollTask(this), 10, 3000);
        }
    }

    public void stopAutoScroll() {
        if(timer != null) {
            timer.cancel();
        }
    }

    private static int pageCount(OperationEventView view) {
        return view.viewPager.getAdapter() == null ? 0 : view.viewPager.getAdapter().getCount();
    }

    /**
     * 定时翻到下一页（在主线程上翻）
     */
    private static class AutoScrollTask extends TimerTask {
        private final OperationEventView view;

        AutoScrollTask(OperationEventView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.handler.post(new Runnable() {
                @Override
                public void run() {
                    // With one page or none there is nothing to advance to. Stepping past the last
                    // real page lands on the trailing copy, which onPageScrollStateChanged swaps
                    // for page 1.
                    if (pageCount(view) > 1) {
                        view.viewPager.setCurrentItem(view.viewPager.getCurrentItem() + 1, true);
                    }
                }
            });
        }
    }

    /**
     * 首尾各补了一页：停在补的页上时无动画跳到对应的真图；圆点按真图的下标走
     */
    private static class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final OperationEventView view;

        PageChangeListener(OperationEventView view) {
            this.view = view;
        }

        private int realIndex(int position) {
            // count - 2 is the number of real pictures; zero or less means the list was not
            // padded, so positions pass through unchanged.
            int real = pageCount(view) - 2;
            if (real <= 0) {
                return position;
            }
            // For count 5 (real 3): position 0 gives ((-1)%3+3)%3 = 2, position 4 gives 0,
            // position 2 gives 1. Adding real before the second modulo keeps the result
            // non-negative.
            return ((position - 1) % real + real) % real;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            view.indicator.onPageScrolled(realIndex(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            view.indicator.onPageSelected(realIndex(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            view.indicator.onPageScrollStateChanged(state);
            int count = pageCount(view);
            // Jumping only on IDLE lets the swipe animation reach the padding page first. Page 0
            // (copy of the last) becomes count-2, the real last; page count-1 (copy of the first)
            // becomes 1.
            if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                int current = view.viewPager.getCurrentItem();
                if (current == 0) {
                    view.viewPager.setCurrentItem(count - 2, false);
                } else if (current == count - 1) {
                    view.viewPager.setCurrentItem(1, false);
                }
            }
        }
    }

    /**
     * 手指按住图片时停止自动翻页，松开后重新开始
     */
    private static class PictureTouchListener implements OnTouchListener {
        private final OperationEventView view;

        PictureTouchListener(OperationEventView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.stopAutoScroll();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.startAutoScroll();
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the ViewPager, so swiping still works while auto
            // scroll is paused.
            return false;
        }
    }
}
