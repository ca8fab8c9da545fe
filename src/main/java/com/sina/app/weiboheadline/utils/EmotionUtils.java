/*
 * Turns emoticon codes and emoji within a range of a Spannable into inline image spans. Each
 * public entry point runs emotionContent, which finds bracketed names and looks them up in
 * EmoticonTable.emoticonResByName, then emojiContent, which scans chars and looks code points up
 * in EmoticonTable.emojiResByCodePoint; the two name variants also colour the start of the text.
 * getImageSpan builds a square drawable that draws vertically centred in its line. Only table
 * entries above 0 get a span, so unknown codes stay as text.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.sina.app.weiboheadline.R;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtils {

	private static Pattern emotionPattern;
	public static final int NOT_EMOJI = 1;
	public static final int UCS16_EMOJI = 2;
	public static final int UCS32_EMOJI = 3;
	public static final int DEFAULT_EMOTION_HEIGHT = -1;
	/**
	 * Must stay in ascending order, since checkEmoji searches it with Arrays.binarySearch.
	 */
	private static final char[] UCS_2_EMOJI = { 0x2600, 0x2601, 0x2614, 0x2615,
			0x26A1, 0x26BD, 0x270A, 0x270C, 0x2764 };

	public static Pattern getEmotionPattern() {
		if (emotionPattern == null) {
			// Non-greedy, so "[a][b]" gives two matches with group 1 the name without brackets;
			// whitespace inside the brackets prevents a match.
			emotionPattern = Pattern.compile("\\[(\\S+?)\\]");
		}
		return emotionPattern;
	}

	/**
	 * 处理feed名字的表情，长度单独计算
	 * 
	 * @param ctx
	 * @param str
	 * @param begin
	 * @param count
	 * @param drawHeight
	 * @param name_count
	 *            名字长度
	 */
	public static void faceableNameAndContent(Context ctx, Spannable str,
			int begin, int count, int name_count, int drawHeight) {
		emotionContent(ctx, str, begin, count, drawHeight);
		emojiContent(ctx, str, begin, count, drawHeight);
		// Colours indices 0 through name_count inclusive; with name_count 4 the span covers chars
		// 0 to 4, five in all, and EXCLUSIVE_INCLUSIVE extends it to text inserted at its end.
		str.setSpan(new ForegroundColorSpan(0xFFFF8400), 0, name_count + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	/**
	 * 处理feed名字的表情
	 * 
	 * @param ctx
	 * @param str
	 * @param begin
	 * @param count
	 * @param drawHeight
	 */
	public static void setFaceableName(Context ctx, Spannable str, int begin,
			int count, int drawHeight) {
		emotionContent(ctx, str, begin, count, drawHeight);
		emojiContent(ctx, str, begin, count, drawHeight);
		// The colour runs from 0 to count, not from begin.
		str.setSpan(new ForegroundColorSpan(0xFFFF8400), 0, count,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	/**
	 * 处理feed内容的表情
	 * 
	 * @param ctx
	 * @param str
	 * @param begin
	 * @param count
	 * @param drawHeight
	 */
	public static void faceableContent(Context ctx, Spannable str, int begin,
			int count, int drawHeight) {
		emotionContent(ctx, str, begin, count, drawHeight);
		emojiContent(ctx, str, begin, count, drawHeight);
	}

	/**
	 * 处理微博表情
	 * 
	 * @param ctx
	 * @param str
	 * @param begine
	 * @param count
	 * @param drawHeight
	 */
	private static void emotionContent(Context ctx, Spannable str, int begine,
			int count, int drawHeight) {
		// Matching runs on the sub-range, so match offsets are relative to it and begine is added
		// back when the span is set.
		Spannable subStr = (Spannable) str.subSequence(begine, begine + count);

		Matcher matcher = getEmotionPattern().matcher(subStr);
		while (matcher.find()) {
			// handle emotion
			int start = matcher.start();
			int end = matcher.end();
			Integer drawableSrc = EmoticonTable.emoticonResByName
					.get(matcher.group(1));
			if (drawableSrc != null && drawableSrc > 0) {
				ImageSpan imageSpan = getImageSpan(ctx, drawableSrc,
						drawHeight);
				str.setSpan(imageSpan, begine + start, begine + end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * 处理emoji表情
	 * 
	 * @param ctx
	 * @param str
	 * @param begin
	 * @param count
	 * @param drawHeight
	 */
	private static void emojiContent(Context ctx, Spannable str, int begin,
			int count, int drawHeight) {
		for (int i = begin; i < begin + count; i++) {
			// checkEmoji sees one UTF-16 char at a time; a surrogate marks a supplementary code
			// point whose two chars are handled together below.
			int emojiFlag = checkEmoji(str.charAt(i));
			if (emojiFlag == NOT_EMOJI) {
				continue;
			}

			if (emojiFlag == UCS16_EMOJI) {
				// UCS-2 emoji pass DEFAULT_EMOTION_HEIGHT, so their size comes from the dimension
				// resource, whatever drawHeight was given.
				checkAndInsertEmojiUCS16(ctx, str, str.charAt(i), i,
						DEFAULT_EMOTION_HEIGHT);
				continue;
			}

			if (emojiFlag == UCS32_EMOJI) {
				// Combines the high surrogate at i with the following char; the span then covers
				// Character.charCount chars, 2 for a supplementary code point.
				int codePoint = Character.codePointAt(str, i);
				Integer drawableSrc = EmoticonTable.emojiResByCodePoint
						.get(codePoint);
				if (drawableSrc != null && drawableSrc > 0) {
					ImageSpan imageSpan = getImageSpan(ctx, drawableSrc,
							drawHeight);
					str.setSpan(imageSpan, i,
							i + Character.charCount(codePoint),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Skips the low surrogate just read, so it isn't examined as a second UCS32 char.
				i++;
			}
		}
	}

	// 对图片进行处理
	private static ImageSpan getImageSpan(Context ctx, int drawableSrc,
			int drawHeight) {
		if (drawHeight == DEFAULT_EMOTION_HEIGHT) {
			drawHeight = ctx.getResources().getDimensionPixelSize(
					R.dimen.timeline_mblog_emotion_height);
		}
		Drawable drawable = ctx.getResources().getDrawable(drawableSrc);
		// Width equals height, so each image is a square drawHeight pixels on a side.
		drawable.setBounds(0, 0, drawHeight, drawHeight);
		ImageSpan imageSpan = new ImageSpan(drawable) {
			// 使emoj表情能够居中显示
			@Override
			public void draw(Canvas canvas, CharSequence text, int start,
					int end, float x, int top, int y, int bottom, Paint paint) {
				Drawable b = getDrawable();
				canvas.save();
				// Centres the drawable in the line box: with top 0, bottom 40 and a 30-pixel
				// drawable, transY is 0 + (40 - 30) / 2 = 5.
				int transY = top
						+ (bottom - top - b.getBounds().bottom)
						/ 2;
				canvas.translate(x, transY);
				b.draw(canvas);
				canvas.restore();
			}
		};
		return imageSpan;
	}

	public static int checkEmoji(char codePoint) {
		// Any surrogate, high or low, counts as UCS32 without a table check; the emoji table
		// lookup happens later in emojiContent.
		if (codePoint >= 0xD800 && codePoint <= 0xDFFF) {
			return UCS32_EMOJI;
		}

		// binarySearch returns a negative value when the char is absent, so a result above -1
		// means it is in the list.
		if (Arrays.binarySearch(UCS_2_EMOJI, codePoint) > -1) {
			return UCS16_EMOJI;
		}

		return NOT_EMOJI;
	}

	public static void checkAndInsertEmojiUCS16(Context ctx, Spannable str,
			char c, int index, int emotionHeight) {
		int codePoint = c;
		Integer drawableSrc = EmoticonTable.emojiResByCodePoint
				.get(codePoint);
		if (drawableSrc != null && drawableSrc > 0) {
			ImageSpan imageSpan = getImageSpan(ctx, drawableSrc, emotionHeight);
			str.setSpan(imageSpan, index,
					index + Character.charCount(codePoint),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
