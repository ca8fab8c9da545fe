package com.sina.app.weiboheadline.topic.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;

import org.junit.Test;

/** A topic link opens the topic page with the topic's title and its articles from the server. */
public class TopicActivityTest extends ScreenTest {

    @Test
    public void theTopicLinkShowsTheTopicAndItsArticles() throws Exception {
        Activity topic = open("weiboheadlines://topic?pageId=20002");
        assertTrue(topic instanceof TopicActivity);
        final ViewGroup cards = (ViewGroup) topic.findViewById(R.id.feed_list).findViewById(R.id.listview);
        assertTrue(waitFor(() -> shows(topic, "城市跑起来")));
        assertTrue(waitFor(() -> shows(cards, "城市马拉松现场直击")));
    }
}
