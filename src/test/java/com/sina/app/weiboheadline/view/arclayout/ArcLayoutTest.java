/*
 * Checks how ArcLayout places its children. Four equal 20x20 children are laid out in a 200x200
 * square, and the second one is hidden. The test then reads back the positions the layout gave to
 * the three visible children. It shows that the children run clockwise from the left, one slot
 * every quarter turn, and that a hidden child still takes up its slot.
 */
package com.sina.app.weiboheadline.view.arclayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArcLayoutTest {

    @Test
    public void guideButtonsGoRoundTheCircleFromTheLeftClockwiseAndHiddenOnesKeepTheirPlace() {
        ArcLayout layout = new ArcLayout(RuntimeEnvironment.application);
        // Four children give four slots spaced 90 degrees apart, starting at the left and going
        // round clockwise: left, top, right and bottom.
        for (int i = 0; i < 4; i++) {
            layout.addView(new View(RuntimeEnvironment.application), new ViewGroup.LayoutParams(20, 20));
        }
        // Child 1 owned the top slot. It stays empty and is not handed to child 2, which is the
        // point of the test.
        layout.getChildAt(1).setVisibility(View.GONE);
        // With EXACTLY specs the layout is 200x200, so the circle's centre is (100, 100).
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 200);

        // radius 100 - 20/2 = 90 around (100, 100): left, top, right, bottom
        assertEquals(0, layout.getChildAt(0).getLeft());
        // Child 0's centre is at (10, 100), so its left edge is 10 - 10 = 0 and its top edge is
        // 100 - 10 = 90.
        assertEquals(90, layout.getChildAt(0).getTop());
        // Child 2 goes right, not top: its centre is (190, 100), so its left is 180 and its top is
        // 90.
        assertEquals(180, layout.getChildAt(2).getLeft());
        assertEquals(90, layout.getChildAt(2).getTop());
        // Child 3 goes to the bottom: its centre is (100, 190), so its left is 90 and its top is
        // 180.
        assertEquals(90, layout.getChildAt(3).getLeft());
        assertEquals(180, layout.getChildAt(3).getTop());
    }
}
