/*
 * Singleton with no state that shows a state view when the LoadInfo type equals the view's own
 * type and hides it otherwise.
 */
package com.sina.app.weiboheadline.widget.loading.visibility;

import android.view.View;

import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.stateview.BaseLoadState;

public class VisibilityController {

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final VisibilityController INSTANCE = new VisibilityController();
    }

    private VisibilityController() {

    }

    public static final VisibilityController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void applyVisibility(BaseLoadState baseLoadState, LoadingInterface.LoadInfo info) {

        // info must not be null. Types are compared by identity, so a null type hides every view.
        if (info.getType() == baseLoadState.getChildLoadType()) {
            baseLoadState.setVisibility(View.VISIBLE);
        } else {
            baseLoadState.setVisibility(View.GONE);
        }
    }

}
