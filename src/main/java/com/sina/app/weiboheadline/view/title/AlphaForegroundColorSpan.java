/*
 * A foreground color span whose drawn alpha comes from a 0-to-1 fraction set at run time, while
 * red, green and blue stay those of the constructor color.
 */
package com.sina.app.weiboheadline.view.title;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class AlphaForegroundColorSpan extends ForegroundColorSpan {
	
	/**
	 * Defaults to 0, so text is drawn fully transparent until setAlpha is called.
	 */
	private float alpha;
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
        dest.writeFloat(alpha);
    }

	public AlphaForegroundColorSpan(int color) {
		super(color);
	}
	
	public void updateDrawState(TextPaint ds) {
        ds.setColor(computeAlphaColor());
    }
	
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	private int computeAlphaColor()
	{
		int originalColor = getForegroundColor();
		// Truncates to a byte, so 0.5 gives 127; the original color's own alpha is discarded.
		int alphaColor = (int) (alpha * 255);
		int blue = Color.blue(originalColor);
		int red = Color.red(originalColor);
		int green = Color.green(originalColor);
		return Color.argb(alphaColor, red, green, blue);
	}

}
