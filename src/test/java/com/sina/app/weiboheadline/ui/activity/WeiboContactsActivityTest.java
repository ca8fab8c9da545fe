package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The composer's @ opens the picker, which lists the signed-in user's friends from the settings; the picked name lands in the post. */
public class WeiboContactsActivityTest extends ScreenTest {

    @Test
    public void aPickedFriendLandsInThePost() throws Exception {
        // sharing to the microblog signs in first; the friends come with the signed-in user's settings
        start(ActivityLoginDelegate.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLoginDelegate.class)
                .putExtra("com.sina.app.weiboheadline.login.type", 1));
        assertTrue(waitFor(BaseConfig::isLoggedIn));
        WeiboShareActivity composer = start(WeiboShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class)
                .putExtra("bitmap_url", server.apiBase().replace("/2/", "/img/320x240/1000000001-0.png"))).get();
        final WeiboContactsActivity activity = tap(composer, R.id.iv_mention_weibo_friend, WeiboContactsActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.lv_contacts_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        ListAdapter adapter = list.getAdapter();
        int row = adapter.getItemViewType(0) == 1 ? 1 : 0;
        View item = adapter.getView(row, null, list);
        String name = ((TextView) item.findViewById(R.id.contact_name)).getText().toString();
        item.findViewById(R.id.ll_contact_item).performClick();
        assertTrue(activity.isFinishing());
        // after the topic of the day the composer begins with
        assertTrue(((TextView) comeBackTo(composer).findViewById(R.id.share_content)).getText().toString().endsWith("#@" + name + " "));
    }
}
