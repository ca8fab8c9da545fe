/*
 * Progress state view, inflated from load_state_loading_progress and hidden until a LoadProgress
 * LoadInfo arrives, which showPage sends right after creating the children.
 */
package com.sina.app.weiboheadline.widget.loading.stateview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.widget.loading.LoadType;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.visibility.VisibilityController;

public class LoadStateLoadingProgress extends BaseLoadState {

    public LoadStateLoadingProgress(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        inflate(context, R.layout.load_state_loading_progress, this);

        setVisibility(GONE);
    }

    @Override
    public void applyLoadInfo(LoadingInterface.LoadInfo info) {
        VisibilityController.getInstance().applyVisibility(this, info);
    }

    @Override
    public void setLoadingListener(LoadingInterface.LoadingListener listener) {

    }

    @Override
    public LoadType getChildLoadType() {
        return LoadType.LoadProgress;
    }

}
