/*
 * A draggable view that WindowManager shows as the floating desktop marker, either as a bare point
 * or beside a morning-news card on the left or right. setParams must be given the window's layout
 * params before any touch, since every drag, snap and close writes into them. A short tap opens
 * FloatWindowActivity, a still hold of two seconds swaps the view for the quick access window, and
 * a drag moves the window and on release snaps it to a side chosen by the show type. Show type,
 * last touch time and news click time are static, so every instance shares them.
 */
package com.sina.app.weiboheadline.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.activity.ArticleInfoActivity;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.ActLogUtil;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;

/**
 * 浮标
 *
 */
public class FloatWindowSmallView extends LinearLayout {

    private static final String TAG = "FloatWindowSmallView";
    
    public static final int SHOW_FLOAT_ONLY = 1;
    
    public static final int SHOW_FLOAT_MORNING_NEWS_LEFT = 2;
    
    public static final int SHOW_FLOAT_MORNING_NEWS_RIGHT = 3;

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;
    
    /**
     * Stamped on construction and on every touch; updatePointBg fades the marker once 3000 ms pass
     * after it.
     */
    private static long lastTouchTimeMillins = 0;
    
    /**
     * Public and static; set each time the news card is closed or opened.
     */
    public static  long clickMorningNewsTime = 0; 
    
    /**
     * Static, so each new view overwrites the type for all; the constructor falls back to
     * SHOW_FLOAT_ONLY when no card is given.
     */
    public static int mShowType = SHOW_FLOAT_ONLY;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */

    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;
    
    /**
     * Read from the display size in the constructor; every snap position is computed from it.
     */
    private int screenWidth = 0;
    
    private Context context;
    
    private Handler handler = new Handler();
    
    /**
     * Once a tap sets it, further taps and the long-press task do nothing for the life of this
     * view.
     */
    private boolean isOnOpenActivity = false; // 防止重复打开Activity
    
    private long floatOnTouchDownTimemillions = 0; // 触摸屏幕瞬间开始计时
    
    /**
     * Long-press threshold in ms; a tap must also be released within half of it, 1000 ms.
     */
    private long ON_LONG_TOUCH_DURATION = 2000; // 触摸屏幕大于这个时长认为是长按操作
    
    private Runnable showQuickAccessTask = null;

