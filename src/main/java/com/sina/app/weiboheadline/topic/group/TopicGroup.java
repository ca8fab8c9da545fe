/*
 * Data holder for a titled group of page cards plus expanded and followed flags; cards starts
 * empty.
 */
package com.sina.app.weiboheadline.topic.group;

import com.sina.app.weiboheadline.ui.model.PageCardInfo;

import java.util.ArrayList;
import java.util.List;

public class TopicGroup {
    public String id;
    public String title;
    public List<PageCardInfo> cards = new ArrayList<>();
    public boolean expanded;
    public boolean followed;
}
