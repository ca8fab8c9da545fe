/*
 * Shows the channel subscription screen: cached channels are read on an IO thread and laid out on
 * a ShuffleDesk, then replaced by the server list if a network request reports changes. While the
 * screen is open, EventBus events with index 11 add or remove channels both on the desk and in
 * CateCacheManager. The close button, the back key and tapping a channel all go through
 * closeActivity. closeActivity runs SaveCatesTask, which writes the new order and subscriptions,
 * uploads them if they changed, posts a ContentState naming the channel to show, and then finishes
 * behind a reversed reveal. subscribedCates holds the subscribed set as last shown, and both the
 * load path and the save path compare against it.
 */
package com.sina.app.weiboheadline.subscribe.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.event.CateSelection;
import com.sina.app.weiboheadline.event.ContentState;
import com.sina.app.weiboheadline.event.IndexedCate;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ChannelClickAction;
import com.sina.app.weiboheadline.log.action.ChannelSwitchAction;
import com.sina.app.weiboheadline.log.action.SubscribePageVisitAction;
import com.sina.app.weiboheadline.request.CateDataRequest;
import com.sina.app.weiboheadline.request.UploadCatesRequest;
import com.sina.app.weiboheadline.response.CateDataResult;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.subscribe.view.MovableButton;
import com.sina.app.weiboheadline.subscribe.view.SectionMovableButton;
import com.sina.app.weiboheadline.subscribe.view.ShuffleDesk;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import de.greenrobot.event.EventBus;

