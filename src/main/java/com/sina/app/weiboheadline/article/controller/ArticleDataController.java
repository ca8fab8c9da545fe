/*
 * Holds the state of one article screen. initDataFromIntent reads the launching Intent, either a
 * hierarchical scheme URI from outside the app or extras from inside it, records one entry
 * statistic, and fills the fields that the getters and request builders read later. loadArticle,
 * loadRarticle and loadComment each start a background AsyncTask keyed by mObjectId.
 * Relative-article and comment results come back through updateData, which merges them into
 * mArticle and notifies the IArticle host with a DATA_TYPE code. The relative-articles task then
 * calls the view controller's loadComment, so comments are requested after relatives. finish
 * writes a changed like state into FeedCardCache when the screen closes.
 */
package com.sina.app.weiboheadline.article.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.article.interfaces.IArticle;
import com.sina.app.weiboheadline.article.interfaces.IArticleData;
import com.sina.app.weiboheadline.article.manager.ArticleManager;
import com.sina.app.weiboheadline.article.net.NetRequestController;
import com.sina.app.weiboheadline.article.task.FetchArticleTask;
import com.sina.app.weiboheadline.dao.prefs.PrefsProjectTest;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ObjectPfidAction;
import com.sina.app.weiboheadline.log.action.H5WakeUpAction;
import com.sina.app.weiboheadline.log.action.ActionFixed768;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleComment;
import com.sina.app.weiboheadline.ui.model.ArticleContent;
import com.sina.app.weiboheadline.ui.model.ArticleLive;
import com.sina.app.weiboheadline.ui.model.ArticleRelative;
import com.sina.app.weiboheadline.ui.model.CommentResult;
import com.sina.app.weiboheadline.ui.model.EssayTab;
import com.sina.app.weiboheadline.ui.model.Video;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.view.BaseCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * initDataFromIntent has to run before any load method, because each loader returns at once while
 * mObjectId is empty.
 */
public class ArticleDataController implements IArticleData {

    /**
     * Log tag for failures in the relative-article and comment background tasks.
     */
    private static final String TAG = "article_pager_adapter";
    /**
     * Host screen: it supplies the app context, receives notifyViewDataChanged calls and gives
     * access to the view controller.
     */
    private IArticle mActivity;
    public static final int FROM_NORMAL_FEED = 101;
    public static final int FROM_VIDEO_FEED = 102;

    /**
     * The next three Intent extras are read only when mFromType is 1 or 7.
     */
    public static final String PUSH_TS = "push_ts";
    public static final String PUSH_TYPE = "push_type";//新闻类型
    public static final String STATISTICS_TYPE = "statistics_type";//新闻出处

    /**
     * Channel set on every scheme-URI launch. A push launch that also carries a URI replaces it
     * with that URI's channel parameter.
     */
    public static final String DEFAULT_CHANNEL = "schema";

    public static final String ARTICLE_MID = "mid";
    /**
     * Key for the object id in request parameter maps. ARTICLE_OID is the Intent and URI key for
     * the same value.
     */
    public static final String ARTICLE_OBJECTID = "object_id";
    public static final String ARTICLE_ORIGINAL_URL = "original_url";
    public static final String ARTICLE_ID = "article_id";
    public static final String ARTICLE_TYPE = "art_type";
    public static final String ARTICLE_CHANNEL = "channel";
    public static final String ARTICLE_KIND = "kind";
    public static final String ARTICLE_OID = "oid";
    public static final String ARGS_ARTICLE_TYPE = "article_type";
    public static final String ARGS_RARTICLE_PAGESIZE = "pagesize";
    /**
     * Used as the string value of the pagesize parameter in loadRarticle, not as a key.
     */
    public static final String ARGS_RARTICLE_NUM = "6";

    /**
     * 是否展示通知的标题
     */
    public static final String IS_SHOW_TITLE = "is_show_title";

    /**
     * pfid 参数
     */
    public static final String CODE_P_FID = "pfid";

    /**
     * extra 参数
     */
    public static final String CODE_EXTRA = "extra";

    /**
     * article 大接口
     */
    public static final String ARTICLE_SUBTYPE = "subtype";
    public static final String ARTICLE_B_TYPE = "b_type";
    public static final String ARTICLE_P_UICODE = "puicode";


    /**
     * lauch article的type
     */
    public static final String ARGS_TYPE = "type";
    public static final String ARTICLE_CATEGORY = "category";




    /**
     * Key of an int-array extra. getCardLocation returns null when the Intent lacks it.
     */
    public static final String ARGS_CARD_LOCATION = "card_location";

