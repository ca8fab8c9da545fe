/*
 * Bottom bar for a topic page that offers forward and collect buttons and hides the comment area
 * and like icon. Clicks are ignored until setTopicInfo supplies a ForwardInfo. Forward opens a
 * ForwardDialog and then calls the optional external listener. Collect switches the icon at once
 * and sends an add or delete favorite request through CollectManager. On failure the icon is
 * restored from the collected flag, which only successful responses change.
 */
package com.sina.app.weiboheadline.topic.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.animation.StepScaleAnimation;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.response.Result;
import com.sina.app.weiboheadline.utils.LoginUtils;
import com.sina.app.weiboheadline.utils.EmptyLogger;
import com.sina.app.weiboheadline.video.live.manager.CollectManager;

public class TopicBottomBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so that showForwardDialog can create the dialog after init has returned.
     */
    private Context context;
    ImageView forwardIcon;
    RelativeLayout commentLayout;
    ImageView collectIcon;
    ImageView likeIcon;
    private ForwardDialog.ForwardInfo forwardInfo;
    private View.OnClickListener forwardClickListener;
    private View.OnClickListener collectionClickListener;

    public TopicBottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TopicBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.topic_bottom_bar, this);
        setOrientation(LinearLayout.VERTICAL);

        // Child lookups and listeners are skipped in edit mode, so in layout previews these fields
        // stay null.
        if (!isInEditMode()) {
            forwardIcon = (ImageView) findViewById(R.id.iv_forward_icon);
            commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
            collectIcon = (ImageView) findViewById(R.id.iv_collect_icon);
            likeIcon = (ImageView) findViewById(R.id.iv_like_icon);
            commentLayout.setVisibility(GONE);
            likeIcon.setVisibility(GONE);
            forwardIcon.setOnClickListener(this);
            collectIcon.setOnClickListener(this);
        }
    }

    public void setTopicInfo(ForwardDialog.ForwardInfo forwardInfo) {
        this.forwardInfo = forwardInfo;
    }

    /**
     * 外部设置转发按钮的事件
     */
    public void setForwardOnClickListener(View.OnClickListener l) {
        forwardClickListener = l;
    }

    public void setCollectionOnClickListener(View.OnClickListener l) {
        collectionClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Both buttons do nothing until setTopicInfo has been called with a non-null value.
        if (forwardInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_forward_icon:
                EmptyLogger.log("点击了转发按钮");
                // The dialog is shown before the external listener runs, so the listener cannot
                // stop it.
                showForwardDialog();
                if (forwardClickListener != null) {
                    forwardClickListener.onClick(v);
                }
                break;
            case R.id.iv_collect_icon:
                // When needLogin returns true, the click changes nothing and the external
                // collection listener is not called.
                if (!LoginUtils.needLogin()) {
                    EmptyLogger.log("点击了收藏按钮");
                    // The icon and animation change before the request is sent, showing the
                    // intended state; collected itself flips only in the success callback.
                    if (!collected) { // 未收藏－－>已收藏
                        collectIcon.setImageResource(R.drawable.text_tabbar_collection_pressed);
                        collectIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1.f));
                        collect(forwardInfo.oid);

                    } else {// 已收藏－－>未收藏
                        collectIcon.setImageResource(R.drawable.text_tabbar_collection);
                        collectIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1.f));
                        cancelCollect(forwardInfo.oid);
                    }
                    if (collectionClickListener != null) {
                        collectionClickListener.onClick(v);
                    }
                }
                break;
        }
    }

    /**
     * Starts false for every new view and changes only on a successful add or delete response, so
     * the first tap on a new bar always requests an add.
     */
    boolean collected = false;

    /**
     * When reached from onClick, forwardInfo is already non-null. Exceptions while creating or
     * showing the dialog are logged.
     */
    public void showForwardDialog() {
        try {

            ForwardDialog dialog = ForwardDialog.create(context);
            dialog.setForwardInfo(forwardInfo);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.show();
        } catch (Exception e) {
            Logger.e("TopicBottomBarView", "谈分享窗口异常", e);
        }
    }

    /**
     * The request callbacks use this to undo the immediate icon change by re-applying the icon for
     * the unchanged collected state.
     */
    void setCollectImageResource(boolean isCollected) {
        if (isCollected) {
            collectIcon.setImageResource(R.drawable.text_tabbar_collection_pressed);
        } else {
            collectIcon.setImageResource(R.drawable.text_tabbar_collection);
        }
    }

    /**
     * Example: collected is false and the user taps, so the icon shows pressed. If the result is
     * null or unsuccessful, or a network error occurs, setCollectImageResource(false) restores the
     * unpressed icon and collected stays false.
     */
    void collect(String oid) {
        CollectManager.addFavorite(oid, false, new HttpSuccessListener<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (result == null || !result.isSucess()) {
                    setCollectImageResource(collected);
                } else {
                    collected = true;
                    EmptyLogger.log("收藏接口成功");
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                setCollectImageResource(collected);
            }
        });
    }

    /**
     * Works like collect in reverse: only a successful result sets collected to false, and any
     * failure re-applies the icon for the still-true state.
     */
    void cancelCollect(String oid) {
        CollectManager.deleteFavorite(oid, new HttpSuccessListener<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (result == null || !result.isSucess()) {
                    setCollectImageResource(collected);
                } else {
                    collected = false;
                    EmptyLogger.log("取消收藏接口成功");
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                setCollectImageResource(collected);
            }
        });
    }

}
