package com.sina.app.weiboheadline.article.task;

import android.os.AsyncTask;

import com.sina.app.weiboheadline.article.event.UpdateDataEvent;
import com.sina.app.weiboheadline.article.net.NetRequestController;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Description:查询点赞状态
 */
public class QueryLikeTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = QueryLikeTask.class.getSimpleName();

    private Map<String, String> mParams;

    public QueryLikeTask(Map<String, String> params) {
        mParams = params;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs off the UI thread; the like status comes back as the controller's integer.
        return NetRequestController.getInstance().queryArticleLikeStatus(mParams);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread; the result is wrapped unchanged in an UPDATE_TYPE_LIKE
        // UpdateDataEvent and posted on the default EventBus.
        super.onPostExecute(result);
        EventBus.getDefault().post(new UpdateDataEvent(UpdateDataEvent.UPDATE_TYPE_LIKE, result));
    }
}
