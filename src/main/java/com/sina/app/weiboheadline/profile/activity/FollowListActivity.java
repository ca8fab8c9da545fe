package com.sina.app.weiboheadline.profile.activity;

import android.os.Bundle;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.profile.fragment.MainFollowFragment;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;

/**
 * "My follows" screen, opened from the my page. It hosts MainFollowFragment, whose pages are the
 * subscriptions and the FollowListFragment lists of followed accounts and tags.
 */
public class FollowListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.follow_list_container, new MainFollowFragment()).commit();
        }
    }
}
