/*
 * Maps a bottom-bar position to a tab fragment, building a fresh one on every call: two by
 * constructor and two by factory method.
 */
package com.sina.app.weiboheadline.mainfeed.activity;

import com.sina.app.weiboheadline.discovery.main.MainDiscoveryFragment;
import com.sina.app.weiboheadline.mainfeed.fragment.MainFeedFragment;
import com.sina.app.weiboheadline.mainfeed.fragment.MainVideoFragment;
import com.sina.app.weiboheadline.profile.fragment.ProfileFragment;

/**
 * Creates the fragment of a bottom-bar tab: 0 home, 1 discovery, 2 video, 3 my.
 */
public class TabFragmentFactory {

    public static BaseFeedFragment create(int position) {
        switch (position) {
            case 0:
                return new MainFeedFragment();
            case 1:
                return MainDiscoveryFragment.newInstance();
            case 2:
                return new MainVideoFragment();
            case 3:
                return ProfileFragment.newInstance();
            // Any position outside 0 to 3 returns null, so callers must check.
            default:
                return null;
        }
    }
}
