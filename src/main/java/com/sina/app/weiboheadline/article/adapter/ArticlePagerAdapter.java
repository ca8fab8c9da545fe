/*
 * Turns one article into the ordered tabs of a ViewPager and supplies a fragment for each.
 * setArticle clears both tab lists, rebuilds them through initEssayTabs and then calls
 * notifyDataSetChanged. The pager then asks getCount, getPageTitle and getItem, which picks the
 * fragment class by tab name. On a rebuild, getItemPosition uses tabNames to find where an
 * existing fragment now sits, so pages whose names survive are reused. setPrimaryItem records the
 * visible fragment for getPrimaryItem.
 */
package com.sina.app.weiboheadline.article.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.controller.ArticleDataController;
import com.sina.app.weiboheadline.article.controller.ArticleViewController;
import com.sina.app.weiboheadline.article.fragment.FragmentArticle;
import com.sina.app.weiboheadline.article.fragment.FragmentBrowser;
import com.sina.app.weiboheadline.article.view.CustomViewPager;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.fragment.PageFragment;
import com.sina.app.weiboheadline.ui.fragment.TagFeedFragment;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.EssayTab;
import com.sina.app.weiboheadline.ui.model.Meta;
import com.sina.app.weiboheadline.ui.model.Tag;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.view.BaseCardView;

import java.util.ArrayList;

/**
 * 正文页viewpager adapter
 *
 */
