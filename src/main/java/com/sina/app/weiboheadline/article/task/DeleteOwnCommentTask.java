package com.sina.app.weiboheadline.article.task;

import android.os.AsyncTask;

import com.sina.app.weiboheadline.article.event.UpdateDataEvent;
import com.sina.app.weiboheadline.article.net.NetRequestController;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Description:删除自己评论任务
 */
public class DeleteOwnCommentTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = DeleteOwnCommentTask.class.getSimpleName();
    private Map<String, String> mParams;

    public DeleteOwnCommentTask(Map<String, String> params) {
        mParams = params;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs off the UI thread; the integer result comes straight from the controller.
        return NetRequestController.getInstance().deleteOwnComment(mParams);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread; the result is wrapped unchanged in an UPDATE_TYPE_DELETE_COMMENT
        // UpdateDataEvent and posted on the default EventBus.
        super.onPostExecute(result);
        EventBus.getDefault().post(new UpdateDataEvent(UpdateDataEvent.UPDATE_TYPE_DELETE_COMMENT, result));
    }
}
