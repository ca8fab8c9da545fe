/*
 * An ImageView that, after drawing its image, can overlay a gradient along the bottom edge and at
 * most one tag in the bottom-right corner. Tags are tried in order: video icon with length, "GIF"
 * text, images icon with count, then live text. Setters only store state, and each draw reads it.
 * reset() clears the tag state but leaves showShadow and hideBackground unchanged.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class TaggedImageView extends ImageView {
    private boolean isGif;
    private boolean isVideo;
    private boolean hasImages;
    private boolean hideBackground;
    public int imagesCount;
    private String videoLength;
    private String liveText;
    private boolean showShadow;
    private int onePx = DisplayUtils.dpToPx(1.0F);

    public TaggedImageView(Context context) {
        super(context);
    }

    public TaggedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaggedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * This also sets hasImages, which only reset() clears; a count of zero or less draws
     * the images icon with no number.
     */
    public void setImagesCount(int count) {
        this.hasImages = true;
        this.imagesCount = count;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Nothing is overlaid until layout has given the view a width.
        if (getWidth() > 0) {
            // The gradient is drawn first, so any tag sits on top of it.
            if (showShadow) {
                drawGradient(canvas);
            }
            if (isVideo) {
                drawIconTag(canvas, videoLength, R.drawable.ic_tag_video);
            } else if (isGif) {
                drawTextTag(canvas, "GIF");
            } else if (hasImages) {
                if (imagesCount > 0) {
                    drawIconTag(canvas, String.valueOf(imagesCount), R.drawable.ic_tag_images);
                } else {
                    drawIconTag(canvas, "", R.drawable.ic_tag_images);
                }
            } else {
                if (!TextUtils.isEmpty(liveText)) {
                    drawTextTag(canvas, liveText);
                }
            }
        }
    }

    /**
     * Draws a box flush with the bottom-right corner: 18 dp high and as wide as the text plus 5 dp
     * on each side. Example at density 2: text 20 px wide gives a 40 px box with left = width -
     * 40. The baseline sits at top + (descent - ascent).
     */
    private void drawTextTag(Canvas canvas, String text) {
        Paint textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);    //抗锯齿
        int fontSize = DisplayUtils.dpToPx(12.0F);
        textPaint.setTextSize(fontSize);

        int marginX = DisplayUtils.dpToPx(5.0F);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int fontHeight = (int) (fm.descent - fm.ascent);// 文字的高度
        int textWidth = (int) textPaint.measureText(text);

        int itemWidth = marginX + marginX + textWidth;
        int itemHeight = DisplayUtils.dpToPx(18.0F);
        int left = this.getWidth() - itemWidth;
        int top = this.getHeight() - itemHeight;
        int right = this.getWidth();
        int bottom = this.getHeight();

        Drawable drawable = getResources().getDrawable(R.drawable.bg_image_tag);
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);

        canvas.drawText(text, left + marginX, top + fontHeight, textPaint);
    }

    /**
     * Box width is text width + 10 dp + the icon's intrinsic width, right-aligned and 18 dp high.
     * The icon starts 5 dp in from the box's left edge. Non-video text starts at left + 6 dp +
     * iconWidth, 1 dp past the icon's right edge.
     */
    private void drawIconTag(Canvas canvas, String text, int icon) {
        Paint textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);    //抗锯齿
        textPaint.setTextSize(DisplayUtils.dpToPx(11.0F));
        float textWidth = textPaint.measureText(text);

        Drawable drawable = getResources().getDrawable(icon);
        int iconWidth = drawable.getIntrinsicWidth();
        int iconHeight = drawable.getIntrinsicHeight();
        int itemWidth = (int) (textWidth + (DisplayUtils.dpToPx(10.0F) + iconWidth));
        int itemHeight = DisplayUtils.dpToPx(18.0F);
        int left = this.getWidth() - itemWidth;
        int top = this.getHeight() - itemHeight;
        int right = this.getWidth();
        int bottom = this.getHeight();

        // hideBackground suppresses both the background and the icon, so only the text is drawn.
        if (!hideBackground) {
            Drawable bgDrawable = getResources().getDrawable(R.drawable.bg_image_tag);
            bgDrawable.setBounds(left, top, right, bottom);
            bgDrawable.draw(canvas);
        }

        // Centers the icon vertically. Example: box 36 px and icon 24 px gives an offset of 6, so
        // the icon spans top + 6 to bottom - 6.
        int iconTopOffset = (itemHeight - iconHeight) / 2;
        drawable.setBounds(left + DisplayUtils.dpToPx(5.0F), top + iconTopOffset, left + DisplayUtils.dpToPx(5.0F) + iconWidth, bottom - iconTopOffset);
        if (!hideBackground) {
            drawable.draw(canvas);
        }

        int marginX = DisplayUtils.dpToPx(5.0F);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int fontHeight = (int) (fm.descent - fm.ascent);// 文字的高度

        if (isVideo) {
            // Video text gets a 3 dp dark shadow. It starts 4 dp to the left of iconWidth and sits
            // 6 dp higher than the non-video baseline.
            textPaint.setShadowLayer(DisplayUtils.dpToPx(3.0F), 0, 0, Color.parseColor("#66000000"));
            canvas.drawText(text, left + DisplayUtils.dpToPx(-4.0F) + iconWidth, top + fontHeight + DisplayUtils.dpToPx(-6.0F), textPaint);
            textPaint.clearShadowLayer();
        } else {
            canvas.drawText(text, left + DisplayUtils.dpToPx(6.0F) + iconWidth, top + fontHeight, textPaint);
        }
    }

    private void drawGradient(Canvas canvas) {
        Drawable drawable = getResources().getDrawable(R.drawable.bg_feed_video_gradient);
        // Covers the bottom 30 dp across the full width.
        drawable.setBounds(0, getHeight() - DisplayUtils.dpToPx(30.0F), getWidth(), getHeight());
        drawable.draw(canvas);
    }

    public void setVideoLength(String length) {
        videoLength = length;
    }

    /**
     * hideBg stays in effect across binds; neither the one-argument overload nor reset() clears
     * it.
     */
    public void setVideoLength(String length, boolean hideBg) {
        videoLength = length;
        hideBackground = hideBg;
    }

    public void setLive(String text) {
        liveText = text;
    }

    public void setShadow(boolean shadow) {
        showShadow = shadow;
    }

    /**
     * The empty strings make the live tag skip drawing, because of the isEmpty check. An empty
     * video length still draws the video icon.
     */
    public void reset() {
        isVideo = false;
        isGif = false;
        hasImages = false;
        imagesCount = 0;
        videoLength = "";
        liveText = "";
    }
}
