/*
 * Response whose data is a list of HotWord entries; toString prints only that list.
 */
package com.sina.app.weiboheadline.response;

import com.sina.app.weiboheadline.ui.model.HotWord;

import java.util.List;

public class HotWordResult extends Result{

    public List<HotWord> data;

    @Override
    public String toString() {
        return "HotWordResult{" +
                "data=" + data +
                '}';
    }
}
