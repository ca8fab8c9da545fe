/*
 * Second error state view; it differs from LoadStateError1 only in its layout, load_state_error_2.
 * Registry number 7 selects it, as in GroupNewsFragment and SearchFragment.
 */
package com.sina.app.weiboheadline.widget.loading.stateview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.widget.loading.LoadType;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.visibility.VisibilityController;

/**
 * 加载失败的loadingView 2
 */

public class LoadStateError2 extends BaseLoadState {

    public LoadStateError2(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        inflate(context, R.layout.load_state_error_2, this);

        setVisibility(GONE);
    }

    @Override
    public void applyLoadInfo(LoadingInterface.LoadInfo info) {
        VisibilityController.getInstance().applyVisibility(this, info);
    }

    @Override
    public void setLoadingListener(final LoadingInterface.LoadingListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onErrorViewClicked();
                }
            }
        });
    }

    @Override
    public LoadType getChildLoadType() {
        return LoadType.LoadError;
    }

}
