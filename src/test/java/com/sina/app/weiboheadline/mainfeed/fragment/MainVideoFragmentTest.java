package com.sina.app.weiboheadline.mainfeed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.SettingAutoPlayActivity;
import com.sina.app.weiboheadline.video.LiveVideoActivityTest;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.CardArticleVideoFeedView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video tab (scheme video) on Wi-Fi: once the list comes to rest, the card in view plays inline, unless autoplay is off. */
public class MainVideoFragmentTest extends ScreenTest {

    /** The video tab's list, filled from the server, on a device on Wi-Fi whose player knows the server's videos. */
    public static RecyclerView videoList() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        MainTabActivity main = open("weiboheadlines://video", MainTabActivity.class);
        View tab = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        RecyclerView list = (RecyclerView) ((ViewGroup) tab.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listview);
        assertTrue("no video cards", waitFor(() -> list.getChildCount() > 0));
        return list;
    }

    /** The video tab's first card, which plays once the list comes to rest (the user scrolls a little). */
    public static CardArticleVideoFeedView playFirstCard() throws Exception {
        RecyclerView list = videoList();
        CardArticleVideoFeedView card = (CardArticleVideoFeedView) list.getChildAt(0);
        assertFalse(VideoPlayManager.getInstance().isPlayerActive());
        list.smoothScrollBy(0, 10);
        LiveVideoActivityTest.playOnSurface(card.findViewById(R.id.container_videocard));
        assertTrue(waitFor(() -> VideoPlayManager.getInstance().isPlayerActive()));
        return card;
    }

    @Test
    public void theCardInViewPlaysWhenTheListComesToRest() throws Exception {
        CardArticleVideoFeedView card = playFirstCard();
        assertEquals(card.getPageCardInfo().mObjectId, VideoPlayManager.getInstance().getCurrentVideoId());
        assertEquals(View.GONE, card.findViewById(R.id.iv_play_video).getVisibility());
    }

    /** With 关闭 picked in the autoplay setting, the list comes to rest and its card stays still (no signed address, no surface). */
    @Test
    public void noCardPlaysWithAutoplayClosed() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), SettingAutoPlayActivity.class)).findViewById(R.id.rl_auto_play_close).performClick();
        RecyclerView list = videoList();
        list.smoothScrollBy(0, 10);
        settle();
        assertNull(find(list.getChildAt(0), TextureView.class));
        assertFalse(serverLog().contains("articles/sign_url"));
    }

    /** A guest's like on a video card asks for sign-in; when that sign-in fails, the like is not tapped again (no new sign-in). */
    @Test
    public void aFailedSignInForALikeDoesNotAskAgain() throws Exception {
        RecyclerView list = videoList();
        Activity main = (Activity) list.getContext();
        // the sign-in stand-in holds no account, so the sign-in fails
        RuntimeEnvironment.getApplication().getSharedPreferences(SsoHandler.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        Thread.sleep(400); // taps closer together are dropped
        list.getChildAt(0).findViewById(R.id.iv_praise).performClick();
        Intent signIn = next(main);
        Thread.sleep(400); // the sign-in takes the user a moment
        Activity login = start(signIn, ActivityLoginDelegate.class);
        settle();

        assertTrue(login.isFinishing());
        assertFalse(BaseConfig.isLoggedIn());
        assertFalse(ActivityLoginDelegate.hasPendingLogin());
    }
}
