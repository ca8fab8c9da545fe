/*
 * Builds the search header from a layout, with its label set to the default search word. Tapping
 * the inner search area records a SearchClickAction and opens SearchActivity with an up animation
 * through a SessionIntent. setSearchWord can later replace the label.
 */
package com.sina.app.weiboheadline.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.SearchClickAction;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.search.activity.SearchActivity;
import com.sina.app.weiboheadline.utils.ActivityUtils;

public class SearchInputView extends RelativeLayout {

    private TextView searchText;

    public SearchInputView(final Activity activity) {
        super(activity);
        initView(activity);
    }


    /**
     * Inflates a fresh copy of the layout into this view each time it runs.
     */
    public void initView(final Activity activity) {

        inflate(activity, R.layout.header_search_view, this);
        searchText = (TextView) findViewById(R.id.tv_search_view);
        searchText.setText(R.string.default_search_word);

        findViewById(R.id.inner_search_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same code is given to the recorded action and to the session intent.
                ActionUtils.saveAction(new SearchClickAction("10000286"));
                SessionIntent intent = new SessionIntent(getContext(), SearchActivity.class, "10000286");
                ActivityUtils.startWithUpAnimation(activity, intent);
            }
        });


    }


    public void setSearchWord(String word) {
        // A null or empty word keeps the current label.
        if (!TextUtils.isEmpty(word)) {
            searchText.setText(word);
        }
    }

}
