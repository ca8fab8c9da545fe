/*
 * Replaces emoticon text inside a range of a Spannable with image spans, in place.
 * replaceEmoticons runs two passes over the same range: bracketed names such as "[a]" are looked
 * up in EmoticonTable.emoticonResByName, then single emoji chars and surrogate pairs are looked up
 * by code point in emojiResByCodePoint. Each hit gets a square VerticalCenterImageSpan from
 * createEmoticonSpan; text with no table entry is left as it is.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.view.VerticalCenterImageSpan;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonUtils {

    private static Pattern emoticonPattern;
    /**
     * Must stay in ascending order, because getCharType finds entries with Arrays.binarySearch.
     */
    private final static char[] emojiCodePoints = new char[] {
            (char)0x2600, (char)0x2601, (char)0x2614, (char)0x2615, (char)0x26a1, (char)0x26bd,
            (char)0x270a, (char)0x270c, (char)0x2764
    };

    public static Pattern getEmoticonPattern() {
        if (emoticonPattern == null) {
            // Non-greedy and whitespace-free, so "[a][b]" yields the names "a" and "b", while "[a
            // b]" does not match.
            emoticonPattern = Pattern.compile("\\[(\\S+?)\\]");
        }
        return emoticonPattern;
    }

    public static void replaceEmoticons(Context context, Spannable text, int start, int length, int height) {

        replaceBracketEmoticons(context, text, start, length, height);

        replaceEmojiChars(context, text, start, length, height);
    }

    private static void replaceBracketEmoticons(Context context, Spannable text, int start, int length, int height) {
        // Matches on a sub-sequence, so match offsets are relative and start is added back when
        // the span is set on the full text.
        Spannable spannable = (Spannable) text.subSequence(start, start + length);
        Pattern pattern = getEmoticonPattern();
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            int begin = matcher.start();
            int end = matcher.end();
            String emotionString = matcher.group(1);
            Integer emotionId = EmoticonTable.emoticonResByName.get(emotionString);
            if (emotionId != null && emotionId > 0) {
                ImageSpan emoticonSpan = createEmoticonSpan(context, emotionId, height);
                text.setSpan(emoticonSpan, start + begin, start + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void replaceEmojiChars(Context context, Spannable text, int start, int length, int height) {
        for (int i = start; i < start + length; i++) {
            // NOT_EMOJI is ordinary text. UCS16_EMOJI is a single-char symbol from emojiCodePoints.
            // UCS32_EMOJI is a surrogate, read together with the following char as one code point.
            int type = getCharType(text.charAt(i));
            if (type == EmotionUtils.NOT_EMOJI) {
                continue;
            } else if (type == EmotionUtils.UCS16_EMOJI) {
                // Listed single-char symbols are sized with DEFAULT_EMOTION_HEIGHT, so they take
                // the dimen resource height rather than the height argument.
                replaceEmojiChar(context, text, text.charAt(i), i, EmotionUtils.DEFAULT_EMOTION_HEIGHT);
            } else {
                int codePoint = Character.codePointAt(text, i);
                Integer resId = EmoticonTable.emojiResByCodePoint.get(codePoint);
                if (resId != null && resId > 0) {
                    ImageSpan emoticonSpan = createEmoticonSpan(context, resId, height);
                    int len = Character.charCount(codePoint);
                    text.setSpan(emoticonSpan, i, i + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Skips the second half of the pair just read as one code point.
                i++;
            }

        }
    }

    private static ImageSpan createEmoticonSpan(Context context, int emotionId, int height) {
        // DEFAULT_EMOTION_HEIGHT acts as a marker for the timeline emotion dimen; the drawable is
        // bounded to a height-by-height square.
        if (height == EmotionUtils.DEFAULT_EMOTION_HEIGHT) {
            height =
                    context.getResources().getDimensionPixelSize(R.dimen.timeline_mblog_emotion_height);
        }
        Drawable drawable = context.getResources().getDrawable(emotionId);
        drawable.setBounds(0, 0, height, height);
        return new VerticalCenterImageSpan(drawable);
    }

    /**
     * Returns UCS32_EMOJI for any UTF-16 surrogate, UCS16_EMOJI for a listed symbol, and NOT_EMOJI
     * otherwise.
     */
    public static int getCharType(char c0) {
        if (c0 >= 0xD800 && c0 <= 0xDFFF) {
            return EmotionUtils.UCS32_EMOJI;
        } else if (Arrays.binarySearch(emojiCodePoints, c0) > -1) {
            return EmotionUtils.UCS16_EMOJI;
        } else {
            return EmotionUtils.NOT_EMOJI;
        }

    }

    public static void replaceEmojiChar(Context context, Spannable text, char c, int start, int height) {
        Integer resId = EmoticonTable.emojiResByCodePoint.get((int)c);
        if (resId != null && resId > 0) {
            ImageSpan emoticonSpan = createEmoticonSpan(context, resId, height);
            // A char is always a single UTF-16 unit, so len is 1.
            int len = Character.charCount(c);
            text.setSpan(emoticonSpan, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