public class ArticlePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * These names are matched in getItem and getItemPosition; any other tab name is handled as a
     * tag tab.
     */
    public static final String TAB_TOP_NEWS = "头条文章";
    public static final String TAB_LIGHT_READ = "闪读";
    public static final String TAB_SOURCE = "原文";

    public static final String BUNDLE_KEY_TAB_NAME = "tabname";
    public static final String BUNDLE_KEY_POSITION = "position";

    private static final String TAG = "article_pager_adapter";
    /**
     * Read only for the light-read tab, where it decides whether the fragment gets the video flag.
     */
    private int mFromType;


    /**
     * One entry per page, in page order; getCount, getPageTitle and getItem all index into it.
     */
    private ArrayList<EssayTab> essayTabs = new ArrayList<EssayTab>();
    /**
     * Holds the tab names in the same order as essayTabs; getItemPosition looks fragments up here
     * by name.
     */
    private ArrayList<String> tabNames = new ArrayList<String>();

    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private ArticleViewController mArticleViewController;
    private final CustomViewPager mViewPager;

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment mCurrentFragment;

    public ArrayList<EssayTab> getEssayTabs() {
        return essayTabs;
    }

    public ArticlePagerAdapter(FragmentManager fm, ArticleViewController articleViewController, int fromType, CustomViewPager viewPage) {
        super(fm);
        this.mArticleViewController = articleViewController;
        this.mFromType = fromType;
        this.mViewPager = viewPage;
    }

    /**
     * Replaces the list by reference; tabNames is not changed and no refresh is triggered here.
     */
    public void setEssayTabs(ArrayList<EssayTab> essayTabs) {
        this.essayTabs = essayTabs;
    }
    @Override
    public Fragment getItem(int position) {

        PageFragment fragment;
        // The position must be within 0 to getCount()-1, or the list lookup throws.
        EssayTab tab = essayTabs.get(position);
        String tabname = tab.getTabname();
        Bundle bundle = new Bundle();

        if (TextUtils.equals(tabname, TAB_SOURCE)) {
            fragment = new FragmentBrowser();
            fragment.setTabname(TAB_SOURCE);
            ((FragmentBrowser) fragment).setViewPage(mViewPager);
        } else if (TextUtils.equals(tabname, TAB_TOP_NEWS)) {
            fragment = new FragmentBrowser();
            fragment.setTabname(TAB_TOP_NEWS);
            // Only the top-news browser tab carries its name in the arguments; the source tab's
            // bundle stays empty.
            bundle.putString(BUNDLE_KEY_TAB_NAME, TAB_TOP_NEWS);
            ((FragmentBrowser) fragment).setViewPage(mViewPager);
        } else if (TextUtils.equals(tabname, TAB_LIGHT_READ)) {
            // The normal feed gives a plain FragmentArticle; the video feed gives the same class
            // with the video flag set.
            if (mFromType == ArticleDataController.FROM_NORMAL_FEED) {
                fragment = new FragmentArticle();
            } else if (mFromType == ArticleDataController.FROM_VIDEO_FEED) {
                fragment = new FragmentArticle();
                bundle.putBoolean("is_video_fragment", true);

            } else {
                fragment = new FragmentArticle();
            }

            fragment.setTabname(TAB_LIGHT_READ);
        } else {
            // Tag tabs pass the tag id, name, follow state and share fields, plus the article oid,
            // so mArticle must already have been set by setArticle.
            fragment = new TagFeedFragment();
            bundle.putInt(BUNDLE_KEY_POSITION, position);
            bundle.putString("cate_tag_id", tab.getTagOid());
            bundle.putString("cate_tag_name", tab.getTabname());
            bundle.putBoolean("cate_att", tab.isFollowed());
            bundle.putString("share_description", tab.getDescription());
            bundle.putString("share_image", tab.getImageUrl());
            bundle.putString("share_url", tab.getShareUrl());
            bundle.putString("share_title", tab.getShareTitle());
            bundle.putString("object_id", mArticle.getOid());
            fragment.setTabname(tab.getTabname());
        }

        // Arguments are attached before the fragment is handed back to the FragmentManager.
        fragment.setArguments(bundle);

        return fragment;
    }

    public Fragment getFragment(ViewGroup container,int position){
        // instantiateItem returns the fragment already held for this position if there is one, and
        // otherwise builds one through getItem.
        return (Fragment) this.instantiateItem(container, position);
    }

    public Article getArticle() {
        return mArticle;
    }

    @Override
    public int getItemPosition(Object object) {
        // The cast holds for the fragments getItem builds, since each of them is stored as a
        // PageFragment.
        String tabName = ((PageFragment) object).getTabname();
        int index = tabNames.indexOf(tabName);
        // 当第一个tab名字由"原文"更改为"头条文章"时，沿用原有的fragment
        if (index == -1 && TextUtils.equals(tabName, ArticlePagerAdapter.TAB_SOURCE)) {
            // Example: old tabs [原文, 闪读] become [头条文章, 闪读]. "原文" is no longer found, so it maps to
            // index 0 and the existing browser fragment stays.
            index = tabNames.indexOf(ArticlePagerAdapter.TAB_TOP_NEWS);
        }
        // If the item is no longer present, return POSITION_NONE.
        return index >= 0 ? index : POSITION_NONE;
    }

    private Article mArticle;

    public void setArticle(Article article) {
        // Both lists are cleared first because initEssayTabs only appends; without this, tabs from
        // the previous article would remain.
        essayTabs.clear();
        tabNames.clear();
        mArticle = article;
        initEssayTabs(article);
        // Logs the milliseconds since BaseCardView.lastClickTime, before and after the refresh, to
        // time page loading.
        LogPrinter.logError(TAG, "(加载正文页）ArticlePagerAdapter.setArticle()_notifyDataSetChanged()_start: time_1:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));
        // Refreshing after the rebuild makes the pager re-read the count and call getItemPosition
        // for each live fragment.
        notifyDataSetChanged();
        LogPrinter.logError(TAG, "(加载正文页）ArticlePagerAdapter.setArticle()_notifyDataSetChanged()_end: time_2:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));
    }

    /**
     * Appends tabs to both lists in step. A null article gives a single light-read tab. Otherwise
     * the first tab is top-news or source, followed by light-read unless only the source is shown,
     * then any tag tabs. Example: feedtype "topnews" with only-source true gives [头条文章, tags...],
     * while only-source false gives [原文, 闪读, tags...].
     */
    public void initEssayTabs(Article article) {

        //初始化EssayTab
        EssayTab essayTab = new EssayTab();
        essayTab.setIsTag(false);

        if ((article == null)) {
            essayTab = new EssayTab();
            essayTab.setIsTag(false);
            essayTab.setTabname(TAB_LIGHT_READ);
            essayTabs.add(essayTab);
            tabNames.add(TAB_LIGHT_READ);
        } else {
            // 获取文章正文链接类型
            String source = article.getFeedtype();
            // The top-news tab is used only when both conditions hold; every other non-null
            // article starts with the source tab.
            if ("topnews".equals(source) && article.isOnlyShowSourceArticle()) {
                essayTab.setTabname(TAB_TOP_NEWS);
                essayTabs.add(essayTab);
                tabNames.add(TAB_TOP_NEWS);
            } else {
                essayTab.setTabname(TAB_SOURCE);
                essayTabs.add(essayTab);
                tabNames.add(TAB_SOURCE);
            }
            if (!article.isOnlyShowSourceArticle()) {
                essayTab = new EssayTab();
                essayTab.setIsTag(false);
                essayTab.setTabname(TAB_LIGHT_READ);
                essayTabs.add(essayTab);
                tabNames.add(TAB_LIGHT_READ);
            }

            // Tag tabs are added only while a network connection exists, so an offline article
            // shows just its fixed tabs.
            if (NetworkUtils.isAnyNetworkConnected(HeadlineApplication.getInstance())) {
                // 由于tags内容有可能是空值，故需要判断一下
                try {
                    ArrayList<Tag> tags = article.getTags();
                    if (tags != null && tags.size() > 0) {
                        for (int i = 0; i < tags.size(); i++) {
                            essayTab = new EssayTab();
                            essayTab.setIsTag(true);
                            essayTab.setTabname(tags.get(i).getName());
                            essayTab.setTagOid(tags.get(i).getCate_oid());
                            essayTab.setFollowed(tags.get(i).isFollowed());
                            Meta.Image image = tags.get(i).getImage();
                            // When the image or share data is missing, those EssayTab fields are
                            // simply left unset.
                            if (image != null) {
                                essayTab.setImageUrl(StringUtils.nullToEmpty(image.des_url));
                            }

                            if (tags.get(i).getShare() != null) {
                                essayTab.setDescription(StringUtils.nullToEmpty(tags.get(i).getShare().description));
                                essayTab.setShareUrl(StringUtils.nullToEmpty(tags.get(i).getShare().url));
                                essayTab.setShareTitle(StringUtils.nullToEmpty(tags.get(i).getShare().text));
                            }
                            essayTabs.add(essayTab);
                            // The tag name is appended here as well, so tabNames stays
                            // index-aligned with essayTabs.
                            tabNames.add(tags.get(i).getName());
                        }
                    }
                } catch (Exception e) {
                    // The exception is logged and swallowed, and tag tabs added before the failure
                    // stay in both lists.
                    LogPrinter.logError(TAG, "异常", e);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // The page count follows essayTabs, so it changes only after a rebuild and
        // notifyDataSetChanged.
        return essayTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return essayTabs.get(position).getTabname();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The fragment is recorded before the superclass call, so getPrimaryItem returns the page
        // the pager is now showing.
        mCurrentFragment = (Fragment)object;
        super.setPrimaryItem(container, position, object);

    }

    public Fragment getPrimaryItem(){
        return mCurrentFragment;
    }
}
