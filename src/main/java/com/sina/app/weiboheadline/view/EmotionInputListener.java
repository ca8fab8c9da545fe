/*
 * Maps the emotion panel's click callback onto two abstract actions for the input field.
 */
package com.sina.app.weiboheadline.view;

/**
 * 表情面板的输入：点表情时把表情文字交给 onInput，点删除键（emotionType 4）时调 onBackspace
 */
public abstract class EmotionInputListener implements EmotionPanel.EmotionSelectedListener {

    public abstract void onInput(String reply);

    public abstract void onBackspace();

    @Override
    public void onEmotionClicked(int resId, String emotion, byte emotionType) {
        if (emotionType == 4) {
            onBackspace();
        } else if (emotion != null) {
            onInput(emotion);
        }
    }
}
