/*
 * Span that adds a fixed number of pixels below each line it covers. It enlarges bottom and
 * descent and leaves ascent alone, so the extra space falls under the text and does not push it
 * down.
 */
package com.sina.app.weiboheadline.video.span;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Filename: LineHeightPadding.java
 * <p>
 * Description:行间距
 */

public class LineHeightPadding implements LineHeightSpan {

	private final int extraPadding;

	public LineHeightPadding(int padding) {
		extraPadding = padding;
	}

	@Override
	public void chooseHeight(CharSequence text, int start, int end,
						int spanstartv, int v, Paint.FontMetricsInt fm) {
		fm.bottom += extraPadding;
		fm.descent += extraPadding;
	}
}
