/*
 * Holds one hot search word and whether its count went up or down compared with an earlier count.
 */
package com.sina.app.weiboheadline.ui.model;

import com.sina.app.weiboheadline.log.LogPrinter;

/**
 * 热词的bean类
 */
public class HotWord {
    private static final String TAG = "HotWord";
    public String flag;
    public String index;
    public String word;
    public String num;

    /**
     * New words count as rising until refreshTrendType runs.
     */
    public int trendType = TREND_TYPE_INCREASE;
    public static final int TREND_TYPE_INCREASE = 1;
    public static final int TREND_TYPE_DECREASE = 2;

    /**
     * Compares the parsed num with prevNum. If parsing fails, the values stay 0; a bad num skips
     * parsing prevNum, so both are 0 and the trend becomes increase. For example, num "80" with
     * prevNum "100" gives decrease, and equal counts give increase.
     */
    public void refreshTrendType(String prevNum) {
        int curIntgoralNum = 0;
        int curNum = 0;
        try {
            curIntgoralNum = Integer.parseInt(num);
            curNum = Integer.parseInt(prevNum);
        } catch (NumberFormatException e) {
            LogPrinter.logError(TAG, "");
        }
        if (curIntgoralNum < curNum) {
            trendType = TREND_TYPE_DECREASE;
        } else {
            trendType = TREND_TYPE_INCREASE;
        }
    }

    public String optWord() {
        return word == null ? "" : word;
    }

    public boolean isTrendIncrease() {
        return trendType == TREND_TYPE_INCREASE ? true : false;
    }


    @Override
    public String toString() {
        return "HotWord{" +
                "word='" + word + '\'' +
                ", num='" + num + '\'' +
                '}';
    }

}
