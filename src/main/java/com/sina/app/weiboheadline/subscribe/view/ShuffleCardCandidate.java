/*
 * Lists the category buttons that are not yet subscribed and moves one out when it is tapped. A
 * tap first clears the category's new mark. A city category then opens city selection and stays on
 * the card. Any other category is removed with an animated shift of the buttons behind it, and a
 * CateSelection event is posted. A button added back goes to the front, or just behind a leading
 * city button, and pushes the rest forward. targetHeight follows the content height, so the card
 * grows or shrinks as buttons come and go.
 */
package com.sina.app.weiboheadline.subscribe.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.AnswersLogger;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.event.CateSelection;
import com.sina.app.weiboheadline.selectcity.activity.SelectCityActivity;
import com.sina.app.weiboheadline.subscribe.activity.CateSelectedActivity;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 栏目候选格子子页面
 */
public class ShuffleCardCandidate extends ShuffleCard {

    public ShuffleCardCandidate(Context context) {
        super(context);
        this.context = context;
    }

    public ShuffleCardCandidate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private Context context;
    /**
     * Shared by every button on this card and attached both at layout and when a button is added.
     * Any exception, such as a view that is not a MovableButton or a section that is not a Cate,
     * is logged and the tap is dropped.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                MovableButton btn = (MovableButton) v;
                Cate section = (Cate) btn.getSection();
                CommonUtils2.showShortToast("点击未订阅频道按钮：" + section.name);
                AnswersLogger.sendActionLog("添加频道", "10000292", null, null);

                // The new mark is cleared on the view, on the model and in CateCacheManager by id.
                // This runs before the city branch, so a city tap clears it too.
                if (section.isNew()) {
                    btn.setNew(false);
                    section.setNew(false);
                    CateCacheManager.getInstance().markCateRead(section.id);
                }
                // A city category stays on this card. It launches SelectCityActivity for a result
                // with request code 1 and from_type 2, but only when the hosting context is a
                // CateSelectedActivity, and returns in either case.
                if (section.isCityType()) {
                    if(context instanceof CateSelectedActivity){
                        CateSelectedActivity activity = (CateSelectedActivity)context;
                        Intent cityIntent = new Intent(activity, SelectCityActivity.class);
                        cityIntent.putExtra("from_type", 2);
                        ActivityUtils.startForResultWithFadeAnimation(activity, cityIntent, 1);
                    }
                    return;
                }
                // The section is flagged selected and its button leaves this card before the event
                // is posted.
                section.setSelected(true);
                //从候选列表页面点击后直接设置为已订阅
                removeButton(btn);

                EventBus.getDefault().post(new CateSelection(11, section));
            } catch (Exception e) {
                LogPrinter.logWarn("ShuffleCardCandidate", "强转异常吧", e);
            }
        }
    };

    @Override
    public void layoutButtons() {
        super.layoutButtons();
        setClickListener();
        // Records the laid-out content height as the baseline that removeButton and addButton
        // compare against.
        targetHeight = computeContentHeight();

    }

    public void setClickListener() {
        for (MovableButton button : buttons) {
            button.setOnClickListener(clickListener);
        }
    }

    @Override
    public void removeButton(MovableButton button) {
        super.removeButton(button);

        // Shrinks only when the content is now shorter than the recorded target. The view is
        // removed next, and the buttons after the freed position are shifted back one slot (false)
        // and animated into it.
        if (computeContentHeight() < targetHeight) {
            decreaseHeight();
        }
        removeView(button);

        final Position pos = button.getPosition();
        List<MovableButton> movingBtns = collectAndShiftFrom(pos, false);
        setupAnimator(movingBtns);
        setFinalPosition();
    }

    @Override
    public void addButton(MovableButton button) {
        // The insertion slot is normally the first cell (0,0). When the first button is a city
        // category it becomes (0,1), so the city button keeps first place. Everything from that
        // slot on is shifted forward (true) to make room.
        Position emptyPos = new Position(0, 0);
        MovableButton firstButton = null;
        if(buttons != null && buttons.size()>0) {
            firstButton = buttons.get(0);
        }
        if (firstButton != null) {
            Cate firstSection = (Cate) firstButton.getSection();
            if (firstSection.isCityType()) {
                emptyPos.set(0, 1);
            }
        }
        List<MovableButton> movingBtns = this.collectAndShiftFrom(emptyPos, true);
        setupAnimator(movingBtns);
        // The returning button is shown unselected and out of edit mode, like the other
        // candidates.
        button.setSelected(false);

        addButton(button, emptyPos);
        if (button.editing) {
            button.exitEditMode();
        }
        setFinalPosition();
    }

    public void addButton(MovableButton button, Position pos) {
        buttons.add(button);
        // The button is added to the list before measuring, so computeContentHeight already counts
        // it.
        if (computeContentHeight() > this.targetHeight) {
            increaseHeight();
        }
        button.setPosition(pos);
        button.setTargetPosition(pos);
        // Position, target and drawn coordinates are all set to pos, so the new button appears in
        // place without an animation of its own.
        button.setXX(pos.getLeft());
        button.setYY(pos.getTop());
        button.setOnClickListener(clickListener);
        // City categories get the down-arrow drawable in addition to the plus icon.
        if(button.getSection()  instanceof  Cate  && ((Cate)button.getSection()).isCityType()) {
            button.setCompoundDrawables(R.drawable.recommend_icon_plus, 0, R.drawable.recommend_icon_city_down, 0);
        } else {
            button.setCompoundDrawables(R.drawable.recommend_icon_plus, 0, 0, 0);
        }
        addView(button);
    }
}
