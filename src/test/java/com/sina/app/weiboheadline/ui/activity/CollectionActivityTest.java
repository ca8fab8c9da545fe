package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The collections page asks the server for the collections and says when there are none. */
public class CollectionActivityTest extends ScreenTest {

    @Test
    public void noCollectionsAreSaidSo() throws Exception {
        final CollectionActivity activity = start(CollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class)).get();
        assertTrue(waitFor(() -> shows(activity, "还没有收藏")));
    }
}