    public String kind;
    /**
     * Is -1 when the Intent has no article_from_push extra. It is forced to 12 for scheme launches
     * that carry a luicode. Values 1 and 7 take the push-statistics branch.
     */
    public int mFromType;



    private String mSubType;
    /**
     * Defaults to 0. A value of 1 appends |body:toutiaonews to mExtra on non-push launches and
     * drops the second tab in getDefaultArticleTabs.
     */
    private int mB_type;
    private String mPfid;
    private String mChannel;
    private String mCategory;
    private String mPuicode;

    private int[] mCardLocation;
    private String mType;
    private String mArtType;



    /**
     * Pipe-separated key:value statistics string, for example user:loggeduser|body:scheme.
     */
    private String mExtra;
    private String mArticleType;

    /**
     * Article id. All three loaders and concatRequestParams depend on it.
     */
    private String mObjectId;
    private String mid;
    private String newId;
    private MediaDataObject mediaDataObject;
    private String videoSize;
    private String videoUrl;

    /**
     * Each load method replaces this map. The background tasks read the field itself when they
     * run.
     */
    private Map<String,String> mParams;

    /**
     * Stays null until the first DATA_TYPE_ARTICLE update.
     */
    private Article mArticle;

    /**
     * Last relative-articles result, returned by getRarticle.
     */
    private  ArticleRelative articleRelative;

    private boolean isShowTitle = true;
    /**
     * Like state captured at the last article load; finish compares it with the current state.
     */
    public int mOriginPraiseState = 0;

    public ArticleDataController(IArticle iArticle){
        mActivity = iArticle;
    }


