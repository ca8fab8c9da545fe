/*
 * Draws a tab label whose letters are punched out of a white layer, so they take the colors
 * painted beneath them. Each onDraw fills the view with gray and draws a centered rectangle whose
 * width and color follow doorWidthOffset. It then lays a white layer with the glyphs cleared over
 * the whole view, and adds a thin bottom bar whose alpha follows the same offset. Callers drive
 * the effect through setBackgroundDoorWidthOffset, which stores the value and redraws; the start
 * and end colors are split into ARGB components once, at construction.
 */
package com.sina.app.weiboheadline.mainfeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.mainfeed.navigation.transfertab.TransferTabInterpolator;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class HollowOutTextView extends TextView {

    protected Context context;
    private Paint.FontMetrics fontMetrics;
    Paint paint;
    public static final int backgroundColor = Color.parseColor("#7e7d8f");
    public static final int accentColor = Color.parseColor("#e72f3c");

    /**
     * Sets the fraction of the text width covered by the colored rectangle: 0 gives no rectangle,
     * and 1 gives a rectangle as wide as textLength times the paint's text size.
     */
    private float doorWidthOffset = 0.00f;

    private RectF rect;

    // 底部bar高度
    private int bottomBarHeight;

    // 插值器
    Interpolator interpolator;
    // 起始颜色
    private int[] startColorComponents;
    // 终点颜色
    private int[] endColorComponents;

    // 当前颜色
    private int currentTextColor;

    public HollowOutTextView(Context context) {
        this(context, null);
    }

    public HollowOutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = HeadlineApplication.getInstance();
        fontMetrics = new Paint.FontMetrics();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        bottomBarHeight = DisplayUtils.dip2px(HeadlineApplication.getInstance(), 2.0f);

        interpolator = new TransferTabInterpolator();
        startColorComponents = new int[4];
        endColorComponents = new int[4];
        init();
    }

    private void init() {
        initColorComponents();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        currentTextColor = color;
    }

    /**
     * 设置背景色的偏移宽度
     */
    public void setBackgroundDoorWidthOffset(float doorWidthOffset) {
        this.doorWidthOffset = doorWidthOffset;
        Logger.info("HollowOutTextView", this.getText() + "---的doorOffset为：" + this.doorWidthOffset);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        float textSize = getTextSize();
        // drawHollowText measures with paint.getTextSize, so the paint carries the view's text
        // size as it stood at the last size change.
        paint.setTextSize(textSize);

        Log.i("HollowOutTextView", "宽：" + measuredWidth + ",高:" + measuredHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawColor with an opaque color covers everything super.onDraw drew, including the normal
        // text, so only the cut-out glyphs show the label.
        canvas.drawColor(backgroundColor);

        drawHollowText(canvas);
    }

    void drawHollowText(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        String text = this.getText().toString();
        int textLength = text.length();

        // 设置paint颜色

        paint.setColor(getInterpolatedColor(doorWidthOffset));

        // Example: two characters at text size 48 with offset 0.5 give a width of 48; on a
        // 200-pixel canvas the rectangle spans 76 to 124, centered.
        float rectWidth = textLength * paint.getTextSize() * doorWidthOffset;

        float rectLeft = (canvasWidth - rectWidth) * 0.5f;
        float rectRight = rectLeft + rectWidth;
        rect.set(rectLeft, 0, rectRight, canvasHeight);
        canvas.drawRect(rect, paint);

        // The offscreen layer confines the CLEAR mode to the white drawn into this layer, so the
        // gray and the colored rectangle beneath show through the glyph shapes once the layer is
        // restored.
        int count = canvas.saveLayer(0, 0, canvasWidth, canvasHeight, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        paint.setColor(0xffffffff);

        canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);
        // the text is cut out of the white layer
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        paint.getFontMetrics(fontMetrics);

        float textSize =
                getTextSize();

        // The horizontal placement treats each character as about one text size wide; the baseline
        // centers a text-size-tall box vertically and then lifts it by half the descent.
        canvas.drawText(text,
                (canvasWidth - paint.getTextSize() * textLength) * 0.5f,
                textSize + (canvasHeight - textSize) / 2.0f - fontMetrics.descent / 2, paint);

        // The shared paint must lose the CLEAR mode before the bottom bar is drawn, or the bar
        // would erase pixels instead of painting them.
        paint.setXfermode(null);
        canvas.restoreToCount(count);

        paint.setColor(getAlphaColor(doorWidthOffset));
        rect.set(rectLeft, canvasHeight - bottomBarHeight, rectRight, canvasHeight);
        canvas.drawRect(rect, paint);
    }

    void initColorComponents() {
        int startColor = accentColor;
        int endColor = 0xffffffff;

        startColorComponents[0] = Color.alpha(startColor);
        startColorComponents[1] = Color.red(startColor);
        startColorComponents[2] = Color.green(startColor);
        startColorComponents[3] = Color.blue(startColor);

        endColorComponents[0] = Color.alpha(endColor);
        endColorComponents[1] = Color.red(endColor);
        endColorComponents[2] = Color.green(endColor);
        endColorComponents[3] = Color.blue(endColor);

    }

    int getAlphaColor(float alpha) {
        // Example: an offset of 0.5 gives alpha round(0.5 * 255) = 128 on the accent color, since
        // parseColor of a six-digit color yields full alpha.
        return Color.argb(Math.round(alpha * startColorComponents[0]),
                startColorComponents[1],
                startColorComponents[2],
                startColorComponents[3]);

    }

    /**
     * 根据偏移宽度求插值后的颜色值
     */
    public int getInterpolatedColor(float anchor) {
        int deltaR = endColorComponents[1] - startColorComponents[1];
        int deltaG = endColorComponents[2] - startColorComponents[2];
        int deltaB = endColorComponents[3] - startColorComponents[3];

        // The offset is inverted first, so an offset of 1 feeds 0 to the interpolator and an
        // offset of 0 feeds 1. Each channel is then start + t * (end - start), with t the
        // interpolator output; Color.rgb drops the alpha and returns an opaque color.
        anchor = 1 - anchor;
        float interpolatedAnchor = interpolator.getInterpolation(anchor);

        Logger.info("HollowOutTextView", "intercept : source = " + anchor + " ,result = " + interpolatedAnchor);

        int result = Color.rgb(Math.round(interpolatedAnchor * deltaR + startColorComponents[1]),
                Math.round(interpolatedAnchor * deltaG + startColorComponents[2]),
                Math.round(interpolatedAnchor * deltaB + startColorComponents[3]));

        return result;
    }
}
