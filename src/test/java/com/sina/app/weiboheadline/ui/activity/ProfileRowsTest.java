package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.video.live.manager.CollectManager;

import org.junit.Test;

/** The my page's rows: messages, collections and feedback. */
public class ProfileRowsTest extends ScreenTest {

    /** The messages page shows the server's daily digests. */
    @Test
    public void messagesShowTheDigests() throws Exception {
        Activity news = tap(open("weiboheadlines://my"), R.id.ll_profile_message, GroupNewsActivity.class);
        assertTrue(waitFor(() -> shows(news, "足球联赛现场直击")));
    }

    /** An article the user favoured is in their collection; deleted there, it leaves it and the count, the others standing once. */
    @Test
    public void aFavouredArticleIsInTheCollection() throws Exception {
        Activity main = signIn();
        CollectManager.addFavorite("1000000002");
        served("favor/add", "object_id=1000000002");
        CollectManager.addFavorite("1000000001");
        served("favor/add", "object_id=1000000001");
        Activity collection = tap(main, R.id.ll_profile_collection, CollectionActivity.class);
        assertTrue(waitFor(() -> shows(collection, "城市地铁新线迎来新进展")));
        // 编辑 (the title bar's right view), the newest card checked, 删除
        ((ViewGroup) ((ViewGroup) collection.findViewById(R.id.collection_title_bar)).getChildAt(1)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> collection.findViewById(R.id.check) != null));
        collection.findViewById(R.id.check).performClick();
        collection.findViewById(R.id.btn_delete).performClick();
        assertTrue(waitFor(() -> !shows(collection, "城市地铁新线迎来新进展")));
        // the refill asks after the remaining card's ftime, so that card stands once
        served("favor/list", "cnt=8");
        settle();
        ViewGroup list = (ViewGroup) collection.findViewById(R.id.listview);
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), "新电影正式启动")) shown++;
        assertEquals(1, shown);
        collection.finish();
        comeBackTo(main);
        assertTrue(waitFor(() -> shows(main.findViewById(R.id.profile_collection_num), "1")));
    }

    /** Collections need a signed-in user: a guest's tap starts sign-in instead. */
    @Test
    public void aGuestIsAskedToSignInForCollections() throws Exception {
        tap(open("weiboheadlines://my"), R.id.ll_profile_collection, ActivityLoginDelegate.class);
    }

    /** The feedback typed reaches the server, with the device summary before it. */
    @Test
    public void feedbackReachesTheServer() throws Exception {
        Activity feedback = tap(open("weiboheadlines://my"), R.id.ll_profile_feedback, FeedbackActivity.class);
        TextView input = (TextView) feedback.findViewById(R.id.etFeedback);
        input.requestFocus();
        shadowOf(feedback).setCurrentFocus(input);
        input.setText("列表页图片加载慢");
        feedback.findViewById(R.id.ivTitleSend).performClick();
        assertTrue(waitFor(() -> serverLog().matches("(?s).*POST /2/message \\{[^}]*message=客户端版本：1\\.9\\.3[^}]*列表页图片加载慢.*")));
        assertTrue(waitFor(feedback::isFinishing));
    }
}
