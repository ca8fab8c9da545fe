/*
 * Sends a like or unlike for an article or a comment on a background thread. The request map is
 * built from the constructor's values, and the server result is not used.
 */
package com.sina.app.weiboheadline.article.task;

import android.os.AsyncTask;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.net.NetRequestController;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:点赞和取消赞
 */
public class ExpressAttitudeTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = ExpressAttitudeTask.class.getSimpleName();
    private String type = "";
    private String wid = "";
    private String mid = "";
    private String oid = "";

    private boolean like;
    /**
     * Cleared by the comment constructor, so only article likes can carry comment_ori.
     */
    private boolean forward_flag = true;

    /**
     * type and wid come from the caller; mid and oid come from the article.
     */
    public ExpressAttitudeTask(Article article, boolean like, String type, String wid) {
        this.like = like;
        this.type = type;
        this.wid = wid;
        this.mid = article.getMid();
        this.oid = article.getOid();
    }

    public ExpressAttitudeTask(Comment comment, boolean like) {
        this.like = like;
        this.type = comment.getType();
        this.wid = String.valueOf(comment.getW_id());
        this.mid = String.valueOf(comment.getMid());
        this.oid = comment.getOid();

        forward_flag = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mid", mid);
        map.put("object_id", oid);
        map.put("type", type);
        map.put("w_id", wid);
        map.put("token", BaseConfig.token);
        // Added only when liking an article with both the app-wide commentOriEnabled flag and the
        // user's praiseWithForward setting on; unlikes and comment likes never send it.
        if (forward_flag && like && HeadlineApplication.commentOriEnabled
                && SettingsUtils.getInstance().praiseWithForward.getValue()) {
            map.put("comment_ori", "1");
        }
        NetRequestController.getInstance().expressAttitudeArticle(map, like);
        return null;
    }
}
