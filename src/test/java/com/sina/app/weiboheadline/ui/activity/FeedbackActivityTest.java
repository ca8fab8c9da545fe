package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** App feedback is sent to the server, and the page closes once the server took it. */
public class FeedbackActivityTest extends ScreenTest {

    @Test
    public void sentFeedbackClosesThePage() throws Exception {
        final FeedbackActivity activity = start(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).get();
        EditText input = (EditText) activity.findViewById(R.id.etFeedback);
        // the user types into the box, which has the focus (Robolectric keeps the activity's focus itself)
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input);
        input.setText("图片加载有点慢");
        activity.findViewById(R.id.ivTitleSend).performClick();
        assertTrue(waitFor(activity::isFinishing));
    }
}
