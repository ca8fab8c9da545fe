package com.sina.common.util;

/**
 * 把计数格式化为数字与单位：不足一万原样显示，一万以上以“万”、一亿以上以“亿”为单位，保留一位小数（截断）。
 */
public class NumberFormatter {

    public static class FormattedNumber {
        public String number;
        public String unit;

        FormattedNumber(String number, String unit) {
            this.number = number;
            this.unit = unit;
        }
    }

    public static FormattedNumber format(long count) {
        if (count < 10000L) {
            return new FormattedNumber(String.valueOf(count), "");
        } else if (count < 100000000L) {
            return new FormattedNumber(oneDecimal(count, 10000L), "万");
        } else {
            return new FormattedNumber(oneDecimal(count, 100000000L), "亿");
        }
    }

    private static String oneDecimal(long count, long base) {
        long tenths = count / (base / 10);
        return (tenths / 10) + "." + (tenths % 10);
    }
}
