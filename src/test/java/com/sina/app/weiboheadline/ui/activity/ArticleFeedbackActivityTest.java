/*
 * Starts the report activity with the weibo mid and article oid extras, takes the first child of
 * its content frame as the form's WebView, and checks the URL that web view last loaded.
 */
package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The article report page, opened with the article as the page's feedback call opens it, shows the report form. */
public class ArticleFeedbackActivityTest extends ScreenTest {

    @Test
    public void theReportFormIsLoaded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleFeedbackActivity.class)
                .putExtra("mid", "4000000001").putExtra("oid", "1000000001");
        ArticleFeedbackActivity activity = start(ArticleFeedbackActivity.class, intent).get();
        // The form must be the first child of the content root; a layout that wraps the WebView in
        // another view would make this cast fail.
        WebView form = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://m.feedback.example/pubs/article/feedback", shadowOf(form).getLastLoadedUrl());
    }
}
