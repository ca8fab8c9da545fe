/*
 * Maps each page kind to the ordered list of state view classes that LoadingInterface builds for
 * it. Each constant lists registry numbers, and the int constructor resolves them through
 * StateRegistry into classes. That order becomes the child order, and so the stacking order, in
 * the container.
 */
package com.sina.app.weiboheadline.widget.loading;

import android.util.SparseArray;

import com.sina.app.weiboheadline.widget.loading.stateview.BaseLoadState;
import com.sina.app.weiboheadline.widget.loading.stateview.LoadStateArticleOffline;
import com.sina.app.weiboheadline.widget.loading.stateview.LoadStateError1;
import com.sina.app.weiboheadline.widget.loading.stateview.LoadStateError2;
import com.sina.app.weiboheadline.widget.loading.stateview.LoadStateLoadingDefaultContent;
import com.sina.app.weiboheadline.widget.loading.stateview.LoadStateLoadingProgress;
import com.sina.app.weiboheadline.widget.loading.stateview.LoadStateNoData;
import com.sina.app.weiboheadline.widget.loading.stateview.LoadStateNoNet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//岀现的时候按顺序，给出定义的ChildView实现
// 数字为 StateRegistry 中登记的状态编号
public enum  PageStyle {
    PageDefault (1, 2, 3, 4),
    ArticleActivity(1, 2, 3, 4, 5),
    AboutActivity(1, 2, 3, 4, 6),
    FragmentArticle(1, 2, 3, 4, 5),
    GroupNewsFragment(1, 2, 3, 7),
    ProfileCollectAndAttentionView(1, 2, 3, 4, 7),
    WebFragment(1, 2, 3, 4, 5),

    FragmentAccountArticle(2, 3, 4, 5, 6),
    // 微博
    FragmentAccountWeibo(2, 3, 4, 6),
    FragmentAttentionDetail(2, 3, 4, 5, 6),
    FragmentCollection(1, 2, 3, 7),
    FragmentHeadline(2, 3, 4, 6),
    HotRankFragment(2, 3, 4, 6),
    FreshNewsFragment(2, 3, 4, 6),
    SearchFragment(1, 2, 3, 7),
    VideoListFragment(2, 3, 4, 5, 6),
    FollowListFragment(1, 2, 3, 7),
    // 话题
    TopicFragment(2, 3, 4, 6),
    // 标签
    FragmentTag(2, 3, 6, 7),
    // 视频
    FragmentVideo(2, 3, 4, 5, 6);


    /**
     * Number-to-class table filled in its static block. The nested class is initialized on the
     * first lookup during enum construction, so every constant sees the full table.
     */
    public static class StateRegistry {

        private static SparseArray<Class<? extends BaseLoadState>> stateClasses = new SparseArray<>();

        static {
            stateClasses.put(1, LoadStateLoadingProgress.class);
            stateClasses.put(2, LoadStateNoNet.class);
            stateClasses.put(3, LoadStateNoData.class);
            stateClasses.put(4, LoadStateError1.class);
            stateClasses.put(5, LoadStateArticleOffline.class);
            stateClasses.put(6, LoadStateLoadingDefaultContent.class);
            stateClasses.put(7, LoadStateError2.class);
        }

        private static Class<? extends BaseLoadState> findStateClass(int index) {
            return stateClasses.get(index);
        }

    }

    private List<Class<? extends BaseLoadState>> stateList = new ArrayList<>();

    /**
     * Takes the classes directly and skips the registry; the elements are kept exactly as given.
     */
    private PageStyle(Class<? extends BaseLoadState>... args) {
        if (args != null) {
            stateList.addAll(Arrays.asList(args));
        }
    }

    /**
     * Resolves each number in order. For example, GroupNewsFragment(1, 2, 3, 7) yields
     * LoadStateLoadingProgress, LoadStateNoNet, LoadStateNoData and LoadStateError2. A number
     * missing from the registry adds null, which createStates later logs and skips.
     */
    private PageStyle(int... stateIndexes) {
        if (stateIndexes != null) {
            List<Class<? extends BaseLoadState>> classes = new ArrayList<>();
            for (int index : stateIndexes) {
                classes.add(StateRegistry.findStateClass(index));
            }
            stateList.addAll(classes);
        }

    }

    /**
     * Returns the constant's own list, not a copy, so a caller's changes affect every later use of
     * that style.
     */
    public List<Class<? extends BaseLoadState>> getStateArray() {
        return stateList;
    }

}
