/*
 * No-network state view: it inflates load_state_no_net, starts hidden, appears on a NoNet LoadInfo
 * and reports taps as onNoNetViewClicked.
 */
package com.sina.app.weiboheadline.widget.loading.stateview;

import android.content.Context;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.widget.loading.LoadType;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.visibility.VisibilityController;

public class LoadStateNoNet extends BaseLoadState {

    public LoadStateNoNet(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        inflate(context, R.layout.load_state_no_net, this);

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
                    listener.onNoNetViewClicked();
                }
            }
        });
    }

    @Override
    public LoadType getChildLoadType() {
        return LoadType.NoNet;
    }

}
