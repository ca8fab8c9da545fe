/*
 * Shows a gif by loading its URL in an embedded WebView, sized to fit within maximum bounds while
 * keeping its aspect ratio, and covers it with a transparent ImageView of the same size that takes
 * clicks. showGif stores the requested and maximum sizes, scaleGif picks the fitted size, and
 * setMeasureSpec both adds the click overlay and hands that size to GifWebView, whose onMeasure
 * then reports it. The click listener is copied to the overlay when the overlay is created, so
 * setOnClickListener has to be called before showGif.
 */
package com.sina.app.weiboheadline.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WeiboGifView  extends FrameLayout {

    /**
     * Null after clear, after which no further gif can be shown.
     */
    private GifWebView mWebView;
    private ImageView mImageView;
    private View.OnClickListener mOnClickListener;

    private int mWidth;
    private int mHeight;
    private int mMaxWidth ;
    private int mMaxHeight ;

    public WeiboGifView(Context context) {
        super(context);
        init();
    }

    public WeiboGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mWebView = new GifWebView(getContext());
        mWebView.setClickable(false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mWebView,layoutParams);
    }

    public WebView getShowView(){
        return mWebView;
    }

    /**
     * Null until showGif has run with positive width and height, since only setMeasureSpec creates
     * the overlay.
     */
    public ImageView getClickView() {
        return mImageView;
    }

    @SuppressLint("ResourceAsColor")
	private void setMeasureSpec(int width,int height) {
        // The overlay is added after the WebView, so it sits above it and receives the taps; the
        // WebView itself is made non-clickable in init.
        mImageView = new ImageView(getContext());
        mImageView.setBackgroundColor(android.R.color.transparent);
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        addView(mImageView, params);
        mImageView.setOnClickListener(mOnClickListener);
        mWebView.setMeasureSpec(width, height);
    }

	@Override
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
        super.setOnClickListener(l);
    }

    public void showGif(String url,int width,int height){
    	Rect rect = new Rect();
	    // The screen size in pixels becomes the maximum bounds.
	    int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        showGif(url,width,height,screenWidth, screenHeight);
    }

    public void showGif(String url,int width,int height,int maxWidth,int maxHeight){
        mWidth = width;
        mHeight = height;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        setGifMiddle();
        mWebView.loadUrl(url);
    }

    private void setGifMiddle() {
        // A zero or negative size skips scaling, so no overlay is added and the WebView keeps its
        // own measured size.
        if(mWidth>0 && mHeight>0){
            scaleGif();
        }
    }

    // Fit the gif into the max bounds, keeping its aspect ratio
    private void scaleGif(){
        // Example with max 400x400: an 800x600 gif first scales its height to 600*400/800 = 300,
        // which fits, giving 400x300; a 300x900 gif skips this branch and gets width 300*400/900 =
        // 133 with height 400. Integer division truncates.
        if (mWidth>mMaxWidth){
            int changeHeight = mHeight*mMaxWidth/mWidth;
            if (changeHeight>mMaxHeight){
                // Scaling to the max width still overflowed the max height, so the height becomes
                // the limit instead.
                int changeWidth = mWidth*mMaxHeight/mHeight;
                setMeasureSpec(changeWidth, mMaxHeight);
            }else {
                setMeasureSpec(mMaxWidth, changeHeight);
            }
        }else {
            if (mHeight>mMaxHeight){
                int changeWidth = mWidth*mMaxHeight/mHeight;
                setMeasureSpec(changeWidth, mMaxHeight);
            }else {
                setMeasureSpec(mWidth, mHeight);
            }
        }
    }

    public void clear(){
        if (mWebView != null) {
            mWebView.clearCache(false);// clear webview cache
            mWebView.destroy();
            mWebView = null;
        }
    }

    public static class GifWebView extends WebView {

        private int mWidthMeasureSpec = -1;
        private int mHeightMeasureSpec = -1;

        public GifWebView(Context context) {
            super(context);
            initWebView();
        }

        @SuppressLint("ResourceAsColor")
        private void initWebView(){
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
            setBackgroundColor(android.R.color.transparent);
            // Wide viewport and overview mode are enabled only on API level 19.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
                getSettings().setUseWideViewPort(true);
                getSettings().setLoadWithOverviewMode(true);
            }
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            setLongClickable(false);
        }


        /**
         * Lets the WebView measure normally, then replaces the result with the stored pixel sizes
         * once both are set; -1 marks them unset.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if(mWidthMeasureSpec >=0 && mHeightMeasureSpec >=0){
                setMeasuredDimension(mWidthMeasureSpec, mHeightMeasureSpec);
            }
        }

        public void setMeasureSpec(int width,int height) {
            mWidthMeasureSpec = width;
            mHeightMeasureSpec = height;
        }

    }
}
