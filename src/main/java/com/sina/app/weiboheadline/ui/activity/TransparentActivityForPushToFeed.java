/*
 * Routes an incoming push intent: picks a destination from the network state and subscriptions,
 * starts it, records a statistic, reports the click through MiPushClient when flagged, and
 * finishes within onCreate. With no network it opens EssayActivity. With a network it opens
 * TagFeedActivity when push_to_feed_cate is not among the subscribed categories, and
 * MainTabActivity with refresh when it is.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ActionFixed768;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class TransparentActivityForPushToFeed extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transparent_for_push_to_feed);
		Intent i = getIntent();
		String oid = i.getStringExtra("oid");
		String pushTs = i.getStringExtra("push_ts");
		String pushToFeedCate = i.getStringExtra("push_to_feed_cate");
        // oid and push_to_feed_cate are copied onto whichever activity is chosen below.
        Intent intent = new Intent();
		intent.putExtra("oid", oid);
        intent.putExtra("push_to_feed_cate", pushToFeedCate);

		if (!NetworkUtils.isAnyNetworkConnected(this)) {
			// 进入文章页
			intent.setClass(this, EssayActivity.class);
			intent.putExtra("push_ts", pushTs);
			intent.putExtra("from_push", 8);
			startActivity(intent);
		} else {
            int tagIndex = findCateIndex(pushToFeedCate);
            // -1 means findCateIndex found no subscribed category with this id.
            if(tagIndex == -1) {
				List<Cate> cates = CateCacheManager.getInstance().getSubscribedCates();
				Cate cate = null;
				for (Cate cateHadSub : cates) {
					if (TextUtils.equals(cateHadSub.id, pushToFeedCate)) {
						cate = cateHadSub;
					}
				}

                //跳转到标签页
                intent.setClass(this, TagFeedActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (cate != null) {
                	intent.putExtra("cateId", cate.id);
                	intent.putExtra("name", cate.name);
                }
				else {
					// Without a matching category object, only the raw id is passed and no name is
					// sent.
					intent.putExtra("cateId", pushToFeedCate);
				}
				startActivity(intent);
            } else{
                //跳转到发现
                intent.setClass(this, MainTabActivity.class);
                // refresh and vuid go only to MainTabActivity; vuid is forwarded only when
                // non-empty.
                intent.putExtra("refresh", true);
                String vuid = getIntent().getStringExtra("vuid");
                if(!TextUtils.isEmpty(vuid)){
                    intent.putExtra("vuid", vuid);
                }
                startActivity(intent);
            }
		}
        // The statistic and the push report run on every path, after the destination activity has
        // been started.
        savePushAction(oid, pushTs, pushToFeedCate);
		pushMiPushStat();

		// Finishing inside onCreate means this activity does not stay on the back stack.
		finish();
	}

	private void pushMiPushStat(){
		boolean xiaomiChannel = getIntent().getBooleanExtra("xiaomi_channel", false);
		String xiaomiMsgId = getIntent().getStringExtra("xiaomi_msgId");
		// The click is reported only when xiaomi_channel is true; the message id is whatever
		// string extra came in, possibly null.
		if (xiaomiChannel) {
			MiPushClient.reportMessageClicked(TransparentActivityForPushToFeed.this, xiaomiMsgId);
		}
	}
    private void savePushAction(String oid, String pushTs, String pushToFeedCate){
        String pushValue;
        // For example, push_ts "123", category "14" and xiaomi_channel true give
        // "ts:123|type:starpush|way:xiaomi". An empty push_ts gives "ts: " with a trailing space.
        if (TextUtils.isEmpty(pushTs)) {
            pushValue = "ts: ";
        } else {
            pushValue = "ts:" + pushTs;
        }
        if (TextUtils.equals(pushToFeedCate, "14")) {
            pushValue += "|type:starpush";
        }
		boolean xiaomiChannel = getIntent().getBooleanExtra("xiaomi_channel", false);
		if (xiaomiChannel) {
			pushValue += "|way:xiaomi";
		}
        ActionFixed768 tmPushAction = new ActionFixed768(oid,pushValue);
        ActionUtils.saveAction(tmPushAction);
    }
	/**
	 * Returns the position of the first subscribed category whose id equals the argument, or -1
	 * when the list is null or has no match. TextUtils.equals treats two nulls as equal.
	 */
	private int findCateIndex(String pushToFeedCate) {
        List<Cate> cates = CateCacheManager.getInstance().getSubscribedCates();
        if (cates != null) {
            for (int i=0; i<cates.size(); i++) {
                if(TextUtils.equals(pushToFeedCate, cates.get(i).id)){
                    return i;
                }
            }
        }
        return -1;
    }
}
