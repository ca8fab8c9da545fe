/*
 * Abstract base that fixes the HeaderFooterAdapter item type to PageCardInfo and adds nothing
 * else.
 */
package com.sina.app.weiboheadline.mainfeed.adapter;

import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;

public abstract class PageCardAdapter extends HeaderFooterAdapter<PageCardInfo> {
}
