/*
 * Extends LiveVideo with the player's x and y position, kept as plain ints that default to 0 until
 * set.
 */
package com.sina.app.weiboheadline.ui.model;

/**
 * 正文中的直播（"live"），即 LiveVideo，另记播放器在页面中的位置。
 */
public class ArticleLive extends LiveVideo {

    private int xaxis;
    private int yaxis;

    public int getXaxis() {
        return xaxis;
    }

    public void setXaxis(int xaxis) {
        this.xaxis = xaxis;
    }

    public int getYaxis() {
        return yaxis;
    }

    public void setYaxis(int yaxis) {
        this.yaxis = yaxis;
    }
}
