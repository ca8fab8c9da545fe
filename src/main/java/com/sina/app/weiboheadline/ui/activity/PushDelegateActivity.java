/*
 * Routes a tapped push notification without showing any UI of its own. It reads the push extras,
 * then chooses a target from the host of the scheme string "s", or, when that is empty, from the
 * feed category in "push_to_feed_cate". After the target is started it records a click statistic,
 * except for articleShow links, reports the click through MiPushClient when the push came by that
 * channel, and finishes. When neither "s" nor the category is present, nothing is started but the
 * statistic is still recorded.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ActionFixed768;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushDelegateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_login_delegate);

        Intent intent = getIntent();
        String oid = intent.getStringExtra("oid");
        String ts = intent.getStringExtra("push_ts");
        String push_to_feed_cate = intent.getStringExtra("push_to_feed_cate");
        String s = intent.getStringExtra("s");
        String push_type = intent.getStringExtra("push_type");
        String statistics_type = intent.getStringExtra("statistics_type");
        boolean isFromXiaomi = intent.getBooleanExtra("from_xiaomi_channel", false);
        String xiaomiMsgId = intent.getStringExtra("xiaomi_msgId");
        String host = null;

        Intent newIntent = new SessionIntent();
        // The extra's oid is copied now, so newIntent keeps it even when the scheme below replaces
        // the local oid used for the statistic.
        newIntent.putExtra("oid", oid);

        if (!TextUtils.isEmpty(s)) {
            Uri uri = Uri.parse(s);
            host = uri.getHost();
            // Some hosts carry their own id: images and topic use pageId, articleComment uses oid
            // and hotlist uses id; all others keep the extra's oid.
            if (TextUtils.equals(host, "images") || TextUtils.equals(host, "topic")) {
                oid = uri.getQueryParameter("pageId");
            } else if (TextUtils.equals(host, "articleComment")) {
                oid = uri.getQueryParameter("oid");
            } else if (TextUtils.equals(host, "hotlist")) {
                oid = uri.getQueryParameter("id");
            }

            if (TextUtils.equals(host, "channel")) {
                String cateID = uri.getQueryParameter("cateId");
                newIntent.putExtra("push_to_feed_cate", cateID);

                // A category missing from the subscribed list (-1) opens TagFeedActivity. Its name
                // is looked up in the full cached list, and the last match wins. When no match is
                // found, only the raw id is passed. A subscribed category goes to the main tab
                // instead.
                int index = indexOfCate(cateID);
                if (index == -1) {
                    List<Cate> cates = CateCacheManager.getInstance().getCates();
                    Cate target = null;
                    for (Cate cate : cates) {
                        if (TextUtils.equals(cate.id, cateID)) {
                            target = cate;
                        }
                    }
                    newIntent.setClass(this, TagFeedActivity.class);
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    if (target != null) {
                        newIntent.putExtra("cateId", target.id);
                        newIntent.putExtra("name", target.name);
                    } else {
                        newIntent.putExtra("cateId", cateID);
                    }
                    newIntent.putExtra("schema_channel", true);
                    startActivity(newIntent);
                } else {
                    newIntent.setClass(this, MainTabActivity.class);
                    newIntent.putExtra("schema_channel", true);
                    startActivity(newIntent);
                }
            } else if (TextUtils.equals(host, "fanglelist")) {
                String id = Uri.parse(s).getQueryParameter("card_id");
                // Started from the app's current foreground activity rather than from this one,
                // with the card_id query value.
                FreshNewsDetailActivity.start(HeadlineApplication.getInstance().getCurrentActivity(),
                        newIntent, 1, id);
            } else {
                // Any other host is handed to the system as a VIEW intent on the scheme Uri. It
                // gets a new task because this activity finishes right away. articleShow links are
                // marked with source code 7.
                Intent newsIntent = new Intent(Intent.ACTION_VIEW, uri);
                if (TextUtils.equals(host, "articleShow")) {
                    newsIntent.putExtra("article_from_push", 7);
                }
                newsIntent.putExtra("push_ts", ts);
                newsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startWithoutAnimation(PushDelegateActivity.this, newsIntent);
            }

        } else if (!TextUtils.isEmpty(push_to_feed_cate)) {
            newIntent.putExtra("push_to_feed_cate", push_to_feed_cate);
            // Without any network, the category push opens ArticleActivity with source code 9
            // instead of a feed.
            if (!NetworkUtils.isAnyNetworkConnected(this)) {
                newIntent.setClass(PushDelegateActivity.this, ArticleActivity.class);
                newIntent.putExtra("push_ts", ts);
                newIntent.putExtra("article_from_push", 9);
                ActivityUtils.startWithoutAnimation(PushDelegateActivity.this, newIntent);
            } else {
                int index = indexOfCate(push_to_feed_cate);
                if (index == -1) {
                    List<Cate> cates = CateCacheManager.getInstance().getCates();
                    Cate target = null;
                    for (Cate cate : cates) {
                        if (TextUtils.equals(cate.id, push_to_feed_cate)) {
                            target = cate;
                        }
                    }
                    newIntent.setClass(this, TagFeedActivity.class);
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    if (target != null) {
                        newIntent.putExtra("cateId", target.id);
                        newIntent.putExtra("name", target.name);
                    } else {
                        newIntent.putExtra("cateId", push_to_feed_cate);
                    }
                    startActivity(newIntent);
                } else {
                    newIntent.setClass(this, MainTabActivity.class);
                    // vuid is forwarded only on this branch, and only when non-empty.
                    String vuid = intent.getStringExtra("vuid");
                    if (!TextUtils.isEmpty(vuid)) {
                        newIntent.putExtra("vuid", vuid);
                    }
                    startActivity(newIntent);
                }
            }
        }

        // articleShow pushes skip the click statistic here; an empty host is still recorded.
        if (TextUtils.isEmpty(host) || !TextUtils.equals(host, "articleShow")) {
            recordPushStat(oid, ts, push_type, statistics_type, push_to_feed_cate, host, isFromXiaomi);
        }

        if (isFromXiaomi) {
            MiPushClient.reportMessageClicked(this, xiaomiMsgId);
        }

        finish();
    }

    /**
     * Builds a "|"-separated visit string. For example, ts "123", category "14", host "topic" and
     * push_type "2", outside the MiPush channel, give
     * "ts:123|type:starpush|scheme:topic|push_type:2". A missing ts gives "ts: " and a null host
     * gives "scheme:null".
     */
    private void recordPushStat(String oid, String pushTs, String pushType, String statisticsType,
                                String pushToFeedCate, String schema, boolean isFromXiaomi) {
        String visitType = "";
        if (TextUtils.isEmpty(pushTs)) {
            visitType = "ts: ";
        } else {
            visitType = "ts:" + pushTs;
        }
        // 明星push
        if (TextUtils.equals(pushToFeedCate, "14")) {
            visitType = visitType + "|type:starpush";
        }

        if (isFromXiaomi) {
            visitType = visitType + "|way:xiaomi";
        }

        if (TextUtils.equals(schema, "notification")) {
            visitType = visitType + "|type:group";
        } else {
            visitType = visitType + "|scheme:" + schema;
        }
        if (!TextUtils.isEmpty(pushType)) {
            visitType = visitType + "|push_type:" + pushType;
        }
        if (!TextUtils.isEmpty(statisticsType)) {
            visitType = visitType + "|statistics_type:" + statisticsType;
        }

        ActionUtils.saveAction(new ActionFixed768(oid, visitType));
    }

    /**
     * Position of the category in the subscribed list, or -1 when the list is null or lacks it;
     * callers only compare the result with -1.
     */
    private int indexOfCate(String cateID) {
        List<Cate> cates= CateCacheManager.getInstance().getSubscribedCates();
        if (cates != null) {
            for (int i = 0 ; i < cates.size() ; i++) {
                if (TextUtils.equals(cateID, cates.get(i).id)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
