/*
 * Draws the pull-down area above a list: a tiled background filling the strip above the list top,
 * a centered logo hanging a fixed offset above that top, and a stretched shadow ending at it, plus
 * a separate cover shadow when a cover is shown. The constructor loads the bitmaps and the shared
 * tiling shader. setSreenSize must then supply the width and the stretch factors, and
 * drawBackground is called with the current list top on each draw.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.sina.app.weiboheadline.R;

public class PullDownBackground {
    private PullDownBitmap mLogo;
    private PullDownBitmap mShadow;
    private PullDownBitmap mCoverShadow;
    private BitmapDrawable mLogoDrawable;
    private BitmapDrawable mShadowDrawable;
    private BitmapDrawable mCoverShadowDrawable;
    private float mShadowScale;
    private float mCoverShadowScale;
    private int mScreenWidth;
    private Paint mBackgroundPaint;

    //本来只要初始化一次
    private static BitmapShader mBackgroundShader;

    //logo图标固定偏移
    private int mLogoOffset;

    public PullDownBackground (Context context) {
        initDrawable(context);
        mLogo = new PullDownBitmap(mLogoDrawable);
        mShadow = new PullDownBitmap(mShadowDrawable);
        mCoverShadow = new PullDownBitmap(mCoverShadowDrawable);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setShader(mBackgroundShader);

        mLogoOffset = context.getResources().getDimensionPixelOffset(R.dimen.page_logo_offset);
    }

    private void initDrawable(Context context) {
        mCoverShadowDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.ctl_page_profile_cover_top);
        mLogoDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.ctl_page_tableview_pulltorefresh_logo);
        mShadowDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.ctl_page_tableview_pulltorefresh_shadow);
        Bitmap backgroundBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ctl_page_tableview_pulltorefresh_background)).getBitmap();

        // The shader is static, so only the first instance's background bitmap is ever used; later
        // instances load the drawable but keep that shader.
        if (mBackgroundShader == null) {
            mBackgroundShader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    /**
     * Must run before drawBackground; until then the width and both scales are zero. Example:
     * width 1080 and a 540-pixel shadow give mShadowScale 2.0, so the shadow is stretched to span
     * the screen.
     */
    public void setSreenSize(int width) {
        mScreenWidth = width;
        mShadowScale = (float)width / (float)mShadow.getWidth();
        mCoverShadowScale = (float)width / (float)mCoverShadow.getWidth();
    }


    /**
     * drawBackground(画分割线以下的图层)
     * @param canvas 画布
     * @param mListViewTopPos ListView上顶的位置
     * @param pullDownRefreshing 是否画背景、logo和shadow
     * @param hasCover 是否有cover
     */
    public void drawBackground(Canvas canvas, int mListViewTopPos, boolean pullDownRefreshing, boolean hasCover) {
        if (pullDownRefreshing) {
            //画上层的分割背景
            RectF rectLogo = mLogo.getRect();
            // Fills from the top of the canvas down to the list top with the tiled shader paint,
            // so the strip grows as the list is pulled further down.
            rectLogo.left = 0;
            rectLogo.top = 0;
            rectLogo.right = mScreenWidth;
            rectLogo.bottom = mListViewTopPos;
            canvas.drawRect(rectLogo, mBackgroundPaint);

            //画logo
            RectF dstRect = mLogo.getRect();
            // Centers the logo horizontally: a 1080-wide screen and a 200-wide logo give left 440;
            // top sits mLogoOffset above the list top.
            dstRect.left = (mScreenWidth - mLogo.getWidth()) / 2;
            dstRect.top = mListViewTopPos - mLogoOffset;
            dstRect.right = dstRect.left + mLogo.getWidth();
            dstRect.bottom = mListViewTopPos - mLogoOffset + mLogo.getHeight();
            // Only left and top are passed to drawBitmap; right and bottom just record the logo
            // bounds in the rect.
            mLogo.drawBitmap(canvas, dstRect.left, dstRect.top);

            //画shadow
            RectF dstDropShadow = mShadow.getRect();
            dstDropShadow.left = 0.0f;
            // Places the shadow so its bottom edge meets the list top, then passes mShadowScale
            // and 1.0f along with x 0 and this top to drawBitmap.
            dstDropShadow.top = mListViewTopPos - mShadow.getHeight();
            dstDropShadow.right = mScreenWidth;
            dstDropShadow.bottom = mListViewTopPos;
            mShadow.drawBitmap(canvas, mShadowScale, 1.0f, 0.0f, dstDropShadow.top);
        }

        // Checked independently of pullDownRefreshing, so the cover shadow appears even when the
        // refresh layers are skipped, and it is drawn after them.
        if (hasCover) { //有背景图
            //drawCover阴影
            RectF dstDropShadow = mCoverShadow.getRect();
            dstDropShadow.left = 0.0f;
            dstDropShadow.top = mListViewTopPos - mCoverShadow.getHeight();
            dstDropShadow.right = mScreenWidth;
            dstDropShadow.bottom = mListViewTopPos;
            mCoverShadow.drawBitmap(canvas, mCoverShadowScale, 1.0f, 0.0f, dstDropShadow.top);
        }
    }
}
