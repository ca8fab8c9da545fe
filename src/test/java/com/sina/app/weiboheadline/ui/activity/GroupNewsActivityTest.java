package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.widget.SwipeListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The messages page lists the column news the server keeps for the user. */
public class GroupNewsActivityTest extends ScreenTest {

    @Test
    public void theMessagesPageListsTheNews() throws Exception {
        final GroupNewsActivity activity = start(GroupNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupNewsActivity.class)).get();
        final SwipeListView list = (SwipeListView) activity.findViewById(R.id.feed_list_group);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getSize() > 0));
    }
}
