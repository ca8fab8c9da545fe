/*
 * Holds a page of cards together with the total count reported for them.
 */
package com.sina.app.weiboheadline.ui.model;

import java.util.List;

public class HeadlineData {

    public int totalNum;

    public List<PageCardInfo> data;

}
