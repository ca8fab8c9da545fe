/*
 * Plain data holder for one operation ad: image, link, title, type.
 */
package com.sina.app.weiboheadline.operation;

public class AdPicture {
    public String image;
    public String url;
    public String title;
    public int type;
}
