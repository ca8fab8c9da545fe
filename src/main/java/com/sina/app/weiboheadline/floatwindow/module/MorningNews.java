/*
 * Holds one morning-news card together with the time it was fetched and the reader's viewing
 * state, and decides from these whether it may still be shown. Callers record the finish time, the
 * revisit and a forced close through the setters; isCanbeShown reads all four fields and the clock
 * on each call.
 */
package com.sina.app.weiboheadline.floatwindow.module;

import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils;

/**
 * 存储早报的类
 */
public class MorningNews {

    //早报的内容
    private PageCardInfo cardInfor;
    //早报更新的时间
    private long getNewsTime;
    //用户看完一抽屉内早报的时间
    private long newsShowingTime;
    //用户是否再次点击打开看
    private boolean isVisited = false;

    private boolean isForceClose = false;


    /**
     * Two hours in milliseconds, 7,200,000; the product fits in int before it is widened to long.
     */
    private static final long LONG_TWO_HOURS = 1000 * 60 * 60 * 2;

    public MorningNews(long getNewsTime, PageCardInfo cardInfor){
        this.getNewsTime = getNewsTime;
        this.cardInfor = cardInfor;
    }

    public long getGetNewsTime() {
        return getNewsTime;
    }

    public PageCardInfo getCardInfor() {
        return cardInfor;
    }

    public void setNewsShowingTime(long newsShowingTime) {
        this.newsShowingTime = newsShowingTime;
    }

    public long getNewsShowingTime(){
        return newsShowingTime;
    }

    public void setVisited(boolean visited) {
        isVisited = visited;
    }

    public boolean isVisited(){
        return isVisited;
    }

    public void setIsForceClose(boolean isForceClose){
        this.isForceClose = isForceClose;
    }

    /**
     * 是否可以显示
     */
    public boolean isCanbeShown(){
        // Example: a finish one hour ago gives 3,600,000, under the limit, so the card still
        // shows; three hours ago gives 10,800,000 and hides it.
        long showingDuraing = System.currentTimeMillis()  - newsShowingTime;
        //newsShowingTime == 0 表示未看过
        boolean notOverShowDuring = (newsShowingTime == 0 || showingDuraing < LONG_TWO_HOURS) ? true : false;
        return  !isVisited && !isForceClose && notOverShowDuring && CommonUtils.isToday(getNewsTime);
    }

}
