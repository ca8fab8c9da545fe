/*
 * Shows a vertically centred dialog that offers to share or save an article picture, and hands the
 * choice to a DialogOnclickListener set through setDialogOnclickListener. A tap on either option
 * calls the listener, if one is set, and then dismisses the dialog. A tap on the root layout only
 * dismisses it.
 */
package com.sina.app.weiboheadline.article.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.view.BaseDialog;

/**
 * 微头条文章页图片分享
 */
public class ArticlePhotoShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Style used by the one-argument constructor; the two-argument constructor takes any style
     * instead.
     */
    private static int theme = R.style.article_view_dialog;
    private Context mContext;

    /**
     * 图片分享与保存操作的监听
     */
    public interface DialogOnclickListener {

        /**
         * 微信分享
         */
        void share();

        /**
         * 保存
         */
        void save();

    }

    private DialogOnclickListener dialogOnclickListener;

    public ArticlePhotoShareDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public ArticlePhotoShareDialog(Context context) {
        super(context, theme);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // The three views given click handlers below are looked up in this layout, so it has to be
        // set first.
        setContentView(R.layout.pop_images_more);

        findViewById(R.id.rt_article_pic_share_dialog).setOnClickListener(this);
        findViewById(R.id.rl_wx_share).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The listener is optional: with none set, the share and save rows still close the dialog
        // but do nothing else.
        switch (v.getId()) {
            case R.id.rt_article_pic_share_dialog:
                dismiss();
                break;
            case R.id.rl_wx_share:
                if (dialogOnclickListener != null) {
                    dialogOnclickListener.share();
                }
                dismiss();
                break;
            case R.id.rl_save:
                if (dialogOnclickListener != null) {
                    dialogOnclickListener.save();
                }
                dismiss();
        }
    }

    public void setDialogOnclickListener(DialogOnclickListener listener) {
        this.dialogOnclickListener = listener;
    }
}
