package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** Job 16: the @ picker lists the signed-in user's friends from the settings and hands the picked name back to the composer. */
public class WeiboContactsActivityTest extends ScreenTest {

    @Test
    public void aPickedFriendGoesBackByName() throws Exception {
        // sharing to the microblog signs in first; the friends come with the signed-in user's settings
        start(ActivityLoginDelegate.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLoginDelegate.class)
                .putExtra("com.sina.app.weiboheadline.login.type", 1));
        assertTrue(waitFor(BaseConfig::isLoggedIn));
        final WeiboContactsActivity activity = start(WeiboContactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeiboContactsActivity.class)).get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_contacts_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        ListAdapter adapter = list.getAdapter();
        int row = adapter.getItemViewType(0) == 1 ? 1 : 0;
        View item = adapter.getView(row, null, list);
        String name = ((TextView) item.findViewById(R.id.contact_name)).getText().toString();
        item.findViewById(R.id.ll_contact_item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, shadowOf(activity).getResultIntent().getStringExtra("name"));
    }
}
