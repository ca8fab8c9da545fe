/*
 * Sends the queued offline action log to the server on a fixed timer on the main thread. start
 * schedules a self-repeating task that uploads whenever ActionUtils holds entries, and stop
 * cancels it; the running flag and the uploadTask field are shared by both methods and by the task
 * itself.
 */
package com.sina.app.weiboheadline.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.request.OfflineActionRequest;

import org.json.JSONObject;

/**
 *
 * 处理离线操作，并提交
 *
 */
public class OfflineActionManager {

    public final String tag = getClass().getSimpleName();

    private static OfflineActionManager instance;

    private boolean running = false;

    /**
     * Seconds between ticks; setIntervalSeconds accepts only values above 10, so 10 is the floor,
     * e.g. 5 is ignored and 30 is taken.
     */
    private int intervalSeconds = 10;

    public Handler handler = new Handler(Looper.getMainLooper());

    public static OfflineActionManager getInstance(){
        if(instance == null){
            instance = new OfflineActionManager();
        }
        return instance;
    }

    public void setIntervalSeconds(int seconds){
        if(seconds > 10){
            this.intervalSeconds = seconds;
        }
    }

    private int getIntervalMillis(){
        return intervalSeconds * 1000;
    }

    public void start(){
        // A non-null uploadTask means a loop is already scheduled, so a second start does nothing
        // until stop has cleared it.
        if(uploadTask == null){

            uploadTask = new Runnable() {
                @Override
                public void run() {
                    if(running){
                        if(ActionUtils.getActLogData().size() > 0){
                            upload();
                        }

                        // The delay is read on every tick, so a new interval applies from the next
                        // post onward.
                        handler.postDelayed(this, getIntervalMillis());
                    }
                }
            };

            running = true;
            handler.postDelayed(uploadTask, getIntervalMillis());
        }
    }

    public Runnable uploadTask;

    public void stop(){
        running = false;
        // Removing callbacks drops the pending tick, while running set to false keeps a tick that
        // is still executing from posting itself again.
        handler.removeCallbacks(uploadTask);
        uploadTask = null;
    }

    public void upload(){
        String actionLogStr = OfflineActionRequest.getActionLogString();

        // Returns early when there is nothing to send, so no empty request goes out.
        if(TextUtils.isEmpty(actionLogStr)){
            return;
        }

        OfflineActionRequest request = new OfflineActionRequest(actionLogStr);
        // Only what was sent is cleared, and only on success. There is no error listener, so after
        // a failure the entries stay for the next tick.
        request.enqueue(tag, new HttpSuccessListener() {
            @Override
            public void onSuccess(Object object) {
                handleResult((JSONObject)object);
            }

            public void handleResult(JSONObject object){
                ActionUtils.clearActLog(actionLogStr);
            }

        }, null);
    }

}
