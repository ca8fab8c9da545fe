/*
 * Static helpers for display text and session data: counts shortened with 万 or 亿, user-agent
 * strings built from Build fields, image labels drawn before or after a title, deleting an image
 * span at the cursor, and sorting comment article ids. Many methods only forward to CommonUtils.
 * Shared state lives in statics: appContext supplies resources for the label images, and
 * saveOauthToken fills BaseConfig.uid, token and expireTime, which hasUserCredentials later reads.
 * The label spans size themselves with DisplayUtils.dpToPx, so BaseConfig.displayMetrics must be
 * set before they are drawn.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.location.LocationInfoUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.login.WeiboTokenStore;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;

import java.util.ArrayList;

public class CommonUtils2 {

    /**
     * Captured once when the class is first loaded; the label methods load their drawables through
     * it.
     */
    public static Context appContext = HeadlineApplication.getInstance();

    /**
     * Counts below 10000 are shown in full; 10000 to 99999 show only the leading digit plus 万, so
     * 45678 gives "4万". Any other count yields an empty string.
     */
    public static String formatCountShort(long count) {
        String value = "";
        if (count < 10000) {
            value = String.valueOf(count);
        } else if (count >= 10000 && count < 100000) {
            value = String.valueOf(count).charAt(0) + "万";
        }
        return value;
    }

    /**
     * Counts of 10000 and above are divided by 10000 and truncated, so 123456 gives "12万". Negative
     * counts are printed as they are.
     */
    public static String formatCountWan(long count) {
        String value = "";
        if (count < 10000) {
            value = String.valueOf(count);
        } else if (count >= 10000) {
            value = String.valueOf(count / 10000) + "万";
        }
        return value;
    }

    public static String getLocalIpAddress() {
        return CommonUtils.getLocalIpAddress();
    }

    /**
     * 服务器返回的 JSON 非空且有内容
     */
    public static boolean isValidJson(JSONObject json) {
        return json != null && json.length() > 0;
    }

    public static boolean isNotEmpty(final Object obj) {
        return CommonUtils.isNotEmpty(obj);
    }

    public static void showShortToast(String msg) {
        CommonUtils.noOp(msg);
    }

    public static void showLongToast(String msg) {
        CommonUtils.showToast(msg);
    }

    /**
     * Copies the stored token's uid, token and expiry into BaseConfig, the fields
     * hasUserCredentials tests.
     */
    public static void saveOauthToken(Context context) {
        Oauth2AccessToken token = WeiboTokenStore.loadToken(context);
        BaseConfig.uid = token.getUid();
        BaseConfig.token = token.getToken();
        BaseConfig.expireTime = token.getExpiresTime();
    }

    /**
     * Builds "<manufacturer>-<model>__weibo__<version>__android__android<release>"; whitespace
     * runs in the version name become single underscores, so "a  b" gives "a_b", and any exception
     * while reading it puts "unknown" in that slot.
     */
    public static String getUserAgent() {
        final StringBuilder ret = new StringBuilder();
        ret.append(Build.MANUFACTURER).append("-").append(Build.MODEL);
        ret.append("__").append("weibo").append("__");
        try {
            final String appVersionName = AppInfoUtils.getAppVersionName();
            ret.append(appVersionName.replaceAll("\\s+", "_"));
        } catch (final Exception e) {
            ret.append("unknown");
        }
        ret.append("__").append("android").append("__android").append(Build.VERSION.RELEASE);
        return ret.toString();
    }

    /**
     * Same layout as getUserAgent but wrapped in "Weiboheadlines(...)", with "weiboheadlines" as
     * the app tag and the location info from LocationInfoUtils in the middle slot; a failure,
     * including a null result reaching replaceAll, is logged and replaced by "unknown".
     */
    public static String getUserAgentWithLoc(Context context) {
        final StringBuilder ret = new StringBuilder();
        ret.append("Weiboheadlines(");
        ret.append(Build.MANUFACTURER).append("-").append(Build.MODEL);
        ret.append("__").append("weiboheadlines").append("__");
        try {
            final String appVersionName = LocationInfoUtils.getLocationInfo(context);
            ret.append(appVersionName.replaceAll("\\s+", "_"));
        } catch (final Exception e) {
            LogPrinter.logError("CommonUtils", "捕获异常", e);
            ret.append("unknown");
        }
        ret.append("__").append("android").append("__android").append(Build.VERSION.RELEASE);
        ret.append(")");
        return ret.toString();
    }

    /**
     * Backspace handling for text containing image spans: if some ImageSpan overlapping
     * 0..selEndIndex ends exactly at the cursor, its whole range is removed; otherwise one char
     * before the cursor is. For "ab" plus a span over 2..7 with the cursor at 7, chars 2..7 go and
     * "ab" remains. The one-char path needs selEndIndex of at least 1.
     */
    public static Editable deleteImageSpanBefore(Editable s, int selEndIndex) {
        int end = 0;
        ImageSpan[] willDeleteSpans = s
                .getSpans(0, selEndIndex, ImageSpan.class);
        ImageSpan willDeleteSpan = null;
        if (willDeleteSpans.length > 0) {
            // Scans from the last returned span backwards and stops at the first whose end equals
            // the cursor; if none does, end keeps the end of the last span checked, the first in
            // the array.
            for (int i = willDeleteSpans.length - 1; i >= 0; i--) {
                willDeleteSpan = willDeleteSpans[i];
                end = s.getSpanEnd(willDeleteSpan);
                if (end == selEndIndex) {
                    break;
                }
            }
            // a span ending at the cursor is deleted as a whole
            if (end == selEndIndex) {
                s.delete(s.getSpanStart(willDeleteSpan), end);
            } else {
                s.delete(selEndIndex - 1, selEndIndex);
            }
        } else {
            s.delete(selEndIndex - 1, selEndIndex);
        }
        return s;
    }

    /**
     * Parses each comment's article id through its string form into a Long, then selection-sorts
     * ascending in place: each pass finds the smallest remaining value and swaps it into slot i.
     * For 30, 10, 20 the passes give 10, 30, 20 then 10, 20, 30. An empty list returns an empty
     * array.
     */
    public static Long[] sortArticleIds(ArrayList<Comment> listComments) {
        Long[] articleIds = new Long[listComments.size()];
        for(int i=0;i<listComments.size();i++){
            articleIds[i] = Long.parseLong(listComments.get(i).getArticleId()+"");
        }
        for(int i = 0; i< articleIds.length; i++) {
            long temp = articleIds[i];
            int m = i;
            for (int j = i + 1; j < articleIds.length; j ++ ) {
                if (articleIds[j] < temp) {
                    temp = articleIds[j];
                    m = j;
                }
            }
            // if m changed, then change value
            articleIds[m] = articleIds[i];
            // at last put temp (the one smaller) into the position
            articleIds[i] = temp;
        }
        return articleIds;
    }

    /**
     * 标题前添加图片
     *
     * @param label 标题
     * @return spannable 标题
     */
    public static SpannableString prependLabelImage(int drawable, String label) {

        // Prefixes the label with the "[label]" placeholder, adding a space unless the label
        // starts with "【", and covers those seven chars with an image span; on any exception, such
        // as a missing drawable resource, the error is logged and the plain label is returned.
        SpannableString spannable;

        try {

            String labelName;

            if (label.startsWith("【")) {
                labelName = "";
            } else {
                labelName = " ";
            }
            spannable = new SpannableString(
                    "[label]" + labelName + label);


            // 取出图片资源
            Drawable d = appContext.getResources().getDrawable(drawable);
            // 设置图片的大小
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            // draw is overridden to center the image vertically in the line plus 1dp: with top 0,
            // bottom 60, a 40px-high image and density 3, transY = (60 - 40) / 2 + 0 + 3 = 13.
            spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start,
                                 int end, float x, int top, int y, int bottom, Paint paint) {
                    Drawable b = getDrawable();
                    canvas.save();
                    int transY = 0;
                    transY = ((bottom - top) - b.getBounds().bottom) / 2
                            + top + DisplayUtils.dpToPx(1);
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }
            }, 0, "[label]".length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            LogPrinter.logError("CommonUtils", "添加图片标签异常", e);
            spannable = new SpannableString(label);
        }
        return spannable;
    }

    /**
     * 标题后添加图片
     *
     * @param label 标题
     * @return spannable 标题
     */
    public static SpannableString appendLabelImage(int drawable, String label) {

        // Appends " [label]" after the label and puts the image span over those last seven chars,
        // so a space always separates text and image; exceptions fall back to the plain label as
        // in prependLabelImage.
        SpannableString spannable;

        try {
            spannable = new SpannableString(label + " [label]");

            // 取出图片资源
            Drawable d = appContext.getResources().getDrawable(drawable);
            assert d != null;
            // 设置图片的大小
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            // Same vertical centering as prependLabelImage; the span range is computed from the
            // final length.
            spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE) {
                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text, int start,
                                 int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                    Drawable b = getDrawable();
                    canvas.save();
                    int transY = 0;
                    transY = ((bottom - top) - b.getBounds().bottom) / 2
                            + top + DisplayUtils.dpToPx(1);
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }
            }, spannable.length()
                    - "[label]".length(),
                    spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            LogPrinter.logError("CommonUtils", "添加图片标签异常", e);
            spannable = new SpannableString(label);
        }
        return spannable;
    }

    public static SchemeMap parseScheme(String url) {
        return CommonUtils.parseScheme(url);
    }

    /**
     * Reads the statics saveOauthToken fills; both uid and token must be non-empty.
     */
    public static boolean hasUserCredentials() {
        return !TextUtils.isEmpty(BaseConfig.uid) && !TextUtils.isEmpty(BaseConfig.token);
    }

    /**
     * Zero and negative counts give an empty string; 1 to 9999 are shown in full, then truncated
     * units: 56789 gives "5万" and 123456789 gives "1亿".
     */
    public static String formatCount(int count) {
        String value = "";
        if (count == 0) {
            value = "";
        } else if (count > 0 && count < 10000) {
            value = String.valueOf(count);
        } else if (count >= 10000 && count < 100000000) {
            value = count / 10000 + "万";
        } else if (100000000 <= count) {
            value = count / 100000000 + "亿";
        }
        return value;
    }

    public static float measureText(float textSize, String text) {
        return CommonUtils.measureTextWidth(textSize, text);
    }

    public static boolean isEmpty(Object obj) {
        return CommonUtils.isEmpty2(obj);
    }

    public static void initAppSettings(Context context) {
        CommonUtils.resetSession(context);
    }

    public static String getUserAgentWithLocation(Context context) {
        return getUserAgentWithLoc(context);
    }
}
