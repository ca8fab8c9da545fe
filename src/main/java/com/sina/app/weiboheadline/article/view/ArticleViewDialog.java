/*
 * Shows a vertically centred menu of reply, copy and delete actions for a comment and reports the
 * chosen action to a Communicator set through setCommunicator. Each action calls the communicator
 * when one is set and then dismisses the dialog. A tap on the root layout only dismisses it. The
 * delete row is shown only when setOwnComment(true) was called before the dialog was created.
 */
package com.sina.app.weiboheadline.article.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.view.BaseDialog;

/**
 * 微头条文章页评论操作对话框
 * 评论的回复/复制/删除等操作
 */
public class ArticleViewDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Default style for the one-argument constructor.
     */
    private static int theme = R.style.article_view_dialog;

    public interface Communicator {

        /**
         * 回复评论
         */
        void replyComment();

        /**
         * 复制评论
         */
        void copyComment();

        /**
         * 删除评论
         */
        void deleteComment();
    }

    private Communicator communicator;


    public ArticleViewDialog(Context context) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Lets a caller pass its own style in place of the default one.
     */
    public ArticleViewDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    private Context mContext;

    private View copy_comment;
    private View reply_comment;
    private View delete_comment;
    /**
     * Read only in onCreate, so changing it after the dialog has first been created does not show
     * or hide the delete row.
     */
    private boolean isOwnComment = false;

    public void setOwnComment(boolean ownComment) {
        isOwnComment = ownComment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.rt_article_view_dialog:
                dismiss();
                break;
            case R.id.rl_reply_comment:
                if (communicator != null)
                    communicator.replyComment();
                dismiss();
                break;
            case R.id.rl_copy:
                if (communicator != null)
                    communicator.copyComment();
                dismiss();
                break;
            // The delete row and the text inside it both use this handler, so a tap on either view
            // triggers the same deletion.
            case R.id.tv_delete_comment:
            case R.id.rl_delete_comment:
                if (communicator != null)
                    communicator.deleteComment();
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER_VERTICAL); //垂直居中显示
        setContentView(R.layout.article_view_menu);

        findViewById(R.id.rt_article_view_dialog).setOnClickListener(this);
        reply_comment = findViewById(R.id.rl_reply_comment);
        reply_comment.setOnClickListener(this);
        copy_comment = findViewById(R.id.rl_copy);
        copy_comment.setOnClickListener(this);
        delete_comment = findViewById(R.id.rl_delete_comment);
        TextView tv_delete_comment = (TextView) findViewById(R.id.tv_delete_comment);
        tv_delete_comment.setOnClickListener(this);
        delete_comment.setOnClickListener(this);
        // GONE, unlike INVISIBLE, takes no space, so the remaining rows close up without leaving a
        // gap.
        if (!isOwnComment)
            delete_comment.setVisibility(View.GONE);
        else
            delete_comment.setVisibility(View.VISIBLE);
    }
}
