/*
 * Starts the author page with an account passed in its intent and checks the header text. It then
 * checks the account's articles and, after switching to the microblog tab, a microblog whose text
 * ends in a link built from the test server's address.
 */
package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.ui.model.ArticleAccountInfo;
import com.sina.app.weiboheadline.ui.model.WeiboUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The author page opened from a followed account shows that account, its articles and its microblogs. */
public class AccountGatherActivityTest extends ScreenTest {

    @Test
    public void theAuthorPageShowsTheAccount() throws Exception {
        ArticleAccountInfo info = new ArticleAccountInfo();
        info.user = new WeiboUser();
        info.user.setUid("1800000001");
        info.user.setScreen_name("城市晚报");
        info.user.setDescription("城市新闻");
        // The account travels in the intent under the account_info extra, the only input the page
        // gets here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountGatherActivity.class).putExtra("account_info", info);
        AccountGatherActivity activity = start(AccountGatherActivity.class, intent).get();
        assertTrue(shows(activity, "城市晚报"));
        // The description is shown with a prefix before the account's text.
        assertTrue(shows(activity, "简介：城市新闻"));
        // both lists are asked for by the account's screen name
        assertTrue(waitFor(() -> shows(activity, "央行利率背后的故事")));
        // Switches to the microblog list, which loads its own items.
        activity.findViewById(R.id.rb_weibo_feed).performClick();
        // The expected text is the title followed by a link whose /2/ API path is replaced by the
        // article page path on the same test server.
        assertTrue(waitFor(() -> shows(activity, "央行利率背后的故事 " + server.apiBase().replace("/2/", "/page/article/1000000144"))));
    }
}
