/*
 * Hosts three tabbed emoticon pagers and turns their clicks into one callback carrying a resource
 * id, the text to insert and a type byte. initView inflates the panel layout, wires the three tab
 * buttons, themes them and shows the default tab. The other two pagers are inflated from ViewStubs
 * only the first time their tab is chosen. Each show method marks its tab selected, hides the
 * other pagers and fills its own pager once. The pager listeners map a page index into
 * EmoticonTable lists and report type 1, 2 or 3; every delete button reports type 4 with null
 * text.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.EmoticonTable;

/**
 * 表情面板
 */


public class EmotionPanel extends LinearLayout {

    private TextView defaultTab;
    private TextView emojiTab;
    private TextView sinaFlowerTab;

    /**
     * Only defaultPager is set in initView. emojiPager and sinaFlowerPager stay null until their
     * tab is first shown, and hidePager tolerates that null.
     */
    private EmotionPanelPager defaultPager;
    private EmotionPanelPager emojiPager;
    private EmotionPanelPager sinaFlowerPager;

    /**
     * This may be set at any time. Each pager listener checks it for null at click time, so clicks
     * that happen before setOnEmotionClickedListener are dropped.
     */
    private EmotionSelectedListener emotionListener;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_default:
                    showDefaultTab();
                    break;
                case R.id.tab_emoji:
                    showEmojiTab();
                    break;
                case R.id.tab_sina_flower:
                    showSinaFlowerTab();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 默认表情图片点击，处理事件
     */
    private EmotionPanelPager.EmotionPageListener defaultPagerClickListener = new EmotionPanelPager.EmotionPageListener() {
        @Override
        public void onItemClicked(int position) {
            if (emotionListener != null) {
                // position is the index handed up by EmotionPanelPager, which matches the list
                // passed to setEmotions in showDefaultTab. The text is the emoticon name wrapped
                // in square brackets, so a name X becomes [X].
                int resId = EmoticonTable.popularEmoticonResIds.get(position);

                StringBuilder sb = new StringBuilder();
                sb.append("[").append(EmoticonTable.emoticonNameByRes.get(resId)).append("]");

                emotionListener.onEmotionClicked(resId, sb.toString(), (byte) 1);
            }
        }

        @Override
        public void onDeleteClicked() {
            if (emotionListener != null) {
                // Delete is reported with resId 0 and null text. All three pagers make this same
                // call, so the type byte alone does not say which tab it came from.
                emotionListener.onEmotionClicked(0, null, (byte) 4);
            }
        }
    };

    /**
     * emoji表情图片点击，处理事件
     */
    private EmotionPanelPager.EmotionPageListener emojiPagerClickListener = new EmotionPanelPager.EmotionPageListener() {
        @Override
        public void onItemClicked(int position) {
            if (emotionListener != null) {
                int resId = EmoticonTable.emojiResIds.get(position);
                // The stored value is a Unicode code point. Character.toChars yields two chars for
                // code points above U+FFFF, so the emoji string may be a surrogate pair rather
                // than one char.
                int codePoint = EmoticonTable.emojiCodePointByRes.get(resId);
                String emoji = new String(Character.toChars(codePoint));

                emotionListener.onEmotionClicked(resId, emoji, (byte) 2);
            }
        }

        @Override
        public void onDeleteClicked() {
            if (emotionListener != null) {
                emotionListener.onEmotionClicked(0, null, (byte) 4);
            }
        }
    };

    /**
     * SinaFlower表情图片，处理事件
     */
    private EmotionPanelPager.EmotionPageListener sinaFlowerPagerClickListener = new EmotionPanelPager.EmotionPageListener() {
        @Override
        public void onItemClicked(int position) {
            if (emotionListener != null) {
                // This uses the same bracketed-name form as the default tab, but looks it up in
                // the sticker tables and reports it as type 3.
                int resId = EmoticonTable.stickerResIds.get(position);

                StringBuilder sb = new StringBuilder();
                sb.append("[").append(EmoticonTable.stickerNameByRes.get(resId)).append("]");

                emotionListener.onEmotionClicked(resId, sb.toString(), (byte) 3);
            }
        }

        @Override
        public void onDeleteClicked() {
            if (emotionListener != null) {
                emotionListener.onEmotionClicked(0, null, (byte) 4);
            }
        }
    };

