/*
 * Runs the article screen's bottom bar: the forward, like, comment and collect icons, the
 * comment-guide row, the long-press menu on comments (reply, copy, delete) and per-comment likes.
 * init must run first, because it finds the views, wires the click and touch handlers and builds
 * the press animations. After that, notifyDataChanged supplies the Article and sets the isLiked
 * and hasCollected flags that the toggles, updateState and onTouch all read. Likes and collects
 * need a network and a login, and a LoginCallback reruns the action after a successful login. The
 * comment actions share mSelectComment, which showContextMenu or likeView set and which
 * commentArticle, replyComment, copyComment and deleteComment read.
 */
package com.sina.app.weiboheadline.article.controller;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.animation.StepScaleAnimation;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.interfaces.IArticle;
import com.sina.app.weiboheadline.article.interfaces.IArticleData;
import com.sina.app.weiboheadline.article.interfaces.IBottomBar;
import com.sina.app.weiboheadline.article.net.NetRequestController;
import com.sina.app.weiboheadline.article.view.ArticleViewDialog;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.CommentWriteAction;
import com.sina.app.weiboheadline.log.action.FavoriteButtonClickAction;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ObjectOnlyAction;
import com.sina.app.weiboheadline.log.action.PuicodeExtraAction;
import com.sina.app.weiboheadline.log.action.PuicodeExtraAction2;
import com.sina.app.weiboheadline.log.action.ShareButtonClickAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.CommentCounts;
import com.sina.app.weiboheadline.ui.model.CommentData;
import com.sina.app.weiboheadline.ui.model.CommentResult;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.span.LineHeightPadding;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.video.live.manager.PraiseManager;
import com.sina.app.weiboheadline.video.live.manager.PraiseParams;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.title.TitleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Works as the touch listener that drives the press animations, as the IBottomBar the article
 * activity calls, and as the Communicator through which ArticleViewDialog sends back reply, copy
 * and delete choices.
 */
