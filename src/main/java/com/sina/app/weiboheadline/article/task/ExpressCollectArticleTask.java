/*
 * Collects or uncollects an article on a background thread by posting a map keyed by the article's
 * mid and the token; the result is ignored.
 */
package com.sina.app.weiboheadline.article.task;

import android.os.AsyncTask;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.net.NetRequestController;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Description:文章收藏和取消收藏
 */
public class ExpressCollectArticleTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = ExpressCollectArticleTask.class.getSimpleName();
    private Article mArticle;
    private boolean collect;

    public ExpressCollectArticleTask(Article article, boolean collect) {
        mArticle = article;
        this.collect = collect;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mid", mArticle.getMid());
        map.put("token", BaseConfig.token);
        // comment_ori is sent only when collecting with both commentOriEnabled and the user's
        // collectionWithForward setting on.
        if (collect && HeadlineApplication.commentOriEnabled && SettingsUtils.getInstance().collectionWithForward.getValue())
            map.put("comment_ori", "1");
        if (collect)
            map.put("object_id", mArticle.getOid());
        else {
            // Uncollect takes a JSON array of ids, so oid "42" is sent as ["42"], while collect
            // sends the bare oid as object_id.
            JSONArray ids = new JSONArray();
            ids.put(mArticle.getOid());
            map.put("object_ids", ids.toString());
        }
        NetRequestController.getInstance().expressCollectArticle(map, collect);
        return null;
    }
}
