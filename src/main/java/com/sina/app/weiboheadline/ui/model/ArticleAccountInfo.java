/*
 * Pairs a WeiboUser with a following flag and a fromOid string, Java-serializable.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;

public class ArticleAccountInfo implements Serializable {
    private static final long serialVersionUID = -1755636169667423836L;

    public WeiboUser user;

    public boolean following;

    public String fromOid;
}