    public FloatWindowSmallView(Context context, int showType, PageCardInfo cardInfor) {
        super(context);
        // The application context is used to start activities, which is why the intents started
        // here carry FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        mShowType = showType;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        wm.getDefaultDisplay().getSize(outPoint);
        screenWidth = outPoint.x;
        lastTouchTimeMillins = System.currentTimeMillis();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no card the news layouts have nothing to show, so the bare point is forced; this
        // also keeps the listeners that read cardInfor from being set.
        if (cardInfor == null) {
        	showType = mShowType = SHOW_FLOAT_ONLY;
        }
        View iv_morning_news_close = null;
        LinearLayout ll_morning_news = null;
        TextView tv_morning_news_title = null;
        // The news layouts span the screen width less 50 dp; at density 3 a 1080 px screen gives
        // 1080 - 150 = 930 px.
        int moringNewsWidth = HeadlineApplication.mScreenWidth - CommonUtils.dip2px(50); 
        if (showType == SHOW_FLOAT_ONLY) {
        	// 进来提示小浮标
            LayoutInflater.from(context).inflate(R.layout.float_window_small_point, this);
            findViewById(R.id.ll_parent_view);
        } else if (showType == SHOW_FLOAT_MORNING_NEWS_LEFT) {
        	// 进来提示晨报在左边
        	LayoutInflater.from(context).inflate(R.layout.float_window_small_news_left, this);
            iv_morning_news_close = findViewById(R.id.iv_morning_news_close_left);
            ll_morning_news = (LinearLayout) findViewById(R.id.ll_morning_news_text_left);
            View viewParent =  findViewById(R.id.ll_parent_view);
            ViewGroup.LayoutParams newsParams = viewParent.getLayoutParams();
            newsParams.width = moringNewsWidth;  
            viewParent.setLayoutParams(newsParams);
            tv_morning_news_title = (TextView) findViewById(R.id.tv_morning_news_summary_left);
        } else if (showType == SHOW_FLOAT_MORNING_NEWS_RIGHT) {
        	// 进来提示晨报在右边
        	LayoutInflater.from(context).inflate(R.layout.float_window_small_news_right, this);
            iv_morning_news_close = findViewById(R.id.iv_morning_news_close_right);
            ll_morning_news = (LinearLayout) findViewById(R.id.ll_morning_news_text_right);
            View viewParent =  findViewById(R.id.ll_parent_view);
            ViewGroup.LayoutParams newsParams = viewParent.getLayoutParams();
            newsParams.width = moringNewsWidth;  
            viewParent.setLayoutParams(newsParams);
            tv_morning_news_title = (TextView) findViewById(R.id.tv_morning_news_summary_right);
        }
        // Only the two news layouts find all three views, so the card title and listeners are set
        // only for them.
        if (tv_morning_news_title != null && iv_morning_news_close != null && ll_morning_news != null) {
        	tv_morning_news_title.setText(cardInfor.mCardTitle);
        	iv_morning_news_close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActLogUtil.logAct(context, "775", "", "", "10000297", "", "", "");
					if (mShowType == SHOW_FLOAT_MORNING_NEWS_RIGHT) {
						// In the right-side layout, x just past the screen width places the window
						// off screen; for the left layout only the click time is stored.
						mParams.x = screenWidth + 2;
					}
					clickMorningNewsTime = System.currentTimeMillis();
				}
			});
        	ll_morning_news.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent newsIntent = new Intent();
					// An action built from the current time makes each intent distinct from
					// earlier ones.
					newsIntent.setAction(String.valueOf(System.currentTimeMillis()));
					newsIntent.setClass(context, ArticleInfoActivity.class);
					newsIntent.putExtra("from_push", 4);
					newsIntent.putExtra("need_wakeup_app", true);
					newsIntent.putExtra("oid", cardInfor.mObjectId);
					newsIntent.putExtra("mid", cardInfor.mCardMid);
					newsIntent.putExtra("puicode", "10000297");
					newsIntent.putExtra("extra", ActLogUtil.getExtraLog(cardInfor, ""));
					newsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(newsIntent);
					clickMorningNewsTime = System.currentTimeMillis();
					// 浮表晨报点击次数
					SharedPreferencesUtil.setClicNewsMessageCount(); 
				}
			});
		}
        // Both hold WRAP_CONTENT, which is -2, not a measured size, so the window wraps each layout;
        // the side positions subtract the view's own width.
        viewWidth =WindowManager.LayoutParams.WRAP_CONTENT;
        viewHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
	            	LogPrinter.i(TAG, "按下了小浮标");
	                xInView = event.getX();
	                yInView = event.getY();
	                xDownInScreen = event.getRawX();
	                // Y is taken below the status bar so it is in the same frame as the mParams.y
	                // written in updateViewPosition.
	                yDownInScreen = event.getRawY() - getStatusBarHeight();
	                xInScreen = event.getRawX();
	                yInScreen = event.getRawY() - getStatusBarHeight();
	                findViewById(R.id.small_window_layout).setBackgroundResource(R.drawable.float_point_icon_bg_pressed);
	                floatOnTouchDownTimemillions = System.currentTimeMillis(); // 记录按下时的时间
	                // Runs 2000 ms after the press and acts only if the finger has not moved and
	                // no activity was opened; ACTION_UP or ACTION_CANCEL removes it when the press
	                // ends sooner.
	                showQuickAccessTask = new Runnable() {
						@Override
						public void run() {
							if (!isPositionMoved() && !isOnOpenActivity) {
								try {
									LogPrinter.i(TAG, "长按了浮标");
									FloatWindowManager.removeSmallWindow(context);
									FloatWindowManager.createQuicAccessWindow(context, isOverHalf());
								} catch (Exception e) {
									LogPrinter.e(TAG, "显示大View异常", e);
								} 
							}
						}
					};
					handler.postDelayed(showQuickAccessTask, ON_LONG_TOUCH_DURATION);
                break;
            case MotionEvent.ACTION_MOVE:
        	    float tempX = event.getRawX();
        	    float tempY = event.getRawY() - getStatusBarHeight();
        	    // Moves under 10 dp on both axes from the press point are ignored, so jitter
        	    // neither drags the window nor counts in isPositionMoved; at density 3 a 25 px
        	    // shift is dropped, a 31 px one applied.
        	    if (!(Math.abs(xDownInScreen - tempX) < CommonUtils.dip2px(10) && Math.abs(yDownInScreen - tempY) < CommonUtils.dip2px(10) )) {
        	    	xInScreen = tempX;
        	        yInScreen =tempY;
                	updateViewPosition();
        	    }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(showQuickAccessTask);
            	// Without a move the window snaps to the edge on the finger's side, and the press
            	// counts as a tap only if it lasted under 1000 ms.
            	if (!isPositionMoved()) {
                	if (xInScreen > screenWidth / 2) {
                		 mParams.x = screenWidth - getWidth();
                	} else {
                		 mParams.x = 0;
                	}
                    updateViewLayout();
                    if (System.currentTimeMillis() - floatOnTouchDownTimemillions < ON_LONG_TOUCH_DURATION / 2 && !isOnOpenActivity) {
                    	ActLogUtil.logAct(context, "772", "", "", "10000296", "", "", ""); // 浮表点击事件
                    	 isOnOpenActivity = true;
                        openFloatWindowActivity();
                        LogPrinter.i(TAG, "点击了浮标，打开Activity");
                        SharedPreferencesUtil.setDesktopFubiaoCount();
                    }
                } else {
                	LogPrinter.i(TAG, "移动了浮标，回到原位");
                	// After a drag the bare point goes to the side its centre is on, while a news
                	// card returns to the side fixed by its layout.
                	if (mShowType == SHOW_FLOAT_ONLY) {
                		moveFloatToSide();
                	} else if (mShowType == SHOW_FLOAT_MORNING_NEWS_LEFT) {
                		movePointToLeftSide();
                	} else if (mShowType == SHOW_FLOAT_MORNING_NEWS_RIGHT) {
                		movePointToRightSide();
                	}
                }
            	setPointViewBgNormal();
                resetTouchValue();
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(showQuickAccessTask);
                setPointViewBgNormal();
                resetTouchValue();
                break;
            default:
            	break;
        }
        // Every event restores the last touch time and full opacity, which updatePointBg lowers
        // later.
        lastTouchTimeMillins = System.currentTimeMillis();
        findViewById(R.id.small_window_layout).setAlpha(1.0f);
        // Returns true for every action so MOVE and UP keep arriving after DOWN.
        return true;
    }
    
    /**
     * Setting xDownInScreen to 0 makes isPositionMoved report false until the next press.
     */
    private void resetTouchValue() {
    	xInView = 0;
        yInView = 0;
        xDownInScreen = 0;
        yDownInScreen = 0;
    }
    
    /**
     * A press has moved only when a down X is recorded and the last applied point lies 10 px or
     * more away on either axis; ACTION_MOVE only applies points past 10 dp, so that threshold
     * usually decides.
     */
    public boolean isPositionMoved() {
    	if (xDownInScreen == 0 || (Math.abs(xDownInScreen - xInScreen) < 10.0f && Math.abs(yDownInScreen - yInScreen) < 10.0f)) {
    		return false;
    	} 
    	return true;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置
     */
    private void updateViewLayout() {
    	// WindowManager failures are logged and dropped, leaving the window where it was.
    	try {
    		windowManager.updateViewLayout(this, mParams);
    	} catch (Exception e) {
    		LogPrinter.e(TAG, "更新View位置异常", e);
    	}
    }

    /**
     * 设置mParams参数
     *
     * @param params
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Subtracting the press offset inside the view keeps the same spot under the finger; a
        // finger at 400 pressed 30 px into the view gives x = 370.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        updateViewLayout();
    }

    /**
     * 将小悬浮窗的位置移动到屏幕两侧
     *
     */
    private void moveFloatToSide() {
    	boolean isOverHalf = isOverHalf();
    	if (isOverHalf) {
    		 // This x puts the view's right edge on the screen's right edge.
    		 mParams.x = screenWidth - getWidth();
    	} else {
    		 mParams.x = 0;
    	}
        updateViewLayout();
    }
    private void movePointToLeftSide() {
   		 mParams.x = 0;
        updateViewLayout();
    }
    private void movePointToRightSide() {
    	 mParams.x = screenWidth - getWidth();
        updateViewLayout();
    }
    /**
     * 打开大悬浮窗
     */
    private void openFloatWindowActivity() {
		Intent intent = new Intent(getContext(), FloatWindowActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
    }

    /**
     * Looked up once by reflection on the platform's internal dimen class and kept in the static
     * field; if the lookup fails it stays 0, Y gets no offset, and the lookup runs again on the
     * next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
    
    /**
     * Fades the marker to 0.3 alpha once 3000 ms pass with no touch, and restores it to full
     * otherwise.
     */
    public void updatePointBg() {
		if (System.currentTimeMillis() - lastTouchTimeMillins  > 3000) {
			findViewById(R.id.small_window_layout).setAlpha(0.3f);
		} else {
			findViewById(R.id.small_window_layout).setAlpha(1.0f);
		}
    }
    public void setPointViewBgNormal() {
		findViewById(R.id.small_window_layout).setBackgroundResource(R.drawable.float_point_icon_bg);		
    }
    
    public boolean isOverHalf() {
    	// Compares the view's centre with the screen's centre. For example, on a 1080 px screen, x =
    	// 500 and a width of 100 give 550 - 540 > 0, so the result is true.
    	if ((mParams.x + getWidth() / 2) - screenWidth / 2 > 0) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
}
