/*
 * Checks that an article reply parsed by Gson, with a comment list attached, survives a round trip
 * through the article's own toString. The cached text must again be a whole reply with status and
 * data, with the comments merged into data. Parsing that text back must give the same id, counts,
 * content blocks and image list.
 */
package com.sina.app.weiboheadline.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleTest {

    /**
     * comments_count is a string and likes_count a number here, and after the round trip
     * getPointsNum must still return "3" and getLikesNum 12L, so the cached text has to keep both
     * values in a form Gson reads back.
     */
    private static final String REPLY = "{\"status\":1,\"data\":{\"oid\":\"1022:9\",\"mid\":\"5\",\"title\":\"标题\","
            + "\"feed_type\":\"article\",\"comments_count\":\"3\",\"likes_count\":12,"
            + "\"content\":[{\"text\":\"第一段\"},{\"pic\":{\"wm700\":{\"des_url\":\"http://i/a.jpg\"}}}],"
            + "\"img_list\":[{\"des_url\":\"http://i/a.jpg\",\"width\":700,\"height\":400}]}}";

    @Test
    public void cachedTextParsesBackWithCommentsAndRelatedForThePage() throws Exception {
        Article article = new Gson().fromJson(REPLY, ArticleResult.class).getData();
        ArticleComment comments = new Gson().fromJson(
                "{\"vip_activities\":[{\"w_id\":1,\"text\":\"好\",\"user\":{},\"counts\":{\"attitudes_count\":2}}]}",
                ArticleComment.class);
        article.setComments(comments);

        String cached = article.toString();
        // The comment entries sit under data as vip_activities, one entry here, rather than under
        // a separate comments key.
        JSONObject data = new JSONObject(cached).getJSONObject("data");
        assertEquals(1, data.getJSONArray("vip_activities").length());
        assertFalse("comments are merged into data, not nested", data.has("comments"));

        ArticleResult again = new Gson().fromJson(cached, ArticleResult.class);
        assertEquals(1, again.getStatus());
        assertEquals("1022:9", again.getData().getOid());
        assertEquals("3", again.getData().getPointsNum());
        assertEquals(12L, again.getData().getLikesNum());
        // Two blocks are expected back: the text paragraph and the picture block.
        assertEquals(2, again.getData().getArticleContent().size());
        assertEquals("http://i/a.jpg", again.getData().getImageUrlList().get(0));
    }
}
