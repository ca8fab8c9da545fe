/*
 * Inflates a layout resource using the parent for layout parameters without attaching the new view
 * to it.
 */
package com.sina.app.weiboheadline.search.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewInflater {


    public static final View inflate(Context context, int layoutId,
                                     ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId,
                parent, false);
    }
}