import io.codetail.animation.ViewAnimationUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CateSelectedActivity extends BaseActivity {
    /**
     * The circular reveal on entry and exit is used only at API 21 and above; older versions show
     * the content at once and finish with a fade.
     */
    private static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private ViewGroup moreSectionsContainer;
    private ShuffleDesk shuffleDesk;

    private View contentView;
    private View closeButton;

    /**
     * Created while the activity is constructed on the main thread, so the delayed finish in
     * finishWithAnimation runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Subscribed channels from the last list applied. Once it is non-empty, a later local cache
     * result cannot overwrite the shown list, and SaveCatesTask compares the desk's subscribed
     * channels against it to decide whether anything changed.
     */
    private List<Cate> subscribedCates = new ArrayList<>();

    /**
     * Id of the channel to mark as current and to return when closing; showCates resets it to
     * currentCateId, and onSectionClicked sets it to the tapped channel.
     */
    private String selectedSectionId;
    /**
     * Channel id passed in by the caller, "0" when the extra is missing or empty, and the id
     * carried by every ContentState this screen posts.
     */
    private String currentCateId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any event can arrive and unregistered in onDestroy; both onEvent
        // handlers depend on it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_cate_selected);

        currentCateId = getIntent().getStringExtra("current_cate_id");
        if (TextUtils.isEmpty(currentCateId)) currentCateId = "0";

        contentView = (View) findViewById(R.id.content);
        // Below Lollipop no reveal runs from onWindowFocusChanged, so the content has to be made
        // visible here.
        if (!isLollipopOrLater) {
            contentView.setVisibility(View.VISIBLE);
        }

        // initViews must run before loadCates because both load callbacks lay buttons onto
        // shuffleDesk.
        initViews();

        loadCates();

        String userId = BaseConfig.uid;
        if (userId == null) {
            userId = "";
        }
        // Records that this user has visited the page; when no uid is set, the flag is saved under
        // an empty user id instead.
        SettingsUtils.getUserPrefs(userId).has_visit_tag_cate.put(true).commit();
    }

    /**
     * onWindowFocusChanged判断5.0起动动画
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The reveal needs measured view sizes, which exist once the window has focus; requiring
        // INVISIBLE keeps it from replaying when focus returns to content that is already shown.
        if (isLollipopOrLater && hasFocus && contentView.getVisibility() == View.INVISIBLE) {
            showWithAnimation();
        }
    }

    private void loadCates() {
        // The cache is read first, and the server is asked only when some network is connected;
        // with no network, the cached list is all the screen shows.
        loadLocalCates();
        if (NetworkUtils.isAnyNetworkConnected(thisContext)) requestCates();
    }

    private void requestCates() {
        new CateDataRequest()
                .enqueue(new HttpSuccessListener() {
                    @Override
                    public void onSuccess(Object data) {
                        CateDataResult result = (CateDataResult) data;
                        handleResult(result);
                    }

                    public void handleResult(CateDataResult result) {
                        if (result != null && result.isSucess()) {
                            if (result.data != null && result.data.categories != null) {
                                Map<String, Cate> newCates = new LinkedHashMap<>();
                                // mergeCates fills newCates and reports whether the server list
                                // differs from the cache; when it doesn't, nothing is written and
                                // the screen keeps what it already shows.
                                boolean isModified = CateCacheManager.getInstance().mergeCates(result, newCates);
                                if (isModified) {
                                    CateCacheManager.getInstance().setCates(newCates);
                                    // The server version is saved together with the new list, and
                                    // a ContentState carrying the current channel id is posted for
                                    // other subscribers.
                                    SettingsUtils.saveSubscribedVersion(result.data.version);
                                    ContentState ct = new ContentState();
                                    ct.text = currentCateId;
                                    EventBus.getDefault().post(ct);    //线程间通信
                                    // applyCates fills subscribedCates, so if the local load
                                    // finishes after this, onCatesLoaded leaves the server list in
                                    // place.
                                    applyCates(newCates.values());
                                }
                            }
                        }
                    }
                }, new HttpErrorListener() {
                    @Override
                    public void onError(NetError error) {
                        LogPrinter.logInfo("CateSelectedActivity", "从服务器获取到的频道列表失败：" + error);
                    }
                });

    }

    private void loadLocalCates() {
        Observable.create(new ObservableOnSubscribe<List<Cate>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Cate>> emitter) {
                // Emits one value and never completes; the cache read happens on an IO thread and
                // the result is delivered on the main thread.
                emitter.onNext(CateCacheManager.getInstance().getCates());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        onCatesLoaded((List<Cate>) o);
                    }

                    public void onCatesLoaded(List<Cate> results) {
                        // Applied only while subscribedCates is empty, so a server result that
                        // arrived first is not replaced by the cached list.
                        if (subscribedCates.isEmpty()) applyCates(results);
                    }
                });
    }

    /**
     * 订阅界面入场动画
     */
    private void showWithAnimation() {
        contentView.setVisibility(View.VISIBLE);

        // The circle grows from the close button's bottom-right corner, starting at the button's
        // width and ending at the content's diagonal, which reaches every corner; for a 1080x1920
        // view the end radius is about 2203.
        int cx = closeButton.getRight();
        int cy = closeButton.getBottom();

        float radius = (float) Math.hypot(contentView.getWidth(), contentView.getHeight());

        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, closeButton.getWidth(), radius);

        revealAnimator.setDuration(200);
        revealAnimator.setInterpolator(new AccelerateInterpolator());

        // The section area fades in and the close button turns from 45 degrees back to 0 over the
        // same 200 ms as the reveal.
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(moreSectionsContainer, "alpha", 0, 1);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(closeButton, "rotation", 45f, 0f);
        rotationAnimator.setDuration(200);
        fadeInAnimator.setDuration(200);

        revealAnimator.start();
        fadeInAnimator.start();
        rotationAnimator.start();
    }

    private void initViews() {
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs a page visit before closing; closeActivity then saves any changes made on
                // the desk.
                ActionUtils.saveAction(new SubscribePageVisitAction());
                closeActivity();
            }
        });


        moreSectionsContainer = (ViewGroup) findViewById(R.id.layout_more_sections);

        shuffleDesk = new ShuffleDesk(this);
        shuffleDesk.setOnButtonClickListener(new ShuffleDesk.ButtonClickListener() {
            @Override
            public void onButtonSelected(MovableButton movableButton) {
                // Only section buttons switch channels; other MovableButton kinds are ignored.
                if (movableButton instanceof SectionMovableButton) {

                    ActionUtils.saveAction(new ChannelClickAction());
                    CommonUtils2.showShortToast("记录频道订阅页面点击切换频道");
                    ActionUtils.saveAction(new ChannelSwitchAction("10000292"));

                    onSectionClicked((SectionMovableButton) movableButton);
                }
            }

            @Override
            public void onEditClick(View button) {
            }

            @Override
            public void onButtonUnselected(MovableButton movableButton) {
            }
        });

        moreSectionsContainer.addView(shuffleDesk, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void onSectionClicked(SectionMovableButton sectionButton) {
        selectedSectionId = sectionButton.getSection().id;
        // Closing right away saves the desk, and saveResult uses this id to choose the channel to
        // return.
        closeActivity();
    }

    /**
     * Splits channels into the subscribed row and the unsubscribed pool, then rebuilds both rows
     * of buttons on shuffleDesk.
     */
    public void layoutButtons(Collection<Cate> cateCollection) {
        List<Cate> selectedCates = new ArrayList<>();
        List<Cate> unselectedCates = new ArrayList<>();
        List<Cate> popularCates = new ArrayList<>();
        Cate cityCate = null;
        for (Cate cate : cateCollection) {
            // An unsubscribed city channel is pulled out of the pool with any '+' removed from its
            // name; if several appear, only the last is kept. A subscribed city channel goes to
            // the selected row like any other.
            if (cate.isCityType() && !cate.isSubscribed()) {
                if (cate.name.contains("+")) {
                    cate.name = cate.name.replace("+", "").trim();
                }
                cityCate = cate;
            } else if (cate.isSubscribed()) {
                selectedCates.add(cate);
            } else if (cate.isTagType()) {
                popularCates.add(cate);
            } else {
                unselectedCates.add(cate);
            }
        }

        // The pool ends up ordered as tag channels, then the city channel, then the rest, because
        // the popular list is inserted at the front after the city one. Example: rest [a], city c
        // and tags [t1, t2] give [t1, t2, c, a].
        if (cityCate != null) {
            unselectedCates.add(0, cityCate);
        }
        unselectedCates.addAll(0, popularCates);

        // selectedLimit is a static count of the leading fixed channels in the subscribed row, and
        // counting stops at the first channel that is not fixed. Example: fixed, fixed, free,
        // fixed gives 2, so only the first two buttons are locked.
        int count = selectedCates.size();
        ShuffleDesk.selectedLimit = 0;
        for (int i = 0; i < count; i++) {
            Cate cate = selectedCates.get(i);
            if (!cate.isFix()) break;
            if (i == 0) ShuffleDesk.selectedLimit = 0;
            ShuffleDesk.selectedLimit += 1;
        }

        ArrayList<MovableButton> selectedButtons = new ArrayList<>();
        for (int i = 0; i < selectedCates.size(); i++) {
            Cate cate = selectedCates.get(i);
            SectionMovableButton button = new SectionMovableButton(this);

            // order is reset to the channel's position in the subscribed row each time buttons are
            // laid out.
            cate.order = i;

            if (i < ShuffleDesk.selectedLimit) {
                button.setIsFixed(true);
            } else {
                button.setIsFixed(false);
            }
            button.setSection(cate);
            // Marks as current the button whose id equals selectedSectionId, which showCates sets
            // to currentCateId before calling here.
            if (TextUtils.equals(cate.id, selectedSectionId)) {
                button.setIsCurrent(true);
            } else {
                button.setIsCurrent(false);
            }
            selectedButtons.add(button);
        }
        ArrayList<MovableButton> unselectedButtons = new ArrayList<>();
        for (Cate cate : unselectedCates) {
            SectionMovableButton button = new SectionMovableButton(this);
            button.setSection(cate);
            unselectedButtons.add(button);
        }

        shuffleDesk.setSelectedButtons(selectedButtons);
        shuffleDesk.setUnselectedButtons(unselectedButtons);
    }

    private void refreshShuffleDesk() {
        shuffleDesk.updateLayoutMetrics();
        shuffleDesk.refresh();
    }



    public void onEvent(CateSelection action) {
        // Only events whose index is 11 are handled. The desk is changed first, then the cache:
        // city channels go through addCity, and other channels are subscribed by id.
        if (action.index != 11) return;
        Cate cate = action.cate;
        if (cate == null) return;

        shuffleDesk.getSenator().addSection(cate);

        if (cate.isCityType()) {
            CateCacheManager.getInstance().addCity(cate.buildCityObj());
        } else {
            CateCacheManager.getInstance().subscribeCateLocal(cate.id);
        }

    }


    public void onEvent(IndexedCate action) {
        // Uses the same index filter as the CateSelection handler; the channel is taken off the
        // desk and then removed from the cache.
        if (action.index != 11) return;
        Cate cate = action.cate;
        if (cate == null) return;
        shuffleDesk.getSenator().removeSection(cate);
        CateCacheManager.getInstance().removeCate(cate);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    SaveCatesTask saveTask;

    private void saveCates(boolean refresh) {
        // Nothing is saved and no task is started when the senator list is null or empty.
        if (shuffleDesk.getSenator().getList() == null || shuffleDesk.getSenator().getList().size() <= 0)
            return;

        ArrayList<MovableButton> buttons = shuffleDesk.getButtons();
        // A running earlier save is cancelled. A cancelled AsyncTask skips onPostExecute, so its
        // saveResult never runs, although its onPreExecute has already written the cache.
        if (saveTask != null) {
            if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
                saveTask.cancel(true);
            }
        }

        // Each call makes a new task, since an AsyncTask instance can be executed only once.
        saveTask = new SaveCatesTask(refresh);
        saveTask.execute(buttons);
    }

    // 记下已订阅的频道后显示全部频道
    private void applyCates(Collection<Cate> cates) {
        // Rebuilt from scratch so that it matches exactly the subscribed channels of the list
        // being shown, in the same order.
        subscribedCates.clear();
        for (Cate cate : cates) {
            if (cate.isSubscribed()) {
                subscribedCates.add(cate);
            }
        }
        showCates(cates);
    }

    private void showCates(Collection<Cate> cates) {
        // Resets the highlighted channel to the one passed in each time a list is shown, dropping
        // any earlier tap.
        selectedSectionId = currentCateId;
        layoutButtons(cates);
        refreshShuffleDesk();
    }

    /**
     * Does its real work in onPreExecute and onPostExecute on the main thread; doInBackground only
     * hands back what onPreExecute collected. targetIndex, set during collection, picks the
     * channel that saveResult returns.
     */
    class SaveCatesTask extends
            AsyncTask<ArrayList<MovableButton>, Integer, ArrayList<Cate>> {
        int targetIndex = 0;
        /**
         * When false, saveResult still updates the cache and posts the event but leaves the
         * activity open.
         */
        boolean refreshAfter = true;
        ArrayList<Cate> collected;

        SaveCatesTask(boolean refresh) {
            this.refreshAfter = refresh;
        }

        @Override
        protected void onPreExecute() {
            // Collection reads the desk's buttons and the activity's fields, so it runs on the
            // main thread before the background step.
            collected = collectCates();
        }

        //后台处理
        @SafeVarargs
        @Override
        protected final ArrayList<Cate> doInBackground(
                ArrayList<MovableButton>... params) {
            return collected;
        }

        //后台处理结束后
        @Override
        protected void onPostExecute(ArrayList<Cate> results) {
            saveResult(results);
        }

        /**
         * Walks all desk buttons in screen order. Subscribed channels form the result list,
         * unsubscribed ones get 1024 added to their order, and every channel goes into allCates by
         * id.
         */
        @SafeVarargs
        protected final ArrayList<Cate> collectCates(ArrayList<MovableButton>... params) {
            Map<String, Cate> allCates = new LinkedHashMap<>();
            ArrayList<Cate> cates = new ArrayList<>();

            for (MovableButton button : shuffleDesk.getButtons()) {
                Cate cate = (Cate) button.getSection();
                if (!cate.isSubscribed()) {
                    cate.order += 1024;
                } else {
                    cates.add(cate);
                }
                allCates.put(cate.id, cate);
            }
            //  save
            if (!subscribedCates.equals(cates)) {
                CateCacheManager.getInstance().setCates(allCates);
                for (int i = 0; i < cates.size(); i++) {
                    Cate cate = cates.get(i);
                    if (TextUtils.equals(cate.id, selectedSectionId)) {
                        targetIndex = i;
                        break;
                    }
                }
            } else {
                // With no change, targetIndex is the selected channel's position in the cached
                // subscribed list, and null is returned so that saveResult skips saving and
                // uploading.
                for (int i = 0; i < CateCacheManager.getInstance().getSubscribedCates().size(); i++) {
                    Cate cate = (Cate) CateCacheManager.getInstance().getSubscribedCates().get(i);
                    if (TextUtils.equals(cate.id, selectedSectionId)) {
                        targetIndex = i;
                        break;
                    }
                }
                return null;
            }

            return cates;
        }

        //  保存最终选终的频道
        protected void saveResult(ArrayList<Cate> cates) {
            boolean contentDirty = false;

            //  选中的频道集合
            if (cates != null) {
                // A non-null list means the subscriptions changed: it is stored as the selected
                // set, sent to the server, and the posted ContentState is flagged enabled.
                contentDirty = true;
                CateCacheManager.getInstance().setSelectedCates(cates);
                UploadCatesRequest.sendRequest();   //上传频道到服务器
            }
            //  选定的频道
            if (targetIndex < CateCacheManager.getInstance().getSubscribedCates().size()) {
                currentCateId = ((Cate) CateCacheManager.getInstance().getSubscribedCates().get(targetIndex)).id;
            } else {
                currentCateId = "0";
            }

            ContentState ct = new ContentState();
            ct.enabled = contentDirty;
            ct.text = currentCateId;
            EventBus.getDefault().post(ct);

            //  结束此activity
            if (refreshAfter) {
                finishWithAnimation();
            }
        }

    }

    public void finishWithAnimation() {
        // The exit reveal lasts 200 ms and the finish is delayed 300 ms so the reveal ends first;
        // on older versions no reveal runs, and the delay comes before a fade finish.
        if (isLollipopOrLater) hideWithAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLollipopOrLater) {
                    ActivityUtils.finishWithoutAnimation(thisContext);
                } else {
                    ActivityUtils.finishWithFadeAnimation(thisContext);
                }
            }
        }, 300);
    }

    private void hideWithAnimation() {
        int cx = closeButton.getRight();
        int cy = closeButton.getBottom();

        float radius = (float) Math.hypot(contentView.getWidth(), contentView.getHeight());

        // The reverse of showWithAnimation: the circle shrinks from the content's diagonal to the
        // button's width around the same corner.
        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, radius, closeButton.getWidth());

        revealAnimator.setInterpolator(new AccelerateInterpolator());
        revealAnimator.setDuration(200);
        revealAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The content is left INVISIBLE, so if the window regained focus before finishing,
                // onWindowFocusChanged would reveal it again.
                contentView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(moreSectionsContainer, "alpha", 1, 0);
        fadeOutAnimator.setDuration(200);

        ObjectAnimator rotationAnimator =
                ObjectAnimator.ofFloat(closeButton, "rotation", 0f, 45f);
        rotationAnimator.setDuration(200);

        revealAnimator.start();
        fadeOutAnimator.start();
        rotationAnimator.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through closeActivity so changes are saved, and returning true stops the
            // default finish.
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void closeActivity() {
        // With buttons on the desk, finishing is left to saveResult through refreshAfter set to
        // true; with none, the screen closes at once.
        if (shuffleDesk.getButtons() != null && shuffleDesk.getButtons().size() > 0) {
            saveCates(true);
        } else {
            finishWithAnimation();
        }
    }

}
