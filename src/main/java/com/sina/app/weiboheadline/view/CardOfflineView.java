/*
 * Shows a saved card whose article is gone: when a card is bound, its title is set to the "article
 * deleted" string, the save date is shown, and a delete icon removes the saved item on the server.
 * bindFavorPage inflates the layout, looks up the views and wires the click. bindCard then copies
 * cardInfo into cardInfo2 and resets the delete controls, so it relies on bindFavorPage having
 * found those views first. A click sends a DeleteCollectionRequest carrying the id in a JSON
 * array. A reply with status 1 posts an EventBus event chosen by pageId, while an error, any other
 * status or an exception goes through refresh(), which restores the icon and shows a failure
 * toast.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.event.NameHolder;
import com.sina.app.weiboheadline.event.TitleHolder;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.request.DeleteCollectionRequest;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CardOfflineView extends BaseCardView {
    /**
     * Copy of cardInfo taken in bindCard; the click handler and the success listener read
     * mCardNewId from it at the moment they run.
     */
    protected PageCardInfo cardInfo2;

    protected ProgressBar deleteProgress;
    protected ImageView deleteView;

    protected TextView collectTimeView;
    protected AntiNewLineTextView titleView;


    public CardOfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CardOfflineView(Context context) {
        super(context);
    }

    @Override
    public void bindContent() {

    }

    @Override
    protected void bindFavorPage(CardBackground cardBackground) {
        // On recommend pages the content gets its own vertical layout carrying the background
        // inside a horizontal innerLayout; elsewhere the background is set on this view and the
        // layout is inflated straight into innerLayout.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(cardBackground.getBackgroundRes());
            View.inflate(getContext(), R.layout.card_article_offline, contentLayout);
            innerLayout.addView(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(cardBackground.getBackgroundRes());
            View.inflate(getContext(), R.layout.card_article_offline, innerLayout);
        }

        // findViewById searches this view's whole tree, so these lookups work in both branches,
        // since contentLayout is a descendant.
        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        collectTimeView = (TextView) findViewById(R.id.tv_collect_time);
        deleteProgress = (ProgressBar) findViewById(R.id.pb_delete);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, no request is sent and the icon stays visible.
                if (!NetworkUtils.isAnyNetworkConnected(getContext())) {
                    ToastUtils.showError(getContext(), getResources().getString(R.string.network_error));
                    return;
                }

                // With an empty or null id the click does nothing, not even a toast.
                if (!TextUtils.isEmpty(cardInfo2.mCardNewId)) {
                    // The icon is swapped for the spinner; only refresh() swaps them back, so
                    // after a successful delete the spinner stays shown.
                    deleteView.setVisibility(View.GONE);
                    deleteProgress.setVisibility(View.VISIBLE);
                    // The body is a JSON array with one id, e.g. id abc gives ["abc"].
                    new DeleteCollectionRequest("[\"" + cardInfo2.mCardNewId + "\"]")
                            .enqueue(deleteSuccessListener, deleteErrorListener);
                }
            }
        });
    }

    @Override
    protected void bindCard(FeedCard feedCard) {
        cardInfo2 = cardInfo;
        // Views are reused across cards, so a spinner left visible by an earlier delete is reset
        // here.
        deleteProgress.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        if (cardInfo2 != null) {
                titleView.setMText(getContext().getString(R.string.sorry_for_article_deleted));
                titleView.setText(getContext().getString(R.string.sorry_for_article_deleted));

            setTitleTextReadColor(cardInfo2);

            // The stored time is in seconds; the 1000L factor turns it into milliseconds and keeps
            // the product in long arithmetic, e.g. 1500000000 becomes 1500000000000.
            String time = formatTime(cardInfo2.collect_create_time * 1000L);
            if (!TextUtils.isEmpty(time)) {
                collectTimeView.setText(getResources().getString(R.string.collect_at) + time);
            }

        }
    }

    /**
     * For pageId 3 or 12 the title is always primary; for any other page markRead decides, with
     * true giving tertiary and false primary.
     */
    @Override
    public void setTitleTextReadColor(PageCardInfo cardInfo) {
        // pages 3 and 12 ignore the read status
        if (pageId == 3
            || pageId == 12) {
            titleView.setTextColor(getContext().getResources()
                    .getColor(R.color.text_color_primary));
        } else {
            if (!markRead(cardInfo)) {
                titleView.setTextColor(getContext().getResources()
                        .getColor(R.color.text_color_primary));
            } else {
                titleView.setTextColor(getContext().getResources()
                        .getColor(R.color.text_color_tertiary));
            }
        }
    }

    public HttpSuccessListener<JSONObject> deleteSuccessListener =
        new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                handleDeleteResponse(response);
            }

            public void handleDeleteResponse(JSONObject response) {
                try {
                    // optInt returns 0 when status is missing, so a reply without it counts as a
                    // failure. On status 1, pageId 12 only posts NameHolder, pageId 3 shows a
                    // toast and posts TitleHolder, and other pages do nothing.
                    if (response.optInt("status") == 1) {
                        if (pageId == 12) {
                            EventBus.getDefault().post(new NameHolder(cardInfo2.mCardNewId));
                        } else if (pageId == 3) {
                            ToastUtils.showSuccess(getContext(), getResources().getString(R.string.delete_ok));
                            EventBus.getDefault().post(new TitleHolder(cardInfo2.mCardNewId));
                        }
                    } else {
                        refresh();
                    }
                } catch (Exception e) {
                    refresh();
                }
            }

        };

    private HttpErrorListener deleteErrorListener = new HttpErrorListener() {
        @Override
        public void onError(NetError error) {
            refresh();
        }
    };

    /**
     * Reloads no data; it only restores the icon and shows the failure toast, for every failed
     * delete.
     */
    public void refresh() {
        deleteProgress.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        ToastUtils.showError(getContext(), getResources().getString(R.string.delete_failed));
    }

    /**
     * One formatter shared by all instances, giving dates such as 2000-01-31 with Chinese locale
     * rules.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public String formatTime(long time) {
        StringBuffer sb = new StringBuffer();
        // FieldPosition only receives the bounds of the year field; the returned string is the
        // whole formatted date.
        dateFormat.format(new Date(time), sb, new FieldPosition(DateFormat.YEAR_FIELD));
        return sb.toString();
    }
}
