/*
 * Shows a city-picking screen and decides on exit whether the subscribed categories changed while
 * it was open. onCreate snapshots the subscribed categories, reloads the cities and reads the
 * launch extras. A back press or swipe leads to onBackPressed. When fromType is 1, a background
 * CateCheckTask compares the snapshot with the current subscriptions. If they differ, it uploads
 * them, picks a current category and posts a ContentState on the EventBus. It then closes with a
 * fade after 300 ms; any other fromType closes at once.
 */
package com.sina.app.weiboheadline.selectcity.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.ContentState;
import com.sina.app.weiboheadline.request.UploadCatesRequest;
import com.sina.app.weiboheadline.selectcity.manager.CityManager;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends SwipeActivity {
    /**
     * 1 marks the subscribe flow and is the default when the extra is absent; a null intent leaves
     * it 0, so back closes immediately.
     */
    int fromType;

    private GeneralTitleView titleView;

    private Handler     handler      = new Handler();
    /**
     * Snapshot taken in onCreate, before the user can change anything, so the check task can tell
     * whether subscriptions changed.
     */
    private List<Cate>  cates        = new ArrayList<>();
    String              currentCateId;
    /**
     * Set once the check task starts and never cleared, so repeated back presses or swipes during
     * the task and its 300 ms delay start no second task.
     */
    private boolean     checkStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cates.addAll(CateCacheManager.getInstance().getSubscribedCates());
        CityManager.getInstance().reloadCities();

        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra("from_type", 1);
            currentCateId=intent.getStringExtra("current_cate_id");
        }

        setContentView(R.layout.activity_select_city);

        titleView = (GeneralTitleView) findViewById(R.id.gt_title_view);

        titleView.setBackBtnImageResource(GeneralTitleView.grayBackResId);
        titleView.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSwipeAnyWhere(true);
    }

    public boolean isFromSubscribeFlow() {
        return fromType == 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NetworkUtils.isAnyNetworkConnected(appContext)) {
            ToastUtils.showError(appContext, "网络不给力");
        }
    }


    @Override
    public void swipeFinish() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (fromType == 1) {
            if (!checkStarted) {
                checkStarted = true;
                new CateCheckTask().execute();
            }
        } else {
            returnToMain();
        }
    }


    void returnToMain() {
        ActivityUtils.finishWithFadeAnimation(thisContext);
    }

    /**
     * The Runnable runs on the handler's thread (created in this activity) after the delay, so the
     * close happens after the posted event rather than inside onPostExecute.
     */
    void finishDelayed(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                returnToMain();
            }
        }, delayMillis);
    }

    class CateCheckTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Index of currentCateId in the new subscription list; it stays 0 when the lists are equal
         * or the id is not found.
         */
        int checkedPosition = 0;

        @Override
        protected Boolean doInBackground(Void... params) {
            List<Cate> newCates = CateCacheManager.getInstance().getSubscribedCates();
            // List.equals compares element by element in order, so a reordering alone counts as a
            // change.
            boolean catesChanged = !cates.equals(newCates);
            if (catesChanged) {
                for (int i = 0; i < newCates.size(); i++) {
                    if (TextUtils.equals(newCates.get(i).id, currentCateId)) {
                        checkedPosition = i;
                        break;
                    }
                }
            }
            return catesChanged;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onCheckResult(aBoolean);
        }

        protected void onCheckResult(Boolean result) {
            if (result) {
                UploadCatesRequest.sendRequest();
                // The list is fetched again here, so the saved index is bounds-checked; for
                // example index 3 against a two-item list falls back to id "0".
                if(checkedPosition < CateCacheManager.getInstance().getSubscribedCates().size()){
                    currentCateId = CateCacheManager.getInstance().getSubscribedCates().get(checkedPosition).id;
                }else{
                    currentCateId = "0";

                }
                ContentState state = new ContentState();
                state.enabled = true;
                state.text = currentCateId;
                de.greenrobot.event.EventBus.getDefault().post(state);
            }
            // Runs whether or not anything changed, so the screen always closes once the check
            // finishes.
            finishDelayed(300L);
        }
    }

}
