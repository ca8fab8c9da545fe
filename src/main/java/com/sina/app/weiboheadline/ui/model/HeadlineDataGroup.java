/*
 * Adds a list of grouped cards to a plain headline page.
 */
package com.sina.app.weiboheadline.ui.model;

import java.util.List;

public class HeadlineDataGroup extends HeadlineData {

    public List<SmartViewCardInfo> groupData;

}
