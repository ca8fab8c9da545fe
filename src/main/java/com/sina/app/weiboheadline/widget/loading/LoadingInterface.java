/*
 * Hosts a stack of full-size state views for one page and switches between them. showPage builds
 * views from a PageStyle's class list by reflection, adds them as children and shows the loading
 * state. The show methods then wrap a LoadType in a LoadInfo and hand it to every registered
 * child, and each child decides by itself whether to appear. Only views in childViews receive
 * dispatches and listeners, so setLoadingListener must follow showPage. A second showPage call
 * adds another full set of views instead of replacing the first.
 */
package com.sina.app.weiboheadline.widget.loading;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.widget.loading.stateview.BaseLoadState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

//管理各个ChildView,接收使用者输入的LoadInfo，然后分发给各个ChildView自行处理
public class LoadingInterface extends RelativeLayout {

    /**
     * Message passed to every child. Title and message are set only by showOffline, so for every
     * other state they stay null.
     */
    public static class LoadInfo {
        private LoadType type;

        private String title;
        private String message;

        public void setType(LoadType type) {
            this.type = type;
        }

        public LoadType getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ChildView {

        void applyLoadInfo(LoadInfo info);

        LoadType getChildLoadType();

        void setLoadingListener(LoadingListener listener);
    }

    public interface LoadingListener {

        void onNoDataViewClicked();

        void onErrorViewClicked();

        void onNoNetViewClicked();

    }

    private Context context;

    /**
     * Views created by showPage, in PageStyle order; dispatchLoadInfo and setLoadingListener act
     * on this list.
     */
    private List<ChildView> childViews = new ArrayList<>();

    public LoadingInterface(Context context) {
        this(context, null);
    }

    public LoadingInterface(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingInterface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context = getContext();

        // 防止空点击事件继续向下传递到底
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogPrinter.logInfo("LoadingInterface", "loadingInterface空点击事件");
            }
        });
    }

    public void showPage(PageStyle pageStyle) {
        showPage(pageStyle, 0);
    }

    /**
     * A topPadding of 0 leaves the current padding as it is; any other value replaces all padding
     * with that top inset. LoadProgress is shown right away, even if no child could be created.
     */
    public void showPage(PageStyle pageStyle, int topPadding) {
        if (topPadding != 0) {
            setPaddingTop(topPadding);
        }
        ChildView[] createdStates = createStates(pageStyle, context);
        if (createdStates != null) {
            List<ChildView> created = new ArrayList<>(Arrays.asList(createdStates));
            // Slots left null by failed constructions are dropped, so dispatch never calls a null
            // child.
            created.removeAll(Collections.singleton(null));
            childViews.addAll(created);
            addChildViews(created.toArray(new ChildView[0]));
        }
        showLoading();
    }

    public void setPaddingTop(int topPadding) {

        setPadding(0, topPadding, 0, 0);
    }

    @Nullable
    private ChildView[] createStates(PageStyle pageStyle, Context context) {
        ChildView[] childViews = null;
        List<Class<? extends BaseLoadState>> baseLoadStateClasses = pageStyle.getStateArray();
        if (baseLoadStateClasses != null && baseLoadStateClasses.size() > 0) {
            int length = baseLoadStateClasses.size();
            childViews = new ChildView[length];
            Class<? extends BaseLoadState> baseLoadStateClass;
            for (int i = 0; i < length; i++) {
                baseLoadStateClass = baseLoadStateClasses.get(i);
                try {
                    BaseLoadState baseLoadState = baseLoadStateClass.getConstructor(Context.class).newInstance(context);
                    baseLoadState.setPageLoadState(pageStyle);
                    baseLoadState.initView();
                    childViews[i] = baseLoadState;
                } catch (Exception e) {
                    LogPrinter.logError("LoadingInterface", "异常", e);
                }
            }
        }

        return childViews;
    }

    /**
     * Adds each view filling this layout but does not register it in childViews, so a view added
     * only here gets no LoadInfo or listener. A ChildView that is not a View throws and stops the
     * remaining additions.
     */
    public void addChildViews(ChildView... childViews) {
        for (ChildView childView : childViews) {
            if (childView instanceof View) {
                View view = (View) childView;
                addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                throw new RuntimeException("注册的ChildView必须是View");

            }
        }
    }

    /**
     * Every child receives every LoadInfo, so children of other types hide themselves, and two
     * children of the same type both become visible.
     */
    public void dispatchLoadInfo(LoadInfo info) {
        for (ChildView childView : childViews) {
            childView.applyLoadInfo(info);
        }
    }


    public void showLoadType(LoadType loadType) {
        LoadInfo loadInfo = new LoadInfo();
        loadInfo.setType(loadType);

        dispatchLoadInfo(loadInfo);
    }

    /**
     * Reaches only children that already exist; views created by a later showPage get no listener.
     */
    public void setLoadingListener(LoadingListener listener) {
        for (ChildView childView : childViews) {
            childView.setLoadingListener(listener);
        }
    }

    public void showLoading() {
        showLoadType(LoadType.LoadProgress);
        setVisibility(VISIBLE);
    }

    public void showError() {
        showLoadType(LoadType.LoadError);
        setVisibility(VISIBLE);

    }

    public void showNoData() {
        showLoadType(LoadType.NoData);
        setVisibility(VISIBLE);

    }

    public void showNoNet() {
        showLoadType(LoadType.NoNet);
        setVisibility(VISIBLE);

    }

    public void showOffline() {
        showOffline(null, null);
    }

    /**
     * If the title or the message is null or empty, the offline view keeps its existing texts;
     * both must be non-empty to replace them.
     */
    public void showOffline(String title, String message) {

        LoadInfo loadInfo = new LoadInfo();
        loadInfo.setType(LoadType.ArticleOffline);
        loadInfo.title = title;
        loadInfo.message = message;
        dispatchLoadInfo(loadInfo);

        setVisibility(VISIBLE);

    }

    public void hide() {
        setVisibility(GONE);
    }

}
