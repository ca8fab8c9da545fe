/*
 * Stores the attaching Activity in thisContext so that subclasses can use it from onAttach onward.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{
    protected Activity thisContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        thisContext = activity;
    }
}
