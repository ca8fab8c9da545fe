/*
 * Shows the comments on one article, identified by oid and mid, as a list with famous comments
 * above normal ones, and lets the user write, reply to, copy and delete comments. onCreate may
 * first copy oid and mid from a scheme URI into the intent. initViews then reads the intent extras
 * and builds the views, and loadData logs the visit and either fetches the article to learn mid or
 * starts the famous and normal comment requests at once. The two requests finish independently,
 * and the famousLoaded and commentsLoaded flags let whichever finishes second hide the loading
 * view. Paging uses maxId and is triggered by the scroll callbacks together with a gesture
 * detector that tracks drag direction. A posted comment comes back through onActivityResult with
 * request code 258 and is read from the static pendingComment.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.manager.ArticleManager;
import com.sina.app.weiboheadline.article.view.ArticleViewDialog;
import com.sina.app.weiboheadline.article.view.PreEnterAnimListener;
import com.sina.app.weiboheadline.article.view.PreEnterAnimView;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.base.network.RequestUtils;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.CommentPageVisitAction;
import com.sina.app.weiboheadline.log.action.CommentWriteAction;
import com.sina.app.weiboheadline.log.action.H5WakeUpAction;
import com.sina.app.weiboheadline.log.action.ObjectExtraAction;
import com.sina.app.weiboheadline.request.ArticleViewRequest;
import com.sina.app.weiboheadline.request.DeleteCommentRequest;
import com.sina.app.weiboheadline.ui.adapter.CommentAdapter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.CommentData;
import com.sina.app.weiboheadline.ui.model.CommentList;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.EmoticonUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.CommentView;
import com.sina.app.weiboheadline.view.EditBlogView;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiscussActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ArticleViewDialog.Communicator,
        CommentAdapter.OnSofaClickListener, CommentAdapter.OnRetryListener, CommentAdapter.OnReplyClickListener,
        CommentView.CommentViewListener {
    /**
     * Bound to the main looper. Only onRetry uses it, to hide the loading view after a short
     * delay.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Comment picked from a list row or a reply button. The dialog callbacks and sendComment read
     * it, and sendComment clears it after copying the reply fields. Being static, it is shared by
     * every instance of this activity.
     */
    public static Comment selectedComment;

    /**
     * Inserted at the head of the normal list when the comment view reports RESULT_OK for request
     * 258. This class only reads it and never assigns it.
     */
    public static Comment pendingComment;

    private int scrollState = 0;

    private EditBlogView commentInput;

    private GeneralTitleView titleView;

    /**
     * Famous comments gathered across pages. Each one is flagged famous, and only the final
     * element is flagged last.
     */
    private ArrayList<Comment> famousComments = new ArrayList<Comment>();

    /**
     * Normal comments. New pages are appended, a newly posted comment is inserted at index 0, and
     * the adapter relies on the last flag of the final element.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    private CommentAdapter adapter;

    private ListView listView;

    /**
     * Starts true, so paging stays off until a page of exactly 10 comments arrives. It goes back
     * to true when a paging load returns fewer than 10 or parsing fails.
     */
    private boolean noMoreFlag = true;

    /**
     * Text of the list footer. It shows "load more", "loading" or "no more", and is blank before
     * the first page and when offline.
     */
    private TextView loadMoreText;

    private View loadMoreView;

    /**
     * Object id taken from the intent extras, or from the scheme URI when one was parsed.
     */
    private String oid;

    /**
     * Taken from the intent, or filled in by ArticleLoadTask when the intent had none. Both
     * comment requests send it.
     */
    private String mid;

    /**
     * First id returned by CommonUtils2.sortArticleIds over the normal comments. It is sent as
     * max_id when the next page is requested.
     */
    private String maxId;

    private int pageId;

    /**
     * True only while a paging request started by loadMore is pending. It blocks further paging
     * and decides whether a short page shows the "no more" text.
     */
    private boolean isLoading;

    private boolean flag = false;
    private String unsentComment = "";// 评论框不发送的内容
    private View loadingView;

    /**
     * 评论原型
     */
    private CommentView commentView;

    /**
     * Set by DiscussGestureListener.onScroll when the finger last moved up by more than 2 px.
     * Paging only starts while it is true.
     */
    private boolean scrolledDown = false;

    public static boolean enabled = false;
    private GestureDetector gestureDetector;
    private PreEnterAnimView preEnterView;
    /**
     * Read from the card_location extra. Index 0 becomes the height of preEnterView and index 1
     * becomes its top margin.
     */
    private int[] cardLocation;
    private RelativeLayout rootView;
    private String extraData;
    private String kind = "0";
    /**
     * Decides whether the context menu keeps its delete item. onItemClick and onReplyClick compute
     * it differently.
     */
    private boolean isOwnComment = false;

    //评论的页面类型
    private int fromPage = 0;

    // 跳转到文章页面
    private String originalUrl;
    /**
     * Forwarded as b_type when the title's right button opens ArticleActivity.
     */
    private int bType;

    /**
     * Becomes true only when a launching URI parsed into a SchemeMap.
     */
    public boolean fromScheme = false;
    /**
     * Set by the success and the error listener of each request alike. Whichever listener sees the
     * other flag already true hides the loading view and shows the list.
     */
    public boolean famousLoaded = false;
    public boolean commentsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        //如果是从外部Scheme启动，解析Scheme
        Uri uri = intent.getData();
        LogPrinter.logInfo("DiscussActivity", "URI:" + uri);
        // Any launching URI marks the page as fromPage 2, even if parsing fails. The parsed ids
        // are written into the intent extras so that initViews reads them the same way as normal
        // extras.
        if (null != uri) {
            SchemeMap map = CommonUtils2.parseScheme(uri.toString());
            fromPage = 2;
            if (null != map) {
                fromScheme = true;
                String oid = map.getParamsMap().get("oid");
                String mid = map.getParamsMap().get("mid");
                String luicode = map.getParamsMap().get("luicode");
                if(!TextUtils.isEmpty(luicode)){
                    //记录H5唤醒相关日志
                    ActionUtils.saveAction(new H5WakeUpAction(luicode));
                }
                //用外部的参数替换
                intent.putExtra("oid", oid);
                intent.putExtra("mid", mid);
            }
        }
        // Inflated before initViews because initViews looks up every view by id.
        setContentView(R.layout.activity_discuss);

        // initViews must come first: it fills oid, mid, fromPage and the views that loadData uses.
        initViews();
        loadData();
    }

    /**
     * Creates the gesture detector, logs a page-visit action with a code chosen by fromPage, and
     * starts loading. fromPage 2 logs nothing here and leaves the title's right button as the
     * layout sets it.
     */
    void loadData() {
        // dispatchTouchEvent feeds every touch to this detector, so it has to exist before the
        // first touch. onCreate calls this method for that reason.
        gestureDetector = new GestureDetector(getApplicationContext(),
                new DiscussGestureListener());
        if (0 == fromPage) {
            titleView.setTitleRightVisibility(View.INVISIBLE);
            //记录进入评论页面log
            ActionUtils.saveAction(new CommentPageVisitAction(oid, extraData, "10000289"));
        } else if (1 == fromPage) {
            //需要显示titleview的回到文章按钮
            titleView.setTitleRightVisibility(View.VISIBLE);
            //记录进入评论页面log
            ActionUtils.saveAction(new CommentPageVisitAction(oid, "10000288"));
        } else if (3 == fromPage) {
            titleView.setTitleRightVisibility(View.INVISIBLE);
            //记录进入评论页面log
            ActionUtils.saveAction(new CommentPageVisitAction(oid, extraData, "10000492"));
        }
        // Offline, the footer text is cleared, the loading view is hidden and the empty list is
        // shown. Nothing is requested.
        if (NetworkUtils.isAnyNetworkConnected(getApplicationContext())) {
            // Without a mid, the article is fetched first to get one, and the comments load after
            // it arrives. With a mid, the comments load at once.
            if (TextUtils.isEmpty(mid)) {
                loadArticle();
            } else {
                this.loadFamousComments(null);
                this.loadComments(null);
            }
        } else {
            loadMoreText.setText("");
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        // Lets the list build the comment context menu handled by onCreateContextMenu and
        // onContextItemSelected.
        registerForContextMenu(listView);
    }

    //长按事件用弹窗代替
    @Override
    public void replyComment() {
        // Called from ArticleViewDialog. It opens the comment view as a reply (kind 1) to
        // selectedComment. If selectedComment is null, the resulting exception is caught and
        // printed.
        try {
            ActionUtils.saveAction(new CommentWriteAction(oid, "10000291"));
            sendComment(selectedComment.getType(), selectedComment.getMid()
                            + "", selectedComment.getOid(),
                    1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void copyComment() {
        // Copies the selected comment's text as plain text with no label.
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText(null,
                    selectedComment.getText());
            cmb.setPrimaryClip(cd);
        } catch (Exception e) {
        }
        // Runs outside the try, so the "copied" toast appears even if the copy threw.
        Toast.makeText(DiscussActivity.this,
                getString(R.string.finish_copy_clipboard), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void deleteComment() {
        // Kept in deletingComment so the delete success listener can find the same object in the
        // lists later, after selectedComment may have changed.
        String w_id = selectedComment.getW_id() + "";
        String mid = selectedComment.getMid() + "";
        deletingComment = selectedComment;
        sendDeleteRequest(mid, w_id, selectedComment.getOid(),
                deletingComment.getType());
    }

    @Override
    public void onCommentViewGone(int requestCode, int resultCode, Intent data) {
        // Routes the overlay's result through the same path as an activity result, so request code
        // 258 is handled in one place.
        onActivityResult(requestCode, resultCode, data);
    }

    void loadArticle() {
        // Public request parameters plus object_id. The server's article reply supplies the
        // missing mid.
        Map<String, String> params = RequestUtils.getPublicParams();
        params.put("object_id", oid);
        new ArticleLoadTask(params).execute();
    }

    //添加文章加载类
    public class ArticleLoadTask extends AsyncTask<Void, Void, Object> {
        private Map<String, String> params;

        public ArticleLoadTask(Map<String, String> map) {
            params = map;
        }

        @Override
        protected Object doInBackground(Void... values) {
            return fetchArticle(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A non-Article result changes nothing, so the loading view stays up. A null result
            // hides the loading view but leaves the list GONE as initViews set it.
            if (result != null) {
                if (result instanceof Article) {
                    Article article = (Article) result;
                    // Must be set before the two loads, because both send mid as a parameter.
                    mid = article.getMid();
                    loadFamousComments(null);
                    loadComments(null);
                }
            } else {
                loadingView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }

        protected Object fetchArticle(Void... values) {
            try {
                return ArticleManager.getInstance().getArticleFromServer
                        (params);
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the fromPage 1 entry animation uses this. onAnimationEnd nulls preEnterView, so
        // later focus gains do not expand it again.
        if (1 == fromPage) {
            if (hasFocus) {
                if (preEnterView != null) {
                    preEnterView.expand();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 评论话题以后
        super.onActivityResult(requestCode, resultCode, data);
        // 258 is the request code used for results from the comment view.
        if (requestCode == 258) {
            if (resultCode == RESULT_OK) {
                // The new comment goes to the top of the normal list. It is marked last only when
                // it is the sole normal comment; otherwise the existing final element keeps the
                // flag.
                if (pendingComment != null) {
                    comments.add(0, pendingComment);
                    if (comments.size() == 1) {
                        pendingComment.setLast(true);
                    }
                    adapter.setFamousComments(famousComments);
                    adapter.setNormalComments(comments);
                    adapter.notifyDataSetChanged();

                    // Extra "type" tells a top-level comment (0) from a reply (1) and picks the
                    // toast. Other values show no toast.
                    int type = data.getIntExtra("type", 0);
                    if (type == 0) {
                        ToastUtils.showSuccess(getApplicationContext(),
                                getString(R.string.comment_success));
                    } else if (1 == type) {
                        ToastUtils.showSuccess(getApplicationContext(),
                                getString(R.string.reply_success));
                    }
                    listView.smoothScrollToPosition(0);
                    // The draft is cleared and the input goes back to the gray hint. The block
                    // below may still restore a draft if the result carries one.
                    unsentComment = "";
                    commentInput.setTextColor(Color.parseColor("#afa8bb"));
                    commentInput.setText(getString(R.string.i_wanna_commet));
                }
            } else if (1001 == resultCode) {
                if (!NetworkUtils.isAnyNetworkConnected(this)) {
                    ToastUtils.showError(getApplicationContext(),
                            getString(R.string.network_error));
                } else {
                    int type = data.getIntExtra("type", 0);
                    if (type == 0) {
                        ToastUtils.showFailure(getApplicationContext(),
                                getString(R.string.comment_fail));
                    } else if (1 == type) {
                        ToastUtils.showFailure(getApplicationContext(),
                                getString(R.string.reply_fail));
                    }
                }
            }
            // For any result code, a returned unSendComment replaces the stored draft. A non-empty
            // draft is shown in orange and an empty one shows the gray hint.
            if (data != null) {
                String unSendComment = data.getStringExtra("unSendComment");
                if (unSendComment != null) {
                    unsentComment = unSendComment;
                }
                if (!TextUtils.isEmpty(unsentComment)) {
                    commentInput.setTextColor(Color.parseColor("#ff8c1a"));
                    commentInput.setText(unsentComment);
                } else {
                    commentInput.setTextColor(Color.parseColor("#afa8bb"));
                    commentInput.setText(getString(R.string.i_wanna_commet));
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored, so normal dispatch always runs and list
        // scrolling is unaffected by the fling and drag tracking.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * kind 0 starts a top-level comment and kind 1 a reply. The stored draft is offered again as
     * reusedComment.
     */
    public void sendComment(String type, String mid, String oid, int kind) {
        CommentData mCommentData = new CommentData();
        mCommentData.mid = mid;
        mCommentData.reusedComment = unsentComment;
        mCommentData.oid = oid;
        mCommentData.type = type;
        mCommentData.from = "discuss";
        // Reply target fields come from selectedComment whenever it is set, even when the caller
        // passed kind 0.
        if (selectedComment != null) {
            mCommentData.w_id = selectedComment.getW_id() + "";
            mCommentData.atUserName = selectedComment.getUser()
                    .getScreen_name();
        }
        mCommentData.kind = kind;
        showCommentView(mCommentData);
        // Cleared after the view is shown so that a later plain comment does not inherit these
        // reply fields.
        selectedComment = null;
    }

    private void showCommentView(CommentData mCommentData) {
        // Data is set before resetState and before the view is shown and the soft keyboard opened.
        commentView.setCommentData(mCommentData);
        commentView.resetState();
        commentView.setVisibility(View.VISIBLE);
        commentView.setSoftInputVisible(true);
    }


    /**
     * Requests 10 normal comments, the count commentSuccessListener checks for. A null or empty
     * maxId omits max_id and asks for the first page.
     */
    public void loadComments(String maxId) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("object_id", oid);
        params.put("cnt", "10");
        params.put("flag", "0");
        if (!TextUtils.isEmpty(maxId)) {
            params.put("max_id", maxId);
        }
        ArticleViewRequest request = new ArticleViewRequest("articles/get_activities", params);
        request.enqueue("DiscussActivity", commentSuccessListener(), commentErrorListener());
    }

    /**
     * Same request shape as loadComments, but for the famous list, 5 at a time.
     */
    public void loadFamousComments(String maxId) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("object_id", oid);
        params.put("cnt", "5");
        params.put("flag", "0");
        if (!TextUtils.isEmpty(maxId)) {
            params.put("max_id", maxId);
        }
        ArticleViewRequest request = new ArticleViewRequest("articles/get_vip_activities", params);
        request.enqueue("DiscussActivity", famousSuccessListener(), famousErrorListener());
    }

    private HttpSuccessListener<JSONObject> famousSuccessListener() {
        return new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Marked done before parsing, so the loading view hides even if the reply cannot
                // be parsed.
                famousLoaded = true;
                if (commentsLoaded) {
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                try {
                    Gson gson = new Gson();
                    CommentList commentList = gson.fromJson(json.toString(), CommentList.class);
                    // Status other than 1, or an exception while parsing, leaves the lists and the
                    // adapter as they were.
                    if (commentList.getStatus() == 1) {
                        if (commentList.getComments() != null && commentList.getComments().size() > 0) {
                            famousComments.addAll(commentList.getComments());
                            // Every famous comment is re-flagged after each append. For example, 3
                            // old plus 2 new gives indexes 0 to 3 with last false and index 4 with
                            // last true.
                            for (int i = 0; i < famousComments.size(); i++) {
                                if (i == famousComments.size() - 1) {
                                    famousComments.get(i).setLast(true);
                                } else {
                                    famousComments.get(i).setLast(false);
                                }
                                famousComments.get(i).setFamous(true);
                            }
                            // The famous "load more" entry stays visible only while the latest
                            // famous page returned comments.
                            adapter.setShowLoadMore(true);
                            adapter.setFamousComments(famousComments);
                            adapter.setNormalComments(comments);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setShowLoadMore(false);
                            adapter.setFamousComments(famousComments);
                            adapter.setNormalComments(comments);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                }
            }
        };
    }

    //名人堂评论Listener
    private HttpErrorListener famousErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                famousLoaded = true;
                if (commentsLoaded) {
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private HttpSuccessListener<JSONObject> commentSuccessListener() {
        return new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                commentsLoaded = true;
                if (famousLoaded) {
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                try {
                    Gson gson = new Gson();
                    CommentList cmtData = gson.fromJson(json.toString(), CommentList.class);
                    if (cmtData.getStatus() == 1) {
                        // A full page of 10 means more may exist, so paging is enabled. For
                        // example, a first page of 7 leaves the footer blank and noMoreFlag
                        // unchanged, because "no more" is shown only for a paging request
                        // (isLoading).
                        if (cmtData.getComments().size() == 10) {
                            loadMoreText.setText(getString(R.string.load_more));
                            noMoreFlag = false;
                        } else {
                            if (isLoading) {
                                loadMoreText.setText(getString(R.string.no_more_comment));
                                noMoreFlag = true;
                            }
                        }
                        // Pages are appended, and maxId is taken again from the whole list after
                        // each page.
                        comments.addAll(cmtData.getComments());
                        if (comments.size() > 0) {
                            Long[] sortedActicleIds = CommonUtils2.sortArticleIds(comments);
                            maxId = sortedActicleIds[0].toString();
                        }
                        // Only the final element keeps last true. The flag is rewritten for every
                        // comment because the previous last one is now in the middle.
                        for (int i = 0; i < comments.size(); i++) {
                            if (i == comments.size() - 1) {
                                comments.get(i).setLast(true);
                            } else {
                                comments.get(i).setLast(false);
                            }
                        }
                        adapter.setFamousComments(famousComments);
                        adapter.setNormalComments(comments);
                        adapter.notifyDataSetChanged();
                    }
                    isLoading = false;
                } catch (Exception e) {
                    isLoading = false;
                    noMoreFlag = true;
                }
            }
        };
    }

    private HttpErrorListener commentErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                // An error counts as finished for the loading view, the same as success.
                commentsLoaded = true;
                if (famousLoaded) {
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are told apart by their view id. Position 0 is ignored.
        if (position != 0) {
            switch (view.getId()) {
                case R.id.famous_comment_list_famous_load_more:
                    final TextView tv = (TextView) view.findViewById(R.id.famous_comment_load_more);

                    // The next famous page starts from the first id of the sorted famous list.
                    Long[] sortedActicleIds = CommonUtils2.sortArticleIds(famousComments);
                    final String maxId = sortedActicleIds[0].toString();

                    if (NetworkUtils.isAnyNetworkConnected(getApplicationContext())) {
                        tv.setText(getResources().getString(R.string.is_loading));
                        loadFamousComments(maxId);
                    } else {
                        ToastUtils.showError(getApplicationContext(),
                                getString(R.string.network_error));
                    }
                    break;
                case R.id.comment_list_item:
                    selectedComment = (Comment) adapter.getItem(position);
                    if (selectedComment == null
                            || selectedComment.getUser() == null) {
                        return;
                    }

                    // uid2 is the fallback when uid is null.
                    String userId;
                    if (selectedComment.getUser().getUid() == null) {
                        userId = selectedComment.getUser().getUid2();
                    } else {
                        userId = selectedComment.getUser().getUid();
                    }
                    // True only when the stored uid equals the comment's user id. The dialog
                    // below, though, offers own-comment actions to any logged-in user whose uid is
                    // empty.
                    isOwnComment = BaseConfig.uid != null && BaseConfig.uid.equals(userId);
                    ArticleViewDialog dialog = new ArticleViewDialog(thisContext);
                    dialog.setCommunicator(this);
                    if (!BaseConfig.isLoggedIn()) {
                        //没有登录
                        dialog.setOwnComment(false);
                        dialog.show();
                    } else {
                        // The dialog offers own-comment actions when logged in, unless
                        // BaseConfig.uid is non-empty and differs from userId.
                        if (!TextUtils.isEmpty(BaseConfig.uid)
                                && !TextUtils.equals(BaseConfig.uid, userId)) {
                            dialog.setOwnComment(false);
                            dialog.show();
                        } else {
                            // 是自己的评论
                            dialog.setOwnComment(true);
                            dialog.show();
                        }
                    }
                    break;
                // Restarts both lists from their first page.
                case R.id.comment_reload:
                    if(NetworkUtils.isAnyNetworkConnected(DiscussActivity.this)){
                        loadFamousComments(null);
                        loadComments(null);
                    } else {
                        ToastUtils.showError(getApplicationContext(), getString(R.string.network_error));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A top-level comment (kind 0) that also carries extraData. selectedComment is cleared
            // afterward, as sendComment does.
            case R.id.discuss_comment_input:
                ActionUtils.saveAction(new CommentWriteAction(oid, "10000291"));
                CommentData mCommentData = new CommentData();
                mCommentData.reusedComment = unsentComment;
                mCommentData.from = "discuss";
                mCommentData.mid = mid;
                mCommentData.oid = oid;
                mCommentData.extra = extraData;
                mCommentData.kind = 0;
                showCommentView(mCommentData);
                selectedComment = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity. The branches below add where to go next.
        super.onBackPressed();
        if (1 == fromPage) {
            // fromPage 2 was opened by a URI. When this is the only activity in the top task, the
            // app goes to its main tab instead of closing.
            this.finish();
        } else if (2 == fromPage) {
            //如果是从外部Scheme调起的评论，判断是否需要换成返回首页
            ActivityManager mActivityManager = (ActivityManager) HeadlineApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the top one.
            List<ActivityManager.RunningTaskInfo> mRunningTaskInfoList = mActivityManager.getRunningTasks(1);
            if (mRunningTaskInfoList.size() > 0) {
                ActivityManager.RunningTaskInfo mRunningTaskInfo = mRunningTaskInfoList.get(0);
                LogPrinter.logError("activityTask", "numActivities:" + mRunningTaskInfo.numActivities);
                // Counts of 0 and an empty list are treated like the single-activity case.
                if (mRunningTaskInfo.numActivities == 1) {
                    ActivityUtils.backToMainTab();
                } else if (mRunningTaskInfo.numActivities > 1) {
                    this.finish();
                } else {
                    //异常情况，按正常逻辑跳转
                    ActivityUtils.backToMainTab();
                }
            } else {
                //异常情况
                //按正常逻辑返回
                ActivityUtils.backToMainTab();
            }
        } else {
            this.finish();
        }
    }

    public void loadMore() {
        // Offline, nothing is requested and the footer goes blank.
        if (!NetworkUtils.isAnyNetworkConnected(this)) {
            ToastUtils.showError(getApplicationContext(),
                    getString(R.string.network_error));
            loadMoreText.setText("");
            isLoading = false;
        } else {
            // Set before the request so the success listener knows this was a paging load.
            isLoading = true;
            loadMoreText.setText(getString(R.string.is_loading));
            loadComments(maxId);
        }
    }

    void initViews() {
        Intent intent = getIntent();
        cardLocation = intent.getIntArrayExtra("card_location");
        kind = intent.getStringExtra("kind");
        mid = intent.getStringExtra("mid");
        oid = intent.getStringExtra("oid");
        pageId = intent.getIntExtra("pageId", 0);
        extraData = intent.getStringExtra("extra");
        // Only a non-zero extra replaces fromPage, so the 2 set for a URI launch survives a
        // missing or zero from_page extra.
        if (0 != intent.getIntExtra("from_page", 0)) {
            fromPage = intent.getIntExtra("from_page", 0);
        }
        //跳转到文章页面
        originalUrl = intent.getStringExtra("original_url");
        bType = intent.getIntExtra("b_type", 0);

        titleView = (GeneralTitleView) findViewById(R.id.discuss_title_bar);
        titleView.setOnTitleRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论页面跳转到文章页
                Intent articleIntent = new Intent(DiscussActivity.this, ArticleActivity.class);
                // Opens the article with article_from_push 6 and channel "comment", carrying the
                // same ids and URL.
                articleIntent.putExtra("mid", mid);
                articleIntent.putExtra("oid", oid);
                articleIntent.putExtra("article_from_push", 6);
                articleIntent.putExtra("b_type", bType);
                articleIntent.putExtra("original_url", originalUrl);
                articleIntent.putExtra("channel", "comment");
                startActivity(articleIntent);
            }
        });
        titleView.setBackBtnImageResource(GeneralTitleView.grayBackResId);
        titleView.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论页面返回按钮的点击
                ActionUtils.saveAction(new ObjectExtraAction(oid, "10000291", "type:button"));
                DiscussActivity.this.onBackPressed();
            }
        });
        commentInput = (EditBlogView) findViewById(R.id.discuss_comment_input);
        commentInput.setOnClickListener(this);

        preEnterView = (PreEnterAnimView) findViewById(R.id.pre_enter_origin_view);
        commentView = (CommentView) findViewById(R.id.comment_view);
        rootView = (RelativeLayout) findViewById(R.id.rootView);

        // For fromPage 1 the page stays hidden until the entry animation's onAnimationEnd shows
        // it.
        if (fromPage == 1) {
            rootView.setVisibility(View.GONE);
        }

        // Places the animation view over the card the user tapped: height from index 0 and top
        // margin from index 1.
        if (cardLocation != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)preEnterView.getLayoutParams();
            params.height = cardLocation[0];
            params.setMargins(0, cardLocation[1], 0, 0);
            preEnterView.setLayoutParams(params);
        }

        preEnterView.setListener(new PreEnterAnimListener() {
            @Override
            public void onPreOpen() {

            }

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                rootView.setVisibility(View.VISIBLE);
                // Dropping the reference stops onWindowFocusChanged from expanding the animation
                // again.
                preEnterView = null;
            }

            @Override
            public void onOpened() {

            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {

            /**
             * 插入表情
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only insertions (count > 0) are scanned, and only the inserted range from start
                // to start + count.
                if (count > 0) {
                    EmoticonUtils
                            .replaceEmoticons(DiscussActivity.this, (Spannable) s,
                                    start,
                                    count, -1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loadingView = findViewById(R.id.view_loading);
        // The footer is inflated without a parent, and it is added before setAdapter, which older
        // Android versions require for addFooterView.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.activity_detail_normal_comment_load_more, null);
        loadMoreText = (TextView) loadMoreView
                .findViewById(R.id.normal_comment_load_more);
        loadMoreText.setText("");
        listView = (ListView) findViewById(R.id.discussLv);
        listView.addFooterView(loadMoreView);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(this);

        adapter = new CommentAdapter(this, oid);
        adapter.setSofaListener(this);
        adapter.setReplyListener(this);
        adapter.setRetryListener(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setLongClickable(false);
        // Hidden until both comment requests have finished, as tracked by famousLoaded and
        // commentsLoaded.
        listView.setVisibility(View.GONE);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogPrinter.logInfo("DiscussActivity", "啥也不干，就是为了屏蔽掉长按事件");
                // Returning true consumes every long press on the list.
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logged as a physical-key back, then the shared back logic runs.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            ActionUtils.saveAction(new ObjectExtraAction(oid, "10000291", "type:physics"));
            onBackPressed();
            return true;
        }
        // Back is reported as handled and logs the key-press action before going back. Other keys
        // get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the fling in DiscussGestureListener, uses this transition.
        overridePendingTransition(R.anim.activity_translation_in,
                R.anim.activity_translation_out);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleItemCount,
                         int totalItemCount) {
        // The footer counts toward totalItemCount. For example, total 12, first 3 and 8 visible
        // gives 11 >= 11, so nearEnd is true.
        nearEnd = (totalItemCount > 0)
                && (firstVisible + visibleItemCount >= totalItemCount - 1);
    }

    private boolean nearEnd = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Pages only when scrolling comes to rest near the end, no paging load is pending, and the
        // last drag moved up. nearEnd is reset so that one rest starts at most one load.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (nearEnd && !isLoading && scrolledDown) {
                nearEnd = false;
                if (!noMoreFlag) {
                    loadMore();
                }
            }
        }
    }


    @Override
    public void onReplyClick(int position) {
        selectedComment = (Comment) adapter.getItem(position);
        // isOwnComment is compared only when both ids are non-empty. Otherwise it is false.
        if (!TextUtils.isEmpty(BaseConfig.uid) && selectedComment.getUser() != null && !TextUtils.isEmpty(selectedComment.getUser().getUid())) {
            isOwnComment = BaseConfig.uid.equals(selectedComment.getUser().getUid());
        } else {
            isOwnComment = false;
        }
        ArticleViewDialog dialog = new ArticleViewDialog(thisContext);
        dialog.setCommunicator(this);
        if (!BaseConfig.isLoggedIn()) {
            //没有登录
            dialog.setOwnComment(false);
            dialog.show();
        } else {
            if (!isOwnComment) {
                dialog.setOwnComment(false);
                dialog.show();
            } else {
                // 是自己的评论
                dialog.setOwnComment(true);
                dialog.show();
            }
        }
    }


    @Override
    public void onSofaClick() {
        sendComment("0", mid, oid,
                0);
    }

    //长按事件用弹窗代替
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (selectedComment != null) {
            getMenuInflater().inflate(R.menu.activity_detail_comment_context_menu, menu);
            if (!isOwnComment) {
                menu.removeItem(R.id.delete_comment);
            }
        }
    }

    //长按事件用弹窗代替
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reply_comment:
                try {
                    ActionUtils.saveAction(new CommentWriteAction(oid, "10000291"));
                    sendComment(selectedComment.getType(), selectedComment.getMid()
                                    + "", selectedComment.getOid(),
                            1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.copy_comment:
                try {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText(null,
                            selectedComment.getText());
                    cmb.setPrimaryClip(cd);
                } catch (Exception e) {
                }
                Toast.makeText(DiscussActivity.this,
                        getString(R.string.finish_copy_clipboard),
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.delete_comment:
                String w_id = selectedComment.getW_id() + "";
                String mid = selectedComment.getMid() + "";
                deletingComment = selectedComment;
                sendDeleteRequest(mid, w_id, selectedComment.getOid(),
                        deletingComment.getType());
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Comment awaiting a delete response. The success listener removes this exact object.
     */
    private Comment deletingComment;

    public void sendDeleteRequest(String mid, String w_id, String oid,
                               String type) {

        DeleteCommentRequest request = new DeleteCommentRequest(mid, w_id, oid, type);
        request.enqueue("DiscussActivity", deleteSuccessListener(), deleteErrorListener());
    }

    /**
     * Status 1 removes deletingComment from whichever list holds it, found by indexOf and so by
     * equals, then refreshes the adapter. Any other status or a parse error shows the failure
     * toast.
     */
    private HttpSuccessListener<JSONObject> deleteSuccessListener() {
        return new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    int status = json.optInt("status");
                    if (status == 1) {
                        if (famousComments.indexOf(deletingComment) != -1) {
                            famousComments.remove(deletingComment);
                        }
                        if (comments.indexOf(deletingComment) != -1) {
                            comments.remove(deletingComment);
                        }
                        adapter.setFamousComments(famousComments);
                        adapter.setNormalComments(comments);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showNormal(getApplicationContext(),
                                getString(R.string.delete_comment_succeed));
                    } else {
                        ToastUtils.showFailure(getApplicationContext(),
                                getString(R.string.delete_comment_fail));
                    }

                } catch (Exception e) {
                    ToastUtils.showFailure(getApplicationContext(),
                            getString(R.string.delete_comment_fail));
                }
            }
        };
    }

    private HttpErrorListener deleteErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                ToastUtils.showFailure(getApplicationContext(),
                        getString(R.string.delete_comment_fail));
            }
        };
    }

    @Override
    public void onRetry() {
        if (NetworkUtils.isAnyNetworkConnected(getApplicationContext())) {
            loadingView.setVisibility(View.VISIBLE);
            loadFamousComments(null);
            loadComments(null);
        } else {
            // Offline, the loading view flashes for 200 ms before hiding, as feedback for the tap.
            loadingView.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }, 200);
        }
    }

    /**
     * Drives two behaviors: a rightward fling closes the page, and drag direction sets
     * scrolledDown for paging.
     */
    private class DiscussGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // 向右滑动 退出
                if ((e2.getX() - e1.getX()) > DisplayUtils.dpToPx(120)) {
                    if (Math.abs(velocityX) > 200) {
                        DiscussActivity.this.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // e1 is the down event and e2 the current one. An upward move of more than 2 px sets
            // true, a downward one sets false, and smaller moves leave the value unchanged.
            if (e1.getY() - e2.getY() > 2) {
                scrolledDown = true;
            }
            if (e2.getY() - e1.getY() > 2) {
                scrolledDown = false;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
