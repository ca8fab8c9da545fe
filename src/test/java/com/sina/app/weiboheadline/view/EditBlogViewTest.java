/*
 * Sets text with an image span over the bracketed emoticon, then checks adjustSelectionIndex. An
 * index inside the span moves to its end, an index at its start stays, and an index past the text
 * is limited to the text length.
 */
package com.sina.app.weiboheadline.view;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditBlogViewTest {

    @Test
    public void insertPositionInsideAnEmoticonMovesPastIt() {
        EditBlogView editor = new EditBlogView(RuntimeEnvironment.application);
        editor.setText("好[哈哈]啊");
        // "[哈哈]" covers 1..5 and shows as one emoticon
        editor.getText().setSpan(new ImageSpan(new ColorDrawable()), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "好[哈哈]啊" is 6 chars with the span over 1..5: 3 lies inside and becomes 5, 1 is the
        // span's start and stays 1, and 10 is past the end and becomes 6.
        assertEquals(5, editor.adjustSelectionIndex(3));
        assertEquals(1, editor.adjustSelectionIndex(1));
        assertEquals(6, editor.adjustSelectionIndex(10));
    }
}
