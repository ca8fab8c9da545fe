package com.sina.app.weiboheadline.mainfeed.slidingtab;

import com.sina.app.weiboheadline.utils.DisplayUtils;

/**
 * Sizes shared by the tab views.
 */
class TabStyle {
    /**
     * Height of the indicator strip under the selected tab: 2dp, as the tab strip draws it.
     */
    static int indicatorHeight = DisplayUtils.dpToPx(2.0f);
}
