/*
 * Empty-result state view. initView inflates the layout, fills in icon, title and subtitle for the
 * few page styles that have their own wording, then hides the view. The view appears on a NoData
 * LoadInfo and reports taps as onNoDataViewClicked.
 */
package com.sina.app.weiboheadline.widget.loading.stateview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.widget.loading.LoadType;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;
import com.sina.app.weiboheadline.widget.loading.visibility.VisibilityController;

public class LoadStateNoData extends BaseLoadState {

    /**
     * Package-private references into the inflated layout, set in initView and null before it
     * runs.
     */
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;

    public LoadStateNoData(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        inflate(context, R.layout.load_state_no_data, this);

        iconView = (ImageView) findViewById(R.id.exclamation_no_data);
        titleView = (TextView) findViewById(R.id.tv_no_data_text);
        subtitleView = (TextView) findViewById(R.id.tv_no_data_text2);

        updateContent();

        setVisibility(GONE);
    }

    @Override
    public void applyLoadInfo(LoadingInterface.LoadInfo info) {
        VisibilityController.getInstance().applyVisibility(this, info);

    }

    /**
     * Chooses resource ids by page style. For example, FollowListFragment gives temp_no_follow for
     * the icon and the title, and see_other_things for the subtitle. An unmatched style such as
     * PageDefault, or a null pageStyle, leaves every id at 0. A 0 id skips that setter, so the
     * layout's own text or image stays. This runs once, in initView, so the content never changes
     * afterwards.
     */
    private void updateContent() {

        if (pageStyle != null) {
            int icon = 0;
            int title = 0;
            int subtitle = 0;

            if (pageStyle == PageStyle.FollowListFragment) {
                icon = R.drawable.temp_no_follow;
                title = R.string.temp_no_follow;
                subtitle = R.string.see_other_things;
            } else if (pageStyle == PageStyle.FragmentCollection) {
                icon = R.drawable.emptystates_nocollect;
                title = R.string.hint_collect_sth;
                subtitle = R.string.hint_collect_sth2;
            } else if (pageStyle == PageStyle.GroupNewsFragment) {
                icon = R.drawable.temp_nopush;
                title = R.string.temp_no_push;
                subtitle = R.string.see_other_news;
            } else if (pageStyle == PageStyle.ProfileCollectAndAttentionView) {
                icon = R.drawable.emptystates_no_collectandfollow;
                title = R.string.temp_no_collect_and_follow;
                subtitle = R.string.click_to_recommend;
            } else if (pageStyle == PageStyle.SearchFragment) {
                icon = R.drawable.emptystates_nodata;
                title = R.string.hint_no_search_result;
                subtitle = R.string.hint_no_search_result2;
            }

            if (icon > 0) {
                iconView.setImageResource(icon);
            }
            if (title > 0) {
                titleView.setText(title);
            }
            if (subtitle > 0) {
                subtitleView.setText(subtitle);
            }
        }
    }

    @Override
    public void setLoadingListener(final LoadingInterface.LoadingListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoDataViewClicked();
                }
            }
        });
    }

    @Override
    public LoadType getChildLoadType() {
        return LoadType.NoData;
    }

}
