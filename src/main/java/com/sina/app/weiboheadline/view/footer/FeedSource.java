/*
 * Cleans a feed source label for display: a literal "null", ignoring case and spaces, becomes
 * empty before truncation.
 */
package com.sina.app.weiboheadline.view.footer;

import com.sina.app.weiboheadline.utils.StringUtils;

public class FeedSource {
    public static String getSourceText(int card_source , String source) {
        if (source != null && source.trim().equalsIgnoreCase("null")) {
            source ="";
        }
        return StringUtils.truncateWithEllipsis(source,7,"未知来源");
    }

}