public class BottomBarController implements OnTouchListener,
        IBottomBar, ArticleViewDialog.Communicator {
    private static final String TAG = "article_bottombar_controller";
    // type
    public static final int COMMENT_ARTICLE = 0;
    /**
     * Values for CommentData.kind; the guide bar passes COMMENT_ARTICLE and replyComment passes
     * REPLY_COMMENT.
     */
    public static final int REPLY_COMMENT = 1;
    /**
     * Cast to ArticleActivity here and in several methods, so at runtime it must be that class or
     * the cast throws ClassCastException.
     */
    private IArticle mActivity;
    private Context mContext;
    private ImageView mIvForward;
    private ImageView mIvLike;
    private View mCommentView;
    private TextView mTvPoint;
    private ImageView mIvCollect;
    private RelativeLayout mRlCommentGuide;
    private View mBottomBar;
    private TextView mTvCommentGuide;
    private Article mArticle;

    /**
     * Collect state shown by the icon, loaded from SettingsUtils.containsUid in notifyDataChanged
     * and updateState. operateCollect flips it before the server request is sent.
     */
    private boolean hasCollected;
    /**
     * Comment the menu or like actions are acting on. When it is null, commentArticle treats the
     * next comment as a top-level comment on the article rather than a reply.
     */
    private Comment mSelectComment;
    /**
     * Position of the long-pressed comment inside the "hot" or "new" list named by comment_type;
     * deleteComment reports both back to the data controller.
     */
    private int commentIndex = 0;
    private String comment_type = "new";
    /**
     * Draft text the comment screen handed back when it was cancelled. It is copied into every new
     * CommentData so the editor can show it again, and cleared once a comment is sent.
     */
    private String mReusedComment = "";
    private int likeviewIndex = 0;
    /**
     * Local like state of the article. doLike flips it, and updateState uses it to decide whether
     * the likes count needs a +1 or -1 correction.
     */
    private boolean isLiked;
    private InteractController mInteractController;
    private IArticleData mArticleDataController;
    /**
     * Each icon uses a short scale-down animation on touch-down, followed by a Lottie animation
     * once the finger is up. The flags declared near onTouch join the two.
     */
    private StepScaleAnimation mLikePressDownAnimation;
    private LottieAnimationView mLikePressUpAnimation;
    private StepScaleAnimation mCollectPressDownAnimation;
    private LottieAnimationView mCollectPressUpAnimation;
    /**
     * Time of the last ACTION_UP on the collect icon; only used to log how long the Lottie
     * animation takes to start.
     */
    public static long start_time;

    public BottomBarController(IArticle activity,
                               IArticleData articleDataController,
                               InteractController interactController) {
        mActivity = activity;
        mArticleDataController = articleDataController;
        mInteractController = interactController;
        // Takes a second data controller straight from the activity; doLike writes the article's
        // like flag through this one.
        mArticleData = ((ArticleActivity) mActivity).getArticleDataController();
    }

    @Override
    public void init() {
        // Timing log of how long after the last card click the bar starts setting up; init logs
        // again at its end.
        LogPrinter.logError(TAG, "BottomBarController.init()_start_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
        mContext = mActivity.getAppContext();
        mBottomBar = mActivity.customFindViewById(R.id.article_bottombar);
        // don't just remove this line !
        mBottomBar.setOnClickListener(null);
        // Lets the activity attach its context menu to the whole bar.
        mActivity.registerForContextMenuForBottomBar(mBottomBar);

        mIvForward = (ImageView) mBottomBar.findViewById(R.id.forward_icon);
        mIvForward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doForward();
            }
        });

        mIvLike = (ImageView) mBottomBar.findViewById(R.id.like_icon);
        // The like icon has both a touch listener and a click listener. onTouch returns false
        // while unlocked, so the View still performs the click and doLike runs. While locked it
        // returns true, and no click fires.
        mIvLike.setOnTouchListener(this);
        mIvLike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doLike();
            }
        });

        mCommentView = mBottomBar.findViewById(R.id.comment);

        mCommentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doComment();
            }
        });
        mTvPoint = (TextView) mBottomBar.findViewById(R.id.commentNum);
        mIvCollect = (ImageView) mBottomBar.findViewById(R.id.collect_icon);
        // Same touch-then-click pairing as the like icon, using the collect animation and
        // doCollect.
        mIvCollect.setOnTouchListener(this);
        mIvCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doCollect();
            }
        });
        mRlCommentGuide = (RelativeLayout) mBottomBar.findViewById(R.id.rl_comment_guide);
        mRlCommentGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until notifyDataChanged has supplied an article.
                if (mArticle != null) {
                    // Clears any comment left over from the menu so the editor opens as a
                    // top-level comment on the article and not as a reply.
                    mSelectComment = null;
                    ActionUtils.saveAction(new CommentWriteAction(mArticle.getOid(), "10000289", "commentclick:0"));
                    commentArticle("0", mArticle.getMid(), mArticle.getOid(), COMMENT_ARTICLE);
                }
            }
        });
        mTvCommentGuide = (TextView) mBottomBar.findViewById(R.id.tv_comment_guide);
        LogPrinter.logError(TAG, "BottomBarController.init()_end_time:" + (System.currentTimeMillis() - BaseCardView.lastClickTime));
        // Must come after mBottomBar is set, since initAnimation finds the Lottie views inside it.
        initAnimation();
    }

    private IArticleData mArticleData;

    /**
     * Quick repeat taps are dropped by UiUtils.isRapidClick. Without a network an error toast is
     * shown. Without a login, likeForloginCallback calls this method again after login. Otherwise
     * the like state is flipped and the count adjusted from the article's current value: with 10
     * likes, liking stores 11 and unliking stores 9.
     */
    private void doLike() {
        if (mArticle != null && !UiUtils.isRapidClick()) {
            if (!NetworkUtils.isAnyNetworkConnected(mContext)) {
                ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
            } else if (!BaseConfig.isLoggedIn()) {
                ActivityLoginDelegate.startLogin(mActivity.getActivityContext(), likeForloginCallback);
            } else {
                // Flipped before the server call, so the UI and local storage show the new state
                // without waiting for PraiseManager.
                isLiked = !isLiked;
                try {
                    boolean isVideo = mArticle.getVideo() != null;
                    PraiseParams params = new PraiseParams.PraiseParamsBuilder()
                            .setObjectId(mArticle.getOid())
                            .setMid(mArticle.getMid())
                            .build();
                    long num = mArticle.getLikesNum();
                    if (isLiked) {
                        SettingsUtils.addLike(mArticle.getOid());
                        num += 1;
                        mArticleData.getArticle().setIsLiked(1);
                        ActionUtils.saveAction(new LikeAction(mArticle.getOid(), "zan:article", "10000289"));
                        // The extra action is logged only when the user has turned on sharing on
                        // like (the shareOnLikeTip preference).
                        if (BaseConfig.isLoggedIn() && SettingsUtils.getSettingsPrefs().shareOnLikeTip.get()) {
                            ActionUtils.saveAction(new ObjectOnlyAction(mArticle.getOid()));
                        }
                        // The liked icon image is not set here; on a like it comes from the press
                        // animation that onTouch started.
                        preLikeArticle(params, isVideo);
                    } else {
                        SettingsUtils.removeLike(mArticle.getOid());
                        ToastUtils.showSuccess(mContext, mContext.getString(R.string.cancel_like_success));
                        num -= 1;
                        // Unliking skips the press animation, because onTouch only animates while
                        // not liked, so the plain icon is set directly.
                        mIvLike.setImageResource(R.drawable.text_tabbar_praise);
                        mArticleData.getArticle().setIsLiked(0);
                        PraiseManager.unpraise(params);
                    }
                    mArticle.setLikesNum(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On the first like ever a one-time dialog is shown. On later likes only the success toast
     * appears and the praise request is sent.
     */
    private void preLikeArticle(PraiseParams params, boolean isVideo) {
        if (SettingsUtils.getSettingsPrefs().likeGuideShown.get() == true) {
            ToastUtils.showSuccess(mContext, mContext.getString(R.string.like_success));
            PraiseManager.praise(params);
        } else {
            // The guide flag is committed before the dialog opens, so the dialog is never shown
            // again even if it is dismissed.
            SettingsUtils.getSettingsPrefs().likeGuideShown.put(true).commit();
            String likeText = "\u628a\u597d\u5185\u5bb9\u5206\u4eab\u7ed9\u670b\u53cb\n\u70b9\u8d5e\u65f6\uff0c\u81ea\u52a8\u53d1\u5e03\u5fae\u535a";
            SpannableString spannableString = new SpannableString(likeText);
            // The first nine characters are drawn at 17 dip. The rest is drawn at 14 dip with 6 dp
            // of extra line padding, which gives a title-and-body look inside one string.
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 9, likeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new LineHeightPadding(DisplayUtils.dpToPx(6.0F)), 9, likeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            new TitleDialog.TitleDialogBuilder(mActivity.getActivityContext())
                    .setMessage(spannableString)
                    .setConfirmButton("\u597d\u7684", (dialog, which) -> {
                        ToastUtils.showSuccess(mContext, mContext.getString(R.string.like_success));
                        SettingsUtils.getSettingsPrefs().shareOnLikeTip.put(true).commit();
                        ActionUtils.saveAction(new PuicodeExtraAction2("10000289"));
                        PraiseManager.praise(params);
                    })
                    .setCancelButton("\u5173\u95ed\u8f6c\u53d1", (dialog, which) -> {
                        ToastUtils.showSuccess(mContext, mContext.getString(R.string.like_success));
                        SettingsUtils.getSettingsPrefs().shareOnLikeTip.put(false).commit();
                        ActionUtils.saveAction(new PuicodeExtraAction("10000289"));
                        PraiseManager.praise(params);
                    })
                    .setOnCancelListener(dialog -> {
                        ToastUtils.showSuccess(mContext, mContext.getString(R.string.like_success));
                        SettingsUtils.getSettingsPrefs().shareOnLikeTip.put(false).commit();
                        ActionUtils.saveAction(new PuicodeExtraAction("10000289"));
                        PraiseManager.praise(params);
                    })
                    .setCancelable(true)
                    .create()
                    .show();
        }
    }

    /**
     * Logs the share click only when the activity's data controller has an article, then passes
     * mArticle to InteractController for the forward itself.
     */
    public void doForward() {
        if (mArticle != null) {
            Article article = ((ArticleActivity) mActivity).getArticleDataController().getArticle();
            if (article != null) {
                ActionUtils.saveAction(new ShareButtonClickAction(article.getOid(), "10000289"));
            }
            mInteractController.doForward(mArticle);
        }
    }

    public void doComment() {
        if (mArticle != null) {
            // Passes a fixed source tag so InteractController can record where the comment action
            // came from.
            mInteractController.doComment(mArticle, "list:commentbutton");
        }
    }

    /**
     * Reruns doLike after a login started from the like button, so the user's tap is not lost.
     */
    private LoginCallback likeForloginCallback = new LoginCallback() {

        @Override
        public void onLoginSuccess(LoginResultInfo result) {
            // A limit of 200 selects the path with a login toast and a 2000 ms delay before the
            // retry; any other value retries on the next loop pass with no toast.
            boolean isNeedShowFirstCount = result.getLimit() == 200;
            ActionUtils.saveAction(new LoginSuccessAction("10000289"));
            long delayTime = 0;
            if (isNeedShowFirstCount) {
                delayTime = 2000;
                ToastUtils.showSuccess(mContext, mContext.getString(R.string.login_success));
            }
            // A Handler built without a Looper uses the current thread's Looper, so this callback
            // has to arrive on a thread that has one.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLike();
                }
            }, delayTime);
        }

        @Override
        public void onLoginFail(LoginResultInfo result) {
            // The same limit check picks the failure text: the like-failure message for 200, a
            // general login-exception message for anything else.
            boolean isNeedShowFirstCount = result.getLimit() == 200;
            if (isNeedShowFirstCount) {
                ToastUtils.showFailure(mContext, mContext.getString(R.string.like_fail));
            } else {
                ToastUtils.showFailure(mContext, mContext.getString(R.string.login_exception));
            }
        }
    };

    /**
     * Counterpart of likeForloginCallback for the collect button. After login it calls
     * operateCollect directly, so doCollect's rapid-click, logging and network checks are not run
     * a second time.
     */
    private LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onLoginSuccess(LoginResultInfo result) {
            boolean isNeedShowFirstCount = result.getLimit() == 200;
            ActionUtils.saveAction(new LoginSuccessAction("10000289"));
            long delayTime = 0;
            if (isNeedShowFirstCount) {
                delayTime = 2000;
                ToastUtils.showSuccess(mContext, mContext.getString(R.string.login_success));
            }
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    operateCollect();
                }
            }, delayTime);
        }

        @Override
        public void onLoginFail(LoginResultInfo result) {
            boolean isNeedShowFirstCount = result.getLimit() == 200;
            if (isNeedShowFirstCount) {
                ToastUtils.showFailure(mContext, mContext.getString(R.string.collect_fail));
            } else {
                ToastUtils.showFailure(mContext, mContext.getString(R.string.login_exception));
            }
        }
    };

    /**
     * The favorite click is logged only when collecting, not when uncollecting, and this happens
     * before the network check, so offline taps are logged too. With a network, a logged-in user
     * goes straight to operateCollect and other users are sent to login with loginCallback.
     */
    private void doCollect() {
        if (!UiUtils.isRapidClick() && mArticle != null) {
            if (!hasCollected) {
                ActionUtils.saveAction(new FavoriteButtonClickAction(mArticle.getOid(), "10000289", ""));
            }
            if (NetworkUtils.isAnyNetworkConnected(mActivity.getAppContext())) {
                if (BaseConfig.isLoggedIn()) {
                    operateCollect();
                } else {
                    ActivityLoginDelegate.startLogin(mActivity.getActivityContext(), loginCallback);
                }
            } else {
                ToastUtils.showError(mContext, mContext.getString(R.string.network_error));
            }
        }
    }

    /**
     * Flips the collect state, then sends it. On uncollect the toast and plain icon are set here.
     * On collect the filled icon comes from the press animation's end.
     */
    private void operateCollect() {
        hasCollected = !hasCollected;
        if (!hasCollected) {
            ToastUtils.showNormal(mActivity.getAppContext(), mActivity.getAppContext().getString(R.string.cancel_collect_succeed));
            mIvCollect.setImageResource(R.drawable.text_tabbar_collection);
        }
        doCollectRequest(mArticle, hasCollected);
    }

    /**
     * The request is sent only while logged in, with the article id and the new state.
     */
    private void doCollectRequest(Article article, boolean isCollected) {
        if (BaseConfig.isLoggedIn()) {
            VideoInteractionUtils.collect(article.getOid(), isCollected, mActivity.getActivityContext(), "10000289", "");
        }
    }

    /**
     * Left empty; the bar has no per-child view updates and no option-menu work.
     */
    @Override
    public void updateView(int childIndex) {
    }

    @Override
    public void createOptionMenu(Menu menu) {
    }

    /**
     * Builds the CommentData the comment view needs. The kind is COMMENT_ARTICLE or REPLY_COMMENT,
     * and is_video is true only when the article type is "videos". When mSelectComment is set, the
     * reply target's w_id, author name and mid come from that comment and the mid argument is
     * ignored.
     */
    public void commentArticle(String type, String mid, String oid, int kind) {
        CommentData data = new CommentData();
        data.reusedComment = mReusedComment;
        data.oid = oid;
        data.type = type;
        data.from = "articleinfo";
        data.is_video = TextUtils.equals(mArticleDataController.getArtType(), "videos");
        data.kind = kind;
        if (mSelectComment != null) {
            data.w_id = String.valueOf(mSelectComment.getW_id());
            data.atUserName = mSelectComment.getUser().getScreen_name();
            data.mid = String.valueOf(mSelectComment.getMid());
        } else {
            data.mid = mid;
        }
        // The data is set and the old view state cleared before the view is shown, so it opens
        // with the new target and not the previous one. The keyboard is then raised for typing.
        mActivity.getArticleViewController().setCommentData(data);
        mActivity.getArticleViewController().clearCommentViewStatus();
        mActivity.getArticleViewController().showCommentView();
        mActivity.getArticleViewController().setInputMethodVisibility(true);
    }

    @Override
    public void prepareOptionMenu(Menu menu) {
    }

    @Override
    public void handleOptionMenuSelected(MenuItem item) {
    }

    @Override
    public void notifyDataChanged(Article article) {
        // Stored first, since every bar action reads mArticle and does nothing while it is null.
        mArticle = article;
        // The count is shown only when it is non-empty and not "0". If parsing fails, the view is
        // left visible with its earlier text.
        if (!TextUtils.isEmpty(article.getPointsNum())
                && !TextUtils.equals("0", article.getPointsNum())) {
            mTvPoint.setVisibility(View.VISIBLE);
            try {
                int pointsNum = Integer.parseInt(article.getPointsNum());
                mTvPoint.setText(CommonUtils2.formatCount(pointsNum));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Like state comes from the article (1 means liked). Collect state comes from local
        // settings keyed by the article oid.
        int isLiked = article.IsLiked();
        boolean hasCollected = SettingsUtils.containsUid(article.getOid());
        if (hasCollected) {
            this.hasCollected = true;
            mIvCollect.setImageResource(R.drawable.text_tabbar_collection_pressed);
        } else {
            this.hasCollected = false;
            mIvCollect.setImageResource(R.drawable.text_tabbar_collection);
        }

        if (isLiked == 1) {
            this.isLiked = true;
            mIvLike.setImageResource(R.drawable.text_tabbar_praise_pressed);
        } else {
            this.isLiked = false;
            mIvLike.setImageResource(R.drawable.text_tabbar_praise);
        }
    }

    /**
     * Opened by a long press on a comment. type "hot" picks getComments() and "new" picks
     * getCommon_comments(). The index and type are kept for deleteComment and the comment for
     * replyComment and copyComment.
     */
    @Override
    public void showContextMenu(int commentIndex, String type) {
        this.commentIndex = commentIndex;
        comment_type = type;
        Article article = ((ArticleActivity) mActivity).getArticleDataController().getArticle();
        ArrayList<Comment> comments = new ArrayList<>();
        if (TextUtils.equals(type, "hot")) {
            comments = article.getComments().getComments();
        } else if (TextUtils.equals(type, "new")) {
            comments = article.getComments().getCommon_comments();
        }
        mSelectComment = comments.get(this.commentIndex);
        String commentUid = mSelectComment.getUser().getUid2();

        ArticleViewDialog mDialog = new ArticleViewDialog(mActivity.getActivityContext());

        mDialog.setCommunicator(this);
        // The dialog is marked as own-comment only for a logged-in user whose uid is empty or
        // equals the comment author's uid. Logged-out users always get the other-comment menu.
        if (!BaseConfig.isLoggedIn()) {
            mDialog.setOwnComment(false);
            mDialog.show();
        } else {
            if (TextUtils.isEmpty(BaseConfig.uid) ||
                    TextUtils.equals(BaseConfig.uid, commentUid)) {
                mDialog.setOwnComment(true);
                mDialog.show();
            } else {
                mDialog.setOwnComment(false);
                mDialog.show();
            }
        }
    }

    /**
     * Toggles the like on a single comment, picked the same way as in showContextMenu. A missing
     * counts object is created and starts at 0. A comment with isLiked 0 gains one and is marked
     * 1; any other value loses one and is marked 0. With 5 likes and not liked, the count becomes
     * 6.
     */
    @Override
    public void likeView(int likeviewIndex, String commentType) {
        if (!UiUtils.isRapidClick()) {
            try {
                this.likeviewIndex = likeviewIndex;
                Article article = ((ArticleActivity) mActivity).getArticleDataController().getArticle();
                ArrayList<Comment> comments = new ArrayList<>();
                if (TextUtils.equals(commentType, "hot")) {
                    comments = article.getComments().getComments();
                } else if (TextUtils.equals(commentType, "new")) {
                    comments = article.getComments().getCommon_comments();
                }
                mSelectComment = comments.get(this.likeviewIndex);
                CommentCounts counts;
                int likeNum = 0;
                if (mSelectComment.getCounts() != null) {
                    counts = mSelectComment.getCounts();
                    likeNum = counts.getAttitudes_count();
                } else {
                    counts = new CommentCounts();
                    mSelectComment.setCounts(counts);
                }
                boolean praise = true;
                if (mSelectComment.getIsLiked() == 0) {
                    praise = true;
                } else {
                    praise = false;
                }
                if (praise) {
                    ActionUtils.saveAction(new LikeAction(article.getOid(), "zan:comment", "10000289"));
                    likeNum++;
                    mSelectComment.setIsLiked(1);
                } else {
                    likeNum--;
                    mSelectComment.setIsLiked(0);
                }
                mSelectComment.getCounts().setAttitudes_count(likeNum);
                // The list row is updated before the request is sent. Any exception in this block
                // is printed and the rest is skipped.
                mActivity.getArticleViewController().likeView(this.likeviewIndex, likeNum, commentType);
                PraiseParams.PraiseParamsBuilder builder = new PraiseParams.PraiseParamsBuilder();
                // The request is keyed by the comment's own w_id, mid, oid and type, not by the
                // article's.
                builder.setWId(String.valueOf(mSelectComment.getW_id())).setMid(String.valueOf(mSelectComment.getMid()))
                        .setObjectId(mSelectComment.getOid()).setType(mSelectComment.getType());
                if (praise) {
                    PraiseManager.praise(builder.build(), false);
                } else {
                    PraiseManager.unpraise(builder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void gone() {
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return mBottomBar;
    }

    /**
     * Syncs the icons again from local settings, keyed by oid. The likes count changes only when
     * stored and local like states differ: not liked locally with 7 likes but liked in storage
     * gives 8. This reads mArticle, so notifyDataChanged must have run when the states differ.
     */
    @Override
    public void updateState(String oid) {
        boolean isCollected = SettingsUtils.containsUid(oid);
        if (isCollected) {
            hasCollected = true;
            mIvCollect.setImageResource(R.drawable.text_tabbar_collection_pressed);
        } else {
            hasCollected = false;
            mIvCollect.setImageResource(R.drawable.text_tabbar_collection);
        }

        boolean isLiked = SettingsUtils.containsLike(oid);
        if (isLiked) {
            if (!this.isLiked) {
                long num = mArticle.getLikesNum();
                num += 1;
                this.isLiked = true;
                mArticle.setLikesNum(num);
            }
            mIvLike.setImageResource(R.drawable.text_tabbar_praise_pressed);
        } else {
            if (this.isLiked) {
                long num = mArticle.getLikesNum();
                num -= 1;
                this.isLiked = false;
                mArticle.setLikesNum(num);
            }
            mIvLike.setImageResource(R.drawable.text_tabbar_praise);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 258 is handled. The selected comment is cleared either way, so the
        // next guide-row tap starts a top-level comment.
        if (requestCode == 258) {
            mSelectComment = null;
            if (resultCode == Activity.RESULT_OK) {
                // After a successful send the draft is dropped and the guide row goes back to its
                // placeholder text and color.
                mReusedComment = "";
                mTvCommentGuide.setTextColor(Color.parseColor("#afa8bb"));
                mTvCommentGuide.setText(mContext.getString(R.string.i_wanna_commet));
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                mReusedComment = data.getStringExtra("unSendComment");
                if (!TextUtils.isEmpty(mReusedComment)) {
                    mTvCommentGuide.setTextColor(Color.parseColor("#ff8c1a"));
                    mTvCommentGuide.setText(mReusedComment);
                } else {
                    mTvCommentGuide.setTextColor(Color.parseColor("#afa8bb"));
                    mTvCommentGuide.setText(mContext.getString(R.string.i_wanna_commet));
                }
            }
        }
    }

    /**
     * Needs mSelectComment set by showContextMenu. The reply uses the comment's type and the
     * article's mid and oid, and commentArticle then replaces the mid with the comment's.
     */
    @Override
    public void replyComment() {
        Article article = mActivity.getArticleDataController().getArticle();
        ActionUtils.saveAction(new CommentWriteAction(article.getOid(), "10000289"));
        commentArticle(mSelectComment.getType(), article.getMid(),
                article.getOid(), REPLY_COMMENT);
    }

    @Override
    public void copyComment() {
        try {
            ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the comment text as plain text with no label. Errors are swallowed and the
            // toast below is shown whether or not the copy worked.
            cbm.setPrimaryClip(ClipData.newPlainText(null, mSelectComment.getText()));
        } catch (Exception e) {
        }
        Toast.makeText(mContext, mContext.getString(R.string.finish_copy_clipboard),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteComment() {
        final Article article = mActivity.getArticleDataController().getArticle();
        // The request parameters, including the login token, are read on the calling thread before
        // the task starts, so the background work uses only this map.
        final Map<String, String> mParams = new HashMap<>();
        mParams.put("mid", article.getMid());
        mParams.put("w_id", String.valueOf(mSelectComment.getW_id()));
        mParams.put("token", BaseConfig.token);
        mParams.put("object_id", article.getOid());
        mParams.put("type", mSelectComment.getType());
        final int deleteIndex = commentIndex;
        final String deleteType = comment_type;
        // Runs on the shared thread pool instead of AsyncTask's serial default, so the delete does
        // not wait behind other AsyncTasks. onPostExecute runs on the main thread.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return NetRequestController.getInstance().deleteOwnComment(mParams);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // commentIndex and comment_type are captured when the request starts, so a menu
                // opened in between does not change which entry is updated.
                CommentResult commentResult = new CommentResult();
                commentResult.setIndex(deleteIndex);
                commentResult.setType(deleteType);
                commentResult.setResult(result);
                // Passes the server's integer result without checking it; the data controller
                // decides whether to remove the entry.
                mArticleDataController.updateData(ArticleViewController.DATA_TYPE_DELETE_COMMENT, commentResult);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets up two-phase press feedback for like and collect. A 40 ms scale from 1.0 to 0.8 runs on
     * touch-down, and the Lottie animation plays only after both that scale has ended and the
     * finger has lifted. Whichever of the two comes second starts the Lottie.
     */
    private void initAnimation() {
        mLikePressDownAnimation = new StepScaleAnimation(false, 1.0f, 0.8f);
        mLikePressDownAnimation.setDuration(40);
        mLikePressDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the shrink the icon switches to its pressing image, which stays until the
                // Lottie finishes.
                mIvLike.setImageResource(R.drawable.text_tabbar_praise_pressing);
                isLikeActionDonwFinish = true;
                // Finger already lifted (a tap under 40 ms), so play now; otherwise onTouch plays
                // it on ACTION_UP.
                if (isLikeActionUpFinish) {
                    if (!mLikePressUpAnimation.isShown()) {
                        mLikePressUpAnimation.setVisibility(View.VISIBLE);
                    }
                    mLikePressUpAnimation.playAnimation();
                }
            }
        });
        mLikePressUpAnimation = (LottieAnimationView) mBottomBar.findViewById(R.id.like_animation_view);
        mLikePressUpAnimation.setVisibility(View.INVISIBLE);
        mLikePressUpAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is hidden while the Lottie overlay plays in its place.
                mIvLike.setAlpha(0.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts the icon back as liked, stops and hides the overlay, and clears both phase
                // flags so the next press starts over.
                mIvLike.setAlpha(1.0f);
                mIvLike.setImageResource(R.drawable.text_tabbar_praise_pressed);
                mLikePressUpAnimation.cancelAnimation();
                mLikePressUpAnimation.setVisibility(View.INVISIBLE);
                isLikeActionDonwFinish = false;
                isLikeActionUpFinish = false;
                // Unlocks the icon that onTouch locked on ACTION_UP.
                isLikeClickable = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Same two-phase set-up as the like icon, applied to the collect icon and its Lottie view.
        mCollectPressDownAnimation = new StepScaleAnimation(false, 1.0f, 0.8f);
        mCollectPressDownAnimation.setDuration(40);
        mCollectPressDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIvCollect.setImageResource(R.drawable.text_tabbar_collection_pressing);
                isCollectActionDonwFinish = true;
                if (isCollectActionUpFinish) {
                    if (!mCollectPressUpAnimation.isShown()) {
                        mCollectPressUpAnimation.setVisibility(View.VISIBLE);
                    }
                    mCollectPressUpAnimation.playAnimation();
                }
            }
        });
        mCollectPressUpAnimation = (LottieAnimationView) mBottomBar.findViewById(R.id.collect_animation_view);
        mCollectPressUpAnimation.setVisibility(View.INVISIBLE);
        mCollectPressUpAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Logs the delay from touch-up to the Lottie actually starting.
                LogPrinter.logError(TAG, "mCollectPressUpAnimation.onAnimationStart():" + (System.currentTimeMillis() - start_time));
                mIvCollect.setAlpha(0.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts the icon back as collected, hides the overlay, resets the phase flags and
                // unlocks the icon.
                mIvCollect.setAlpha(1.0f);
                mIvCollect.setImageResource(R.drawable.text_tabbar_collection_pressed);
                mCollectPressUpAnimation.cancelAnimation();
                mCollectPressUpAnimation.setVisibility(View.INVISIBLE);
                isCollectActionDonwFinish = false;
                isCollectActionUpFinish = false;
                isCollectClickable = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * "DonwFinish" turns true when the 40 ms shrink ends and "UpFinish" when the finger lifts.
     * Each pair is cleared only when its Lottie animation ends.
     */
    private boolean isLikeActionDonwFinish = false;
    private boolean isLikeActionUpFinish = false;
    private boolean isCollectActionDonwFinish = false;
    private boolean isCollectActionUpFinish = false;

    /**
     * Set to false on ACTION_UP and back to true when the Lottie ends, so touches during the
     * animation are swallowed.
     */
    private boolean isLikeClickable = true;
    private boolean isCollectClickable = true;

    /**
     * Animates only presses that turn the state on (not yet liked or collected); unliking and
     * uncollecting skip the animation. Trace: DOWN starts the shrink, the shrink ends after 40 ms
     * and sets DonwFinish, then UP sets UpFinish and plays the Lottie. Returning false lets the
     * View finish the click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.like_icon:
                if (isLikeClickable) {
                    if (!isLiked) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // The lock is set on this UP, yet the click still fires, because false
                            // is returned and the View's own UP handling then performs it.
                            isLikeClickable = false;
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mIvLike.startAnimation(mLikePressDownAnimation);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            isLikeActionUpFinish = true;
                            if (isLikeActionDonwFinish) {
                                if (!mLikePressUpAnimation.isShown()) {
                                    mLikePressUpAnimation.setVisibility(View.VISIBLE);
                                }
                                mLikePressUpAnimation.playAnimation();
                            }
                        }
                    }
                } else
                    return true;
                break;
            case R.id.collect_icon:
                if (isCollectClickable) {
                    if (!hasCollected) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            isCollectClickable = false;
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mIvCollect.startAnimation(mCollectPressDownAnimation);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Timestamp for the collect animation timing logs.
                            start_time = System.currentTimeMillis();
                            isCollectActionUpFinish = true;
                            if (isCollectActionDonwFinish) {
                                if (!mCollectPressUpAnimation.isShown()) {
                                    mCollectPressUpAnimation.setVisibility(View.VISIBLE);
                                }
                                LogPrinter.logError(TAG, "mCollectPressUpAnimation.playAnimation():" + (System.currentTimeMillis() - start_time));
                                mCollectPressUpAnimation.playAnimation();
                            }
                        }
                    }
                } else
                    return true;
                break;
            default:
                break;
        }
        return false;
    }
}