    @Override
    public void initDataFromIntent(Intent intent) {
        // Without an Intent every field keeps its default, so mObjectId stays null and each loader
        // returns early.
        if(intent == null){
            return ;
        }

        Uri mUri = intent.getData();

        mFromType = intent.getIntExtra("article_from_push", -1);
        isShowTitle = intent.getBooleanExtra(IS_SHOW_TITLE,true);

        // A hierarchical data URI marks a scheme launch. An absent or opaque URI sends the read to
        // Intent extras instead.
        if (mUri != null && mUri.isHierarchical()) { //外部jump进入
            //采用默认参数值
            mChannel = DEFAULT_CHANNEL;
            mObjectId = mUri.getQueryParameter(ARTICLE_OID);
            mid = mUri.getQueryParameter(ARTICLE_MID);
            String luicode = mUri.getQueryParameter("luicode");

            // The logged-in state picks the user part of mExtra. A logged-out launch gives
            // user:nonloggeduser|body:scheme.
            if (BaseConfig.isLoggedIn()) {
                mExtra = "user:loggeduser" + "|" + "body:scheme";
            } else {
                mExtra = "user:nonloggeduser" + "|" + "body:scheme";
            }

            //h5跳进的文章 from 等于12
            if (!TextUtils.isEmpty(luicode)) {
                // A non-empty luicode marks an H5 launch. Since 12 is neither 1 nor 7, the
                // statistics step below sends an ObjectPfidAction for it.
                mFromType = 12;
                mPuicode = "40000029";
                ActionUtils.saveAction(new H5WakeUpAction(luicode));
            }

        } else { //手机端进入
            mediaDataObject = (MediaDataObject) intent.getSerializableExtra("media_info");
            videoSize = intent.getStringExtra("video_size");
            videoUrl = intent.getStringExtra("video_url");
            mObjectId = intent.getStringExtra(ARTICLE_OID);
            newId = intent.getStringExtra(ARTICLE_ID);
            // An oid given as a full weiboheadlines URI is reduced to its oid query parameter. Any
            // other value is kept as it is.
            if(!TextUtils.isEmpty(mObjectId) && mObjectId.startsWith("weiboheadlines")) {
                mObjectId = Uri.parse(mObjectId).getQueryParameter("oid");
            }
            mid = intent.getStringExtra(ARTICLE_MID);
            mChannel = intent.getStringExtra(ARTICLE_CHANNEL);
            mCategory = intent.getStringExtra(ARTICLE_CATEGORY);
            mSubType = intent.getStringExtra(ARTICLE_SUBTYPE);
            // Defaults to 0 when the extra is absent; the debug preferences below can override it.
            mB_type = intent.getIntExtra(ARTICLE_B_TYPE, 0);


            //临时调试：强制打开话题
            if (PrefsProjectTest.isDebugEnterSourcePage()) {
                mB_type = 1;
            } else if (PrefsProjectTest.isDebugEnterSourcePage2()) {
                mB_type = 2;
            }

            mPuicode = intent.getStringExtra(ARTICLE_P_UICODE);
            kind = intent.getStringExtra(ARTICLE_KIND);
            mPfid = intent.getStringExtra(CODE_P_FID);
            mExtra = intent.getStringExtra(CODE_EXTRA);
            mCardLocation = intent.getIntArrayExtra(ARGS_CARD_LOCATION);
            mType = intent.getStringExtra(ARGS_TYPE);
            mArtType = intent.getStringExtra(ARTICLE_TYPE);
            mArticleType = intent.getStringExtra(ARGS_ARTICLE_TYPE);
        }


        // Push launches build their own statistics string. For example, push_ts 5 and push_type a
        // give ts:5|scheme:articleShow|push_type:a. An empty push_ts gives the prefix "ts: " with
        // a space.
        if(mFromType == 1 ||
                mFromType == 7) {

            String push_ts = intent.getStringExtra(PUSH_TS);
            String push_type = intent.getStringExtra(PUSH_TYPE);
            String statistics_type = intent.getStringExtra(STATISTICS_TYPE);
            String extraString = TextUtils.isEmpty(push_ts) ? "ts: " : ("ts:" + push_ts);

            //推送标记
            if (intent.getBooleanExtra("from_xiaomi_channel", false)) {
                //小米通道标记
                extraString = extraString + "|way:xiaomi"; //小米
                String xiaomi_msgId = intent.getStringExtra("xiaomi_msgId"); //小米消息ID

                // The click is reported to MiPushClient only when a message id came with the
                // Intent. The |way:xiaomi tag is added either way.
                if (!TextUtils.isEmpty(xiaomi_msgId)) { //消息到达点击
                    // 小米自带的统计
                    com.xiaomi.mipush.sdk.MiPushClient.reportMessageClicked(mActivity.getAppContext(), xiaomi_msgId);
                }
            }

            //scheme表示：外部scheme唤醒
            extraString = extraString + "|scheme:articleShow";
            //type表示：推送哪类新闻
            if (!TextUtils.isEmpty(push_type)) {
                extraString = extraString + "|push_type:" + push_type;
            }

            //将统计的新闻来源增加到统计中
            if (!TextUtils.isEmpty(statistics_type)) {
                extraString = extraString + "|statistics_type:" + statistics_type;
            }

            // The push path records ActionFixed768, and the other path records ObjectPfidAction,
            // so each launch records one of the two.
            ActionUtils.saveAction(new ActionFixed768(mObjectId, extraString));

            // 通知栏直接打开（article_from_push=1）的intent不带scheme数据
            if (mUri != null) {
                mChannel = mUri.getQueryParameter("channel");
            }

        }else {
            if(mB_type == 1){
                mExtra = mExtra + "|body:toutiaonews";
            }

            //有背景缩略图不同于其他的新闻摘要
            if (mFromType == 11) {
                mExtra = mExtra + "|type:withbackground";
            } else if (mFromType == 10) {
                mExtra = mExtra + "|type:withoutbackground";
            }
            ActionUtils.saveAction(new ObjectPfidAction(mObjectId, mExtra, mPfid,mPuicode));
        }

    }

