/*
 * Receives a push notification tap, sends the user to the screen the push points at, records a
 * click action, and closes itself at once. onCreate picks the route. A scheme string in the "s"
 * extra wins. A "channel" scheme or a bare "push_to_feed_cate" category opens the main tabs when
 * indexOfCate finds the category among the subscribed ones, and a category feed otherwise. Any
 * other scheme is reopened as a view intent. savePushAction then builds the log text from the same
 * extras, and clicks that came over the Xiaomi channel are also reported to the MiPush SDK.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ActionFixed768;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

import java.util.List;

/**
 * 用于处理推送消息点击事件的Activity对象
 */
public class ActivityDelegateForPush extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this call stays
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_login_delegate);

        Intent intent = getIntent();
        String oid=intent.getStringExtra("oid");
        String push_ts=intent.getStringExtra("push_ts");
        String pushToFeedCate = intent.getStringExtra("push_to_feed_cate");
        String s = intent.getStringExtra("s");
        boolean fromXiaomi=intent.getBooleanExtra("from_xiaomi_channel",false);
        String xiaomi_msgId=intent.getStringExtra("xiaomi_msgId");

        Intent i = new SessionIntent();
        // This intent gets the oid from the extras before any scheme rewrites it. The started
        // screen therefore sees the raw extra, while the logged action uses the scheme's id.
        i.putExtra("oid", oid);
        Cate curCate = null;
        String host = null;

        if(!TextUtils.isEmpty(s)){
            Uri uri = Uri.parse(s);
            host = uri.getHost();
            // Only these hosts replace oid, each from its own query key (pageId, oid or id). For
            // every other host the extra's oid is kept for the log.
            if(TextUtils.equals(host, "images") || TextUtils.equals(host, "topic")){
                oid = uri.getQueryParameter("pageId");
            }else if(TextUtils.equals(host, "articleComment")) {
                oid = uri.getQueryParameter("oid");
            }else if(TextUtils.equals(host, "hotlist")){
                oid=uri.getQueryParameter("id");
            }
            if(TextUtils.equals(host, "channel")){
                String channelCateId = uri.getQueryParameter("cateId");
                i.putExtra("push_to_feed_cate",channelCateId);
                // -1 means the category is not subscribed. Its name is then looked up in the full
                // category cache, where the loop keeps the last match, and a standalone category
                // feed is opened. A subscribed category opens the main tabs instead.
                int index=indexOfCate(channelCateId);
                if(index==-1){
                    for(Cate cate:CateCacheManager.getInstance().getCates()) {
                        if (TextUtils.equals(cate.id,channelCateId)) {
                            curCate = cate;
                        }
                    }
                    i.setClass(this, TagFeedActivity.class);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    if (curCate != null) {
                        i.putExtra("cateId", curCate.id);
                        i.putExtra("name", curCate.name);
                    } else {
                        i.putExtra("cateId", channelCateId);
                    }
                    i.putExtra("schema_channel",true);
                    startActivity(i);
                }else{
                    i.setClass(this, MainTabActivity.class);
                    i.putExtra("schema_channel",true);
                    startActivity(i);
                }
            }else {
                // Every host other than channel is sent back out as a VIEW intent on the same URI
                // in a new task. Only articleShow is tagged with source 7.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                if (TextUtils.equals(host, "articleShow")) {
                    viewIntent.putExtra("article_from_push", 7);
                }
                viewIntent.putExtra("push_ts", push_ts);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startWithoutAnimation(this, viewIntent);
            }
        }else if(!TextUtils.isEmpty(pushToFeedCate)){
            i.putExtra("push_to_feed_cate",pushToFeedCate);
            // Offline, a category push goes to the article screen with source 9 and push_ts rather
            // than to a feed.
            if (!NetworkUtils.isNetworkConnected(this)) {
                i.setClass(this, ArticleActivity.class);
                i.putExtra("push_ts", push_ts);
                i.putExtra("article_from_push",9);
                ActivityUtils.startWithoutAnimation(this, i);
            }else {
                int index=indexOfCate(pushToFeedCate);
                if (index==-1) {
                    for (Cate cate : CateCacheManager.getInstance().getCates()) {
                        if (TextUtils.equals(cate.id, pushToFeedCate)) {
                            curCate = cate;
                        }
                    }
                    i.setClass(this, TagFeedActivity.class);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    if (curCate!=null) {
                        i.putExtra("cateId", curCate.id);
                        i.putExtra("name", curCate.name);
                    }else {
                        i.putExtra("cateId", pushToFeedCate);
                    }
                    startActivity(i);
                }else{
                    i.setClass(this, MainTabActivity.class);
                    //------BI------START----------
                    String vuid = intent.getStringExtra("vuid");
                    if (!TextUtils.isEmpty(vuid)) {
                        i.putExtra("vuid", vuid);
                    }
                    //------BI------END----------
                    startActivity(i);
                }
            }
        }
        //添加push_ts参数
        if(TextUtils.isEmpty(host) || !TextUtils.equals(host, "articleShow")){
            // Runs for every route except articleShow. This includes the case where neither s nor
            // push_to_feed_cate was given and nothing was started.
            savePushAction(oid,push_ts,pushToFeedCate,host,fromXiaomi);
        }
        if(fromXiaomi){
            com.xiaomi.mipush.sdk.MiPushClient.reportMessageClicked(this,xiaomi_msgId);
        }
        // Finishing here on every path keeps this dispatcher from staying open behind the screen
        // it started.
        finish();

    }

    /**
     * 入库数据
     * @param fromXiaomi 消息来源于小米推送通道
     */
    private void savePushAction(String oid,String push_ts,String pushToFeedCate,String host,boolean fromXiaomi){
        // Example: push_ts "123", category "14", Xiaomi and no scheme give
        // "ts:123|type:starpush|way:xiaomi|scheme:null", because a null host is concatenated as
        // the text null. An empty push_ts gives "ts: " with a space.
        String ext="";
        if(TextUtils.isEmpty(push_ts)){
            ext="ts: ";
        }else{
            ext="ts:"+push_ts;
        }
        if(TextUtils.equals(pushToFeedCate,"14")){
            ext=ext+"|type:starpush";
        }
        if(fromXiaomi){
            ext=ext+"|way:xiaomi";
        }

        // A notification host is logged as a group push, in place of the scheme field.
        if(TextUtils.equals(host, "notification")){
            ext=ext+"|type:group";
        }else{
            ext=ext+"|scheme:"+host;
        }
        ActionUtils.saveAction(new ActionFixed768(oid, ext));
    }

    /**
     *  获取频道index，未找到返回-1
     */
    private int indexOfCate(String cateId){
        // Returns the position in the subscribed list, not in the full cache. A null list or no
        // match gives -1, which callers treat as not subscribed.
        List<Cate> cates=CateCacheManager.getInstance().getSubscribedCates();
        if(cates!=null){
            for(int i=0;i<cates.size();i++){
                if(TextUtils.equals(cateId,cates.get(i).id)){
                    return i;
                }
            }
        }
        return -1;
    }
}
