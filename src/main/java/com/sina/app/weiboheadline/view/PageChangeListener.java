/*
 * Gives ViewPager.OnPageChangeListener another name in this package without adding any methods.
 */
package com.sina.app.weiboheadline.view;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {

}
