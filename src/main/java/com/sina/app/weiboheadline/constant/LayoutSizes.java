/*
 * Square image sizes, 76dp small and 115dp large, are converted to pixels once at class
 * initialization, so later display changes are not reflected.
 */
package com.sina.app.weiboheadline.constant;

import com.sina.app.weiboheadline.utils.DisplayUtils;

public class LayoutSizes {
    public static final int smallImageWidth = DisplayUtils.dpToPx(76.0F);  //小图宽度为76
    public static final int smallImageHeight = DisplayUtils.dpToPx(76.0F);  //小图高度为76
    public static final int largeImageWidth = DisplayUtils.dpToPx(115.0F);  //大图宽度为115
    public static final int largeImageHeight = DisplayUtils.dpToPx(115.0F);  //大图高度为115
}
