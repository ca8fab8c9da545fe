/*
 * Response holding a list of RecommendPic entries and a private total count that is read and
 * written through its getter and setter.
 */
package com.sina.app.weiboheadline.response;

import com.sina.app.weiboheadline.ui.model.RecommendPic;

import java.util.List;

public class RecommendPicResult extends Result{

    public List<RecommendPic> data;
    private int total_number;


    /**
     * Success follows the base rule unchanged: status 1 with message "ok".
     */
    @Override
    public boolean isSucess() {
        return super.isSucess();
    }

    @Override
    public String toString() {
        // Only data is printed; total_number, status and message are left out.
        return "RecommendPicResult{" +
                "data=" + data +
                '}';
    }

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }
}
