/*
 * An ImageView that fades its image and its background together to one alpha.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {
    private Drawable drawable;
    private Drawable background;

	public AlphaImageView(Context context) {
		super(context);
	}

	public AlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Both drawables are captured on the first call and reused after that, so drawables set later
	 * are not faded. Both must exist at that first call. The alpha uses Drawable's 0–255 range.
	 */
	public void applyAlpha(int alpha){
        if (background == null) {
            background = getBackground();
        }
        if (drawable == null) {
            drawable = getDrawable();
        }
        drawable.setAlpha(alpha);
        background.setAlpha(alpha);
	}
}
