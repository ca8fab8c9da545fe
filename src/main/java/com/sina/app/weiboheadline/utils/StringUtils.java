/*
 * Text helpers for width-based truncation and measuring, null-safe string defaults, and conversion
 * between lists and comma-joined strings. The width routines count some characters as one unit and
 * others as two, each with its own rule for which is which.
 */
package com.sina.app.weiboheadline.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StringUtils {

    /**
     * The budget is contentWidth*2 units, with printable ASCII costing 1 and anything else 2. On
     * overflow U+2026 is appended and the loop stops. Example: contentWidth 2 gives 4 units, so
     * abcde becomes abcd…. The ellipsis argument is returned only for null or empty input.
     */
    public static String truncateWithEllipsis(final String message, final int contentWidth,
                                              final String ellipsis) {
        String outputMessage = ellipsis;
        if (!TextUtils.isEmpty(message)) {
            StringBuilder builder = new StringBuilder();
            int len = message.length();
            int count = 0;
            for (int i = 0; i < len; i++) {
                int asciiCode = charToInt(message.charAt(i));
                if (asciiCode > 31 && asciiCode < 127) {
                    // is normal ASCII
                    count++;
                } else {
                    count += 2;
                }
                if (count > contentWidth * 2) {
                    builder.append("\u2026");
                    break;
                }
                builder.append(message.charAt(i));
            }
            outputMessage = builder.toString();
        }
        return outputMessage;
    }

    public static int charToInt(char c) {
        return (int) c;
    }

    public static boolean isPrintableAscii(String s) {
        for (int i = 0; i < s.length(); i++) {
            int c = charToInt(s.charAt(i));
            if (c < 32 || c > 126) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String nonNullString(CharSequence str) {
        return TextUtils.isEmpty(str) ? "" : str.toString();
    }

    /**
     * Null returns null and an empty list returns an empty string. Items are not escaped, so an
     * item containing a comma splits in two when read back.
     */
    public static String joinWithComma(List<String> items) {
        if (items == null) {
            return null;
        }
        StringBuilder cats = new StringBuilder();
        Iterator<String> iterator = items.iterator();
        boolean first = true;
        while (iterator.hasNext()) {
            String item = iterator.next();
            if (!first) {
                cats.append(",");
            } else {
                first = false;
            }
            cats.append(item);
        }
        return cats.toString();
    }

    /**
     * String.split drops trailing empty strings, so a,b,, gives [a, b], while an empty input gives
     * one empty element.
     */
    public static ArrayList<String> splitComma(String items) {
        ArrayList<String> list = new ArrayList<String>();
        String[] split = items.split(",");
        Collections.addAll(list, split);
        return list;
    }

    /**
     * Every char outside 0x00–0xFF is replaced by two asterisks, so ab中 measures 4.
     */
    public static int getDisplayWidth(String content) {
        return content.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    /**
     * Keeps a prefix of at most 8 units, with code points 0–255 counting 1 and others 2. A
     * two-unit character that would reach 9 is left out. Example: abc中文字 gives abc中文 (3, 5, 7,
     * then stop).
     */
    public static String truncateByWidth(String input) {
        StringBuilder builder = new StringBuilder();
        int subLen = 0;
        int realLen = 0;
        while (subLen < input.length() && realLen != 8) {
            int ch = Character.codePointAt(input, subLen);
            if (ch >= 0 && ch <= 255) {
                realLen++;
            } else {
                if (realLen == 7) {
                    break;
                }
                realLen += 2;
            }
            builder.append(input.charAt(subLen));
            subLen++;
        }
        return builder.toString();
    }

    /**
     * A char counts 1 when its default-charset encoding is 3 bytes, which under UTF-8 means U+0800
     * to U+FFFF, and 0.5 otherwise; so a中 weighs 1.5.
     */
    public static float getCharWeight(String text) {
        float length = 0f;
        for (int i = 0; i < text.length(); i++) {
            String str = String.valueOf(text.charAt(i));
            if (str.getBytes().length == 3) {
                length += 1f;
            } else {
                length += 0.5f;
            }
        }
        return length;
    }

    public static String notNull(String str) {
        return nullToEmpty(str);
    }

    public static ArrayList<String> splitToList(String items) {
        return splitComma(items);
    }
}
