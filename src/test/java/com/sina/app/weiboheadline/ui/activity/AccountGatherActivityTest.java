package com.sina.app.weiboheadline.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.ui.model.ArticleAccountInfo;
import com.sina.app.weiboheadline.ui.model.WeiboUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 17: the author page opened from a followed account shows that account. */
public class AccountGatherActivityTest extends ScreenTest {

    @Test
    public void theAuthorPageShowsTheAccount() {
        ArticleAccountInfo info = new ArticleAccountInfo();
        info.user = new WeiboUser();
        info.user.setUid("1800000002");
        info.user.setScreen_name("城市晚报");
        info.user.setDescription("城市新闻");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountGatherActivity.class).putExtra("account_info", info);
        AccountGatherActivity activity = start(AccountGatherActivity.class, intent).get();
        assertTrue(shows(activity, "城市晚报"));
        assertTrue(shows(activity, "简介：城市新闻"));
    }
}