    public EmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmotionPanel(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化表情部件，加载布局，并为各个按钮绑定事件
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated directly into this LinearLayout, so the tab and pager ids below
        // are found on this view itself.
        inflater.inflate(R.layout.emotion_panel, this, true);

        defaultTab = (TextView) findViewById(R.id.tab_default);
        defaultTab.setOnClickListener(tabClickListener);
        emojiTab = (TextView) findViewById(R.id.tab_emoji);
        emojiTab.setOnClickListener(tabClickListener);
        sinaFlowerTab = (TextView) findViewById(R.id.tab_sina_flower);
        sinaFlowerTab.setOnClickListener(tabClickListener);

        defaultPager = (EmotionPanelPager) findViewById(R.id.emotion_default);

        // applyTheme reads the tab fields, so it must run after they are looked up. Calling
        // showDefaultTab last makes the default tab the one visible after construction.
        applyTheme();

        showDefaultTab();
    }

    public void applyTheme() {
        // This is public and touches only the panel and the three tabs, so it can be called again
        // later to reapply their backgrounds and text colours.
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.emoticon_keyboard_background));

        defaultTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.compose_emotion_table_left));
        defaultTab.setTextColor(getResources().getColor(R.color.emotion_tab_text));
        emojiTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.compose_emotion_table_mid));
        emojiTab.setTextColor(getResources().getColor(R.color.emotion_tab_text));
        sinaFlowerTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.compose_emotion_table_right));
        sinaFlowerTab.setTextColor(getResources().getColor(R.color.emotion_tab_text));
    }

    public void setOnEmotionClickedListener(EmotionSelectedListener listener) {
        emotionListener = listener;
    }

    /**
     * 显示默认表情，当默认表情尚未加载时，加载表情并为表情绑定事件；否则直接显示
     */
    private void showDefaultTab() {
        defaultTab.setSelected(true);
        emojiTab.setSelected(false);
        sinaFlowerTab.setSelected(false);

        defaultPager.setVisibility(View.VISIBLE);
        hidePager(emojiPager);
        hidePager(sinaFlowerPager);

        // hasEmotions keeps a pager from being filled twice, since setEmotions appends to its list
        // instead of replacing it.
        if (!defaultPager.hasEmotions()) {
            defaultPager.setEmotions(EmoticonTable.popularEmoticonResIds);
            defaultPager.setOnPagerItemClickListener(defaultPagerClickListener);
        }
    }

    /**
     *显示Emoji表情，与上述默认表情含义相同
     */
    private void showEmojiTab() {
        defaultTab.setSelected(false);
        emojiTab.setSelected(true);
        sinaFlowerTab.setSelected(false);

        defaultPager.setVisibility(View.GONE);
        // inflatePager returns either the existing pager or the newly inflated one and makes it
        // visible. The field must be reassigned here so the next call sees it.
        emojiPager = inflatePager(emojiPager, R.id.emotion_emoji_stub, R.id.emotion_emoji);
        hidePager(sinaFlowerPager);

        if (!emojiPager.hasEmotions()) {
            emojiPager.setEmotions(EmoticonTable.emojiResIds);
            emojiPager.setOnPagerItemClickListener(emojiPagerClickListener);
        }
    }

    /**
     *显示另一套表情，与上述默认表情含义相同
     */
    private void showSinaFlowerTab() {
        defaultTab.setSelected(false);
        emojiTab.setSelected(false);
        sinaFlowerTab.setSelected(true);

        defaultPager.setVisibility(View.GONE);
        hidePager(emojiPager);
        sinaFlowerPager = inflatePager(sinaFlowerPager, R.id.emotion_sina_flower_stub, R.id.emotion_sina_flower);

        if (!sinaFlowerPager.hasEmotions()) {
            sinaFlowerPager.setEmotions(EmoticonTable.stickerResIds);
            sinaFlowerPager.setOnPagerItemClickListener(sinaFlowerPagerClickListener);
        }
    }

    /**
     * 需要时从ViewStub实例化表情组件，并将其显示
     */
    private EmotionPanelPager inflatePager(EmotionPanelPager pager, int stubId, int pagerId) {
        // A ViewStub leaves the hierarchy once inflated, so a second lookup by stubId would find
        // nothing. The null field is what marks the stub as not yet used.
        if (pager == null) {
            ViewStub stub = (ViewStub) findViewById(stubId);
            stub.inflate();
            pager = (EmotionPanelPager) findViewById(pagerId);
        }

        pager.setVisibility(View.VISIBLE);
        return pager;
    }

    /**
     * 隐藏表情组件
     */
    private void hidePager(EmotionPanelPager pager) {
        if (pager != null) {
            pager.setVisibility(View.GONE);
        }
    }

    /**
     * 向监听器传递所选表情的ID，表情文本，表情类型id，即通知监听器表情被点击
     */
    public interface EmotionSelectedListener {
        void onEmotionClicked(int resId, String emotion, byte emotionType);
    }
}
