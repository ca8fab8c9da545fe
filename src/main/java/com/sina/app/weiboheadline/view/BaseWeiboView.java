/*
 * Abstract base for feed cards that show a Weibo post. The static factory picks a subclass by card
 * type. bindWeibo is the single entry point: it stores the post, builds the layout once, lets the
 * subclass bind its own content and then fills the shared header and footer text. Subclasses build
 * their views in initContentView, must assign contentView there, and must include views with the
 * ids findTextViews looks up. A click anywhere on the card posts an IntentHolder on the default
 * EventBus to open the post's detail page.
 */
package com.sina.app.weiboheadline.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.IntentHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionFixed1198;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.ui.model.AccountWeibo;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import de.greenrobot.event.EventBus;

/**
 * 各页面展示Feeds流信息UI。
 * 可根据不同的页面需求，对UI作出相应调整处理。
 * <p>
 * 所有页面卡片的的基类。
 */
@SuppressLint({"InflateParams", "RtlHardcoded"})
public abstract class BaseWeiboView extends LinearLayout {
    // True until the first bindWeibo builds the layout; later binds reuse the views found then.
    public boolean initPending = true;

    private TextView userNameView, tailView, createTimeView;
    private TextView forwardCountView, commentCountView, praiseCountView;
    protected AntiNewLineTextView contentView;
    protected Context context;
    private SwipeListView swipeListView;
    protected AccountWeibo cardInfo;

    protected int position = 0;
    private String fromPage;

    public BaseWeiboView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseWeiboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void setCardInfo(AccountWeibo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public AccountWeibo getPageCardInfo() {
        return cardInfo;
    }

    protected abstract void initContentView();

    protected abstract void bindContent(String fromPage);

    private void initCardLayout() {
        // Cleared before building, so the layout is built at most once per view.
        initPending = false;

        //子类继承该方法，完成自己卡片的创建方式。
        initContentView();

        // Runs after initContentView because contentView is assigned there; if it is still null,
        // this call throws.
        contentView.setLineSpacingDP(8);
        findTextViews();
        setOnClickListener(clickListener);
    }

    private void findTextViews() {
        userNameView = (TextView) findViewById(R.id.tv_weibo_user_name);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        tailView = (TextView) findViewById(R.id.tv_weibo_tail);
        forwardCountView = (TextView) findViewById(R.id.tv_feed_weibo_forward);
        commentCountView = (TextView) findViewById(R.id.tv_feed_weibo_comment_count);
        praiseCountView = (TextView) findViewById(R.id.tv_feed_weibo_praise_count);
    }


    public void addContentViews(View... views) {

        int paddingLeft = DisplayUtils.getDimenPixelOffset(getContext(), R.dimen.weibo_card_view_padding_left);
        int paddingTop = DisplayUtils.getDimenPixelOffset(getContext(), R.dimen.weibo_card_view_padding_top);
        int paddingRight = DisplayUtils.getDimenPixelOffset(getContext(), R.dimen.weibo_card_view_padding_right);
        int paddingBottom = DisplayUtils.getDimenPixelOffset(getContext(), R.dimen.weibo_card_view_padding_bottom);
        View topBar = View.inflate(getContext(), R.layout.weibo_card_top_bar_view, null);
        View bottomBar = View.inflate(getContext(), R.layout.weibo_card_bottom_bar_view, null);
        addView(topBar);
        topBar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Children end up in this order: top bar, the given views in argument order, then bottom
        // bar; content views get no top padding, only the top bar does.
        for (int i = 0; i < views.length; i++) {
            addView(views[i]);
            views[i].setPadding(paddingLeft, 0, paddingRight, paddingBottom);
        }
        addView(bottomBar);
    }

    /**
     * 绑定数据，总入口
     */
    public final void bindWeibo(AccountWeibo cardInfo, int position, String fromPage) {
        // A null card leaves the view showing whatever it held before.
        if (cardInfo == null) return;
        this.position = position;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Height is reset to WRAP_CONTENT on every bind, so a fixed height set earlier does
            // not carry over to the new post.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }

        this.fromPage = fromPage;
        setCardInfo(cardInfo);
        // Runs after setCardInfo, so cardInfo is already available inside initContentView.
        if (initPending) {
            initCardLayout();
        }
        // Subclass content is bound first; fillCardData then overwrites only the shared fields.
        bindContent(fromPage);

        fillCardData();

    }

    private void fillCardData() {
        // A missing user blanks the name instead of leaving the previous post's name.
        if (cardInfo.user != null) {
            userNameView.setText(cardInfo.user.screen_name);
        } else {
            userNameView.setText("");
        }

        // On a parse failure the time stays 0 and no time is shown.
        long milliTimes = 0;
        try {
            // Parsed in the default time zone; a null created_at raises NullPointerException,
            // which this catch does not handle.
            milliTimes = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cardInfo.created_at).getTime();
        } catch (ParseException e) {
            LogPrinter.logError("BaseCardView", "解析时间异常", e);
        }

        // formatRelativeTime works in seconds, hence milliTimes / 1000 against getNowSeconds().
        createTimeView.setText(milliTimes == 0 ? "" :
                DateUtils.formatRelativeTime(DateUtils.getNowSeconds(), milliTimes / 1000));
        tailView.setText("来自" + cardInfo.source);
        forwardCountView.setText(formatCount(cardInfo.reposts_count));
        commentCountView.setText(formatCount(cardInfo.comments_count));
        praiseCountView.setText(formatCount(cardInfo.attitudes_count));
    }

    String formatCount(int count) {
        // Zero or negative counts show as empty text: 0 gives "" and 12 gives "12".
        return count > 0 ? String.valueOf(count) : "";
    }


    public void setSwipeListView(SwipeListView swipeListView) {
        this.swipeListView = swipeListView;
    }

    /**
     * 根据卡片类型，创建卡片视图
     */
    public static BaseWeiboView createCardView(Context context, int cardType) {
        BaseWeiboView weiboView;
        // Unknown types give null, so callers must check the result.
        switch (cardType) {
            case AceModel.WEIBO_CARD_NO_PIC:
                weiboView = new WeiboCardNoPicView(context);
                break;
            case AceModel.WEIBO_CARD_S_PIC:
                weiboView = new WeiboCardSPicView(context);
                break;
            case AceModel.WEIBO_CARD_LINK_NO_PIC:
                weiboView = new WeiboCardLinkNoPicView(context);
                break;
            case AceModel.WEIBO_CARD_LINK_S_PIC:
                weiboView = new WeiboCardLinkSPicView(context);
                break;
            default:
                weiboView = null;
        }
        return weiboView;
    }

    /**
     * 点击卡片进入微博详情页
     */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (cardInfo.getCardType()) {
                case AceModel.WEIBO_CARD_NO_PIC:
                case AceModel.WEIBO_CARD_S_PIC:
                case AceModel.WEIBO_CARD_LINK_NO_PIC:
                case AceModel.WEIBO_CARD_LINK_S_PIC:
                    // The detail link is a sinaweibo scheme URL carrying the post id as mblogid.
                    String url = "sinaweibo://detail?mblogid=" + cardInfo.id + "&extparam=weiboheadlines";
                    intent = SchemeUtils.buildSchemeIntent(getContext(), url);
                    break;
            }

            // The click action is saved before the null check, so it is logged even when no intent
            // is posted.
            ActionUtils.saveAction(new ActionFixed1198());
            if (intent != null) {
                IntentHolder holder = new IntentHolder(intent);
                // The card hands the intent to the default EventBus instead of starting an
                // activity itself.
                EventBus.getDefault().post(holder);
            }
        }
    };
}
