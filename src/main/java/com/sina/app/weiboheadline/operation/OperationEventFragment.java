/*
 * Web fragment for an operation event page. It hides the bottom toolbar and marks the host detail
 * activity on every touch-down so that activity may record history. It also forwards page load
 * progress to that activity. Both hooks act only when the host is an OperationEventDetailActivity.
 */
package com.sina.app.weiboheadline.operation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.web.WebFragment;

public class OperationEventFragment extends WebFragment {

    Activity activity;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != bottomToolBar)
            bottomToolBar.setVisibility(View.GONE);
        // Cached for onProgress; while it is still null, the instanceof check fails and progress
        // is ignored.
        activity = getActivity();
        getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && activity instanceof OperationEventDetailActivity) {
                    ((OperationEventDetailActivity) getActivity()).canRecordHistory = true;
                }
                // Returning false leaves the event to the WebView, so scrolling and taps still
                // work.
                return false;
            }
        });
    }

    @Override
    public void onProgress(WebView view, int newProgress) {
        LogPrinter.debug("InnerBrowserTestActivity", "EventWebFragment.onProgressChanged");
        if (activity instanceof OperationEventDetailActivity)
        ((OperationEventDetailActivity)activity).updateProgress(newProgress);
    }
}
