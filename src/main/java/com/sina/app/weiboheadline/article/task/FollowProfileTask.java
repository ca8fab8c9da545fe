/*
 * Follows a profile on a background thread with caller-supplied parameters, then posts the JSON
 * reply as an AttendUserEvent on the default EventBus.
 */
package com.sina.app.weiboheadline.article.task;

import android.os.AsyncTask;

import com.sina.app.weiboheadline.article.event.AttendUserEvent;
import com.sina.app.weiboheadline.article.net.NetRequestController;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description:加关注
 */
public class FollowProfileTask extends AsyncTask<Void, Void, JSONObject> {
    private static final String TAG = FollowProfileTask.class.getSimpleName();

    private Map<String, String> mParams;

    public FollowProfileTask(Map<String, String> params) {
        mParams = params;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return NetRequestController.getInstance().followProfile(mParams);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Runs on the UI thread; the reply from followProfile is wrapped unchanged, so subscribers
        // see exactly what the request returned.
        EventBus.getDefault().post(new AttendUserEvent(result));
    }
}
