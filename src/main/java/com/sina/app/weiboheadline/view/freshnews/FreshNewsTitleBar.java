/*
 * Builds the title text of a forwarded news card and manages a collapse/expand toggle beneath it.
 * The constructor finds the title and toggle views inside the card. bindData() must run before any
 * toggle click, because it stores the text that the toggle later re-applies. The text comes from
 * ForwardCardInfo: each short URL found in it is replaced by a blue clickable title, which can be
 * led by an image, and emoticons are then substituted. The title starts capped at 8 lines, and the
 * toggle appears only once the text view reports that it truncated.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.ForwardCardInfo;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.UrlStruct;
import com.sina.app.weiboheadline.imageloader.GlideImageGetter;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.EmoticonUtils;
import com.sina.app.weiboheadline.view.ColorClickableSpan;
import com.sina.app.weiboheadline.view.VerticalCenterImageSpan;
import com.sina.app.weiboheadline.view.textview.EllipsisTextView;
import com.sina.app.weiboheadline.view.textview.SpannableEllipseTextView;
import com.sina.app.weiboheadline.widget.ClickableMovementMethod;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.List;

public class FreshNewsTitleBar {

    /**
     * Title bar view found inside the card by the id given to the constructor; the title and
     * toggle views are looked up within it.
     */
    protected View container;
    private Context context;
    private FNWeiboCardView cardView;

    private SpannableEllipseTextView titleText;
    private TextView fullTextView;
    private ExpandToggleListener toggleListener;

    /**
     * Spannable built by bindData; the toggle listener sets it again after changing the line
     * limit, so it is never rebuilt on toggle.
     */
    private CharSequence fullContent;
    private ForwardCardInfo cardInfo;

    public FreshNewsTitleBar(FNWeiboCardView cardView) {
        this(cardView, R.id.ll_fn_card_title_bar);
    }

    /**
     * titleBarId lets a caller bind a title bar other than the default one used by the
     * one-argument constructor.
     */
    public FreshNewsTitleBar(FNWeiboCardView cardView, int titleBarId) {
        this.cardView = cardView;
        this.context = cardView.getContext();
        bindViews(cardView, titleBarId);
    }

    private void bindViews(final View cardView, int titleBarId) {
        container = cardView.findViewById(titleBarId);
        titleText = (SpannableEllipseTextView) container.findViewById(R.id.tv_fn_card_title);
        // An empty ellipsis string is passed, and truncation is instead signalled by showing the
        // separate toggle view from the listener set in bindData.
        titleText.setEllips("");
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clicks on the title are forwarded to the whole card
                cardView.performClick();
            }
        });
        fullTextView = (TextView) container.findViewById(R.id.tv_fn_card_full_text);
        toggleListener = new ExpandToggleListener();
        fullTextView.setOnClickListener(toggleListener);
    }

    /**
     * Resets every piece of per-bind state, because the view may be reused for another card: 10dp
     * bottom padding, toggle hidden, 8-line limit and the expand label.
     */
    protected void bindData(ForwardCardInfo cardInfo) {
        this.cardInfo = cardInfo;
        titleText.setPadding(0, 0, 0, DisplayUtils.dpToPx(10.0F));
        fullTextView.setVisibility(View.GONE);
        titleText.setMaxLines(8);
        Spannable spannable = buildContent(cardInfo);
        // Emoticons are replaced across the whole built text, after the link spans exist, so they
        // work on the final character positions.
        EmoticonUtils.replaceEmoticons(context, spannable, 0, spannable.length(), -1);
        fullContent = spannable;
        titleText.setText(fullContent);
        // Without this movement method the ClickableSpans in the text would not receive taps.
        titleText.setMovementMethod(ClickableMovementMethod.getInstance());

        titleText.setOnEllipsisListener(new EllipsisTextView.EllipsisListener() {
            @Override
            public void onEllipsis() {
                // Truncation shrinks the bottom padding to 2dp to make room for the toggle that is
                // shown beneath.
                titleText.setPadding(0, 0, 0, DisplayUtils.dpToPx(2.0F));
                fullTextView.setVisibility(View.VISIBLE);
            }
        });
        fullTextView.setText("全文");
    }

    /**
     * Walks the short URLs in list order and stitches plain segments and link titles into a
     * builder. For example, with text "see U now", urlShort "U" and title "T": end=4, "see " is
     * appended, then "T", start=5, and the tail " now" follows. If no entry matches, the builder
     * stays empty and the whole text is used.
     */
    private Spannable buildContent(ForwardCardInfo cardInfo) {
        String text = cardInfo.getText();
        final List<UrlStruct> hotList = cardInfo.getUrlStructs();
        Spannable spannable;
        if (hotList == null || hotList.isEmpty()) {
            spannable = new SpannableString(text);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int start = 0;
            int end;
            for (UrlStruct forwardEntry : hotList) {
                final String link = forwardEntry.getUrlShort();
                // indexOf always searches from the beginning, so a URL whose first occurrence lies
                // before start (for instance a repeated one) fails end >= start. Its later
                // occurrences remain as plain text in the tail.
                end = TextUtils.isEmpty(link) ? -1 : text.indexOf(link);
                if (!TextUtils.isEmpty(link) && end >= 0 && end >= start) {
                    SpannableString content = new SpannableString(text.substring(start, end));
                    builder.append(content);
                    StringBuilder linkTextBuilder = new StringBuilder();
                    // The leading space is a one-character placeholder that the image span at
                    // index 0..1 covers below.
                    if (!TextUtils.isEmpty(forwardEntry.getTypePic())) {
                        linkTextBuilder.append(" ");
                    }
                    linkTextBuilder.append(forwardEntry.getTitle());
                    SpannableString linkText = new SpannableString(linkTextBuilder);

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View widget) {
                            // The intent is built with the stored context but started from
                            // whichever activity the application reports as current.
                            Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
                            Intent intent = new Intent(context, OperationEventDetailActivity.class);
                            intent.putExtra("url", link);
                            ActivityUtils.startWithSlideAnimation(activity, intent);
                        }
                    };
                    linkText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_blue)),
                            0, linkTextBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    linkText.setSpan(new ColorClickableSpan(clickListener,
                                    context.getResources().getColor(R.color.text_color_blue)), 0, linkTextBuilder.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    if (!TextUtils.isEmpty(forwardEntry.getTypePic())) {
                        VerticalCenterImageSpan span1 = new VerticalCenterImageSpan(getEmojiDrawable(forwardEntry.getTypePic(), titleText));
                        linkText.setSpan(span1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    builder.append(linkText);
                    // Advances past the short URL, so the next segment and the tail begin after
                    // it.
                    start = end + link.length();
                }
            }
            // start > 0 means at least one link matched; a link that ends exactly at the end of
            // the text leaves no tail to append.
            if (start > 0 && start < text.length()) {
                builder.append(text.substring(start));
            }
            if (TextUtils.isEmpty(builder)) {
                builder.append(text);
            }
            spannable = builder;
        }
        return spannable;
    }


    /**
     * Loads the image through a GlideImageGetter bound to the given text view, which gets the
     * drawable returned for use in an image span.
     */
    public static Drawable getEmojiDrawable(String url, TextView textView) {
        return new GlideImageGetter(textView.getContext(), textView).getDrawable(url);
    }

    /**
     * The open or closed state is not stored in a field; it is read from the toggle's current
     * label.
     */
    private class ExpandToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == fullTextView.getId()) {
                if (TextUtils.equals("全文", fullTextView.getText())) {
                    fullTextView.setText("收起");
                    // Expanding removes the line cap and sets the text again so the view lays it
                    // out without truncation.
                    titleText.setMaxLines(Integer.MAX_VALUE);
                    titleText.setText(fullContent);
                } else {
                    fullTextView.setText("全文");
                    titleText.setMaxLines(8);
                    titleText.setText(fullContent);
                    // After collapsing inside a SwipeListView, the list scrolls so this card sits
                    // 44dp from the top, plus the status bar height on Lollipop and later. For
                    // example, 88px plus a 48px status bar gives an offset of 136px.
                    if (cardView.getParent() instanceof SwipeListView) {
                        int diff = DisplayUtils.dpToPx(44.0F);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            diff += DisplayUtils.getStatusBarHeight(context);
                        }
                        ((SwipeListView) cardView.getParent()).setSelectionFromTop(cardView.cardIndex, diff);
                    }
                }
            }
        }
    }
}