    @Override
    public void loadArticle(final boolean isFastLoad) {
        if (TextUtils.isEmpty(mObjectId)) {
            return;
        }
        mParams = concatRequestParams();
        // Logs milliseconds since BaseCardView.lastClickTime, at error level, under the tag
        // article_loading_speed.
        LogPrinter.logError("article_loading_speed","loadArticle: start_time:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));
        new FetchArticleTask(mParams,isFastLoad,mActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public  void loadRarticle(){
        if (TextUtils.isEmpty(mObjectId)) {
            return;
        }
        mParams=new HashMap<>();
        mParams.put(ARTICLE_OBJECTID, mObjectId);
        mParams.put(ARGS_RARTICLE_PAGESIZE, ARGS_RARTICLE_NUM);
        new AsyncTask<Void,Void,ArticleRelative>(){

            @Override
            protected ArticleRelative doInBackground(Void... params) {
                ArticleRelative articleRelative=null;
                try {
                    articleRelative = NetRequestController.getInstance().getRarticle(mParams);
                }catch (Exception e){
                    LogPrinter.logWarn(TAG,"咋异常了",e);
                }
                return articleRelative;
            }

            @Override
            protected void onPostExecute(ArticleRelative articleRelative) {
                updateData(ArticleViewController.DATA_TYPE_ARTICLE_RELATIVE,articleRelative);
                // Runs on the UI thread after the relatives step, whatever its outcome, so
                // comments always follow relatives.
                mActivity.getArticleViewController().loadComment();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public  void loadComment() {
        if (TextUtils.isEmpty(mObjectId)) {
            return;
        }
        mParams = new HashMap<>();
        mParams.put(ARTICLE_OBJECTID, mObjectId);
        new AsyncTask<Void, Void, ArticleComment>() {


            @Override
            protected ArticleComment doInBackground(Void... params) {
                ArticleComment comment = null;
                try {
                    comment = NetRequestController.getInstance().getArticleComment(mParams);
                } catch (Exception e) {
                    LogPrinter.logError(TAG,"为啥异常不打印",e);
                }
                return comment;
            }

            @Override
            protected void onPostExecute(ArticleComment articleComment) {
                updateData(ArticleViewController.DATA_TYPE_ARTICLE_COMMENT, articleComment);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Adds only the non-empty fields. For example, with mChannel "schema", mObjectId "x" and the
     * rest null, the result is {channel=schema, object_id=x}.
     */
    public Map<String, String> concatRequestParams() {
        Map<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(mCategory)) {
            params.put(ARTICLE_CATEGORY, mCategory);
        }

        if (!TextUtils.isEmpty(mChannel)) {
            params.put(ARTICLE_CHANNEL, mChannel);
        }

        if (!TextUtils.isEmpty(mObjectId)) {
            params.put(ARTICLE_OBJECTID, mObjectId);
        }

        if (!TextUtils.isEmpty(mid)) {
            params.put(ARTICLE_MID, mid);
        }

        if (!TextUtils.isEmpty(newId)) {
            params.put(ARTICLE_ID, newId);
        }

        return params;
    }

    @Override
    public void finish() {
        //点赞状态有变化时保存到FeedCardCache中
        if (mArticle != null && mArticle.IsLiked() != mOriginPraiseState) {
            FeedCardCache.getInstance().cardFlags.put(
                    SettingsUtils.stripTilde(mObjectId), mArticle.IsLiked()!=0);
        }
    }

    @Override
    public void updateData(int action, Object data) {
        switch (action) {

            // The first load notifies DATA_TYPE_ARTICLE. A later load keeps the content list of the
            // earlier article on the new object and notifies DATA_TYPE_ARTICLE_MORE. It also
            // resets mOriginPraiseState, so a like toggled before the reload is not written by
            // finish().
            case ArticleViewController.DATA_TYPE_ARTICLE: { //文章内容
                if (data instanceof Article) {
                    if (mArticle == null) {
                        mArticle = (Article) data;
                        mActivity.notifyViewDataChanged(ArticleViewController.DATA_TYPE_ARTICLE);
                    } else {
                        ArrayList<ArticleContent> contentArrayList = mArticle.getArticleContent();
                        mArticle = (Article) data;
                        mArticle.setArticleContent(contentArrayList);
                        mActivity.notifyViewDataChanged(ArticleViewController.DATA_TYPE_ARTICLE_MORE);
                    }
                    mOriginPraiseState = mArticle.IsLiked(); //初始化文章点赞状态
                }
            } break;
            case ArticleViewController.DATA_TYPE_ARTICLE_COMMENT:{ //评论
                // Comments that arrive before any article are dropped without notifying the view.
                if(data instanceof  ArticleComment &&(mArticle!=null)){
                    mArticle.setComments((ArticleComment)data);
                    mActivity.notifyViewDataChanged(ArticleViewController.DATA_TYPE_ARTICLE_COMMENT);
                }
            }break;
            case ArticleViewController.DATA_TYPE_ARTICLE_RELATIVE: { //相关文章
                if (data instanceof ArticleRelative&& (mArticle != null)) {
                    // Also kept in the field so that getRarticle can return it apart from
                    // mArticle.
                    articleRelative = (ArticleRelative) data;
                    mArticle.setRarticles((ArticleRelative)data);
                    mActivity.notifyViewDataChanged(ArticleViewController.DATA_TYPE_ARTICLE_RELATIVE);
                }

            } break;
            case ArticleViewController.DATA_TYPE_COLLECT: { //收藏
                // Data must be an Integer. queryCollectStatus sends 1 for collected and 0 for not
                // collected.
                mArticle.setIsFavor((Integer)data);
                mActivity.notifyViewDataChanged(ArticleViewController.DATA_TYPE_COLLECT);
            } break;

            case ArticleViewController.DATA_TYPE_LIKE: { //点赞
                mArticle.setIsLiked((Integer)data);
                mActivity.notifyViewDataChanged(ArticleViewController.DATA_TYPE_LIKE);
            } break;

            case ArticleViewController.DATA_TYPE_DELETE_COMMENT: { //删除评论
                // A result of 1 means the server deleted the comment. "hot" indexes the
                // getComments list and "new" indexes getCommon_comments. Any other type leaves
                // both lists as they are but still shows the success toast and informs the view.
                CommentResult result = (CommentResult)data;
                int index = result.getIndex();
                String commentType = result.getType();
                Context context = mActivity.getAppContext();
                if (result.getResult() == 1) {
                    if (mArticle != null) {
                        try {
                            if (TextUtils.equals(commentType, "hot")) {
                                mArticle.getComments().getComments().remove(index);
                            } else if (TextUtils.equals(commentType, "new")) {
                                mArticle.getComments().getCommon_comments().remove(index);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ToastUtils.showNormal(context, context.getString(R.string.delete_comment_succeed));
                    // The view controller removes the same entry from its own display.
                    mActivity.getArticleViewController().deleteComment(index, commentType);
                } else {
                    // On failure only the error toast is shown, and neither the data nor the view
                    // changes.
                    ToastUtils.showError(context, context.getString(R.string.delete_comment_fail));
                }

            } break;

            // Data must be an int array holding at least x and y. Video takes precedence over
            // live, and DATA_TYPE_VIDEO_POSITION is notified even when the article has neither.
            case ArticleViewController.DATA_TYPE_VIDEO_POSITION: { //视频或直播的位置
                int[] location = (int[])data;
                if (mArticle.getVideo() != null) {
                    Video video = mArticle.getVideo();
                    video.setXaxis(location[0]);
                    video.setYaxis(location[1]);
                } else if (mArticle.getLive() != null) {
                    ArticleLive live = mArticle.getLive();
                    live.setXaxis(location[0]);
                    live.setYaxis(location[1]);
                }
                mActivity.notifyViewDataChanged(ArticleViewController.DATA_TYPE_VIDEO_POSITION);
            } break;
                default:
                break;
        }
    }

    /**
     * 获取默认的文章页面的tab
     */
    @Override
    public ArrayList<EssayTab> getDefaultArticleTabs() {
        // The source tab is always first. The flash-read tab follows unless mB_type is 1, so
        // mB_type 2 gives two tabs and mB_type 1 gives one.
        ArrayList<EssayTab> tabList = new ArrayList<>();
        EssayTab sourceTab = new EssayTab();
        sourceTab.setTabname("原文");
        sourceTab.setIsTag(false);
        sourceTab.setB_type(mB_type);
        tabList.add(sourceTab);

        EssayTab flashReadTab = new EssayTab();
        flashReadTab.setTabname("闪读");
        flashReadTab.setIsTag(false);
        if(mB_type != 1){
            tabList.add(flashReadTab);
        }
        return tabList;
    }

    @Override
    public int getFromType() {
        return mFromType;
    }

    @Override
    public int[] getCardLocation() {
        return mCardLocation;
    }

    @Override
    public String getType(){
        return mType;
    }
    @Override
    public String getArticleType(){
        return mArticleType;
    }

    @Override
    public String getChannel() {
        return mChannel;
    }

    @Override
    public MediaDataObject getMediaInfo() {
        return mediaDataObject;
    }

    @Override
    public String getVideoSize() {
        return videoSize;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void deleteArticle(Article article, String keyWord) {
        // Delegates to the ArticleManager singleton and leaves mArticle as it is.
        ArticleManager.getInstance().deleteArticle(article,keyWord);
    }

    @Override
    public Article getArticle() {
        return mArticle;
    }

    @Override
    public ArticleRelative getRarticle(){
        return articleRelative;
    }

    @Override
    public String getSubType(){
        return mSubType;
    }

    @Override
    public int getB_type(){
        return mB_type;
    }

    @Override
    public String getKind() {
        return kind;
    }

    /**
     * 文章id
     */
    @Override
    public String getOid(){
        // Returns the id after a weiboheadlines URI has been reduced, so it is the bare oid.
        return mObjectId;
    }

    @Override
    public String getPuicode() {
        return mPuicode;
    }

    @Override
    public boolean isShowTitle() {
        return isShowTitle;
    }

    @Override
    public void setIsShowTitle(boolean isShowTitle) {
        // Overrides the value read from the IS_SHOW_TITLE extra.
        this.isShowTitle = isShowTitle;
    }

    @Override
    public String getArtType(){
        return mArtType;
    }
    @Override
    public void setArtType(String artType){
        // Replaces the art_type value read from the Intent.
        mArtType = artType;
    }
}
