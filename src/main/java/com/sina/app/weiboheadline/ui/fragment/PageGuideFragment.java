/*
 * Builds one page of the interest-tag guide. The page's first tag goes on a centre button and the
 * rest go on the buttons of an ArcLayout, each sized by the visual width of its name and shifted
 * along a circle. Every button gets a TagClickListener that flips the tag's isSelected flag and
 * restyles the button. It then scans all tags from InterestTagManager to switch
 * PageGuideActivity's start button on or off. Selection is kept on the tag objects themselves, not
 * in this fragment.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.InterestTagSelectAction;
import com.sina.app.weiboheadline.manager.InterestTagManager;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.ui.activity.PageGuideActivity;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.view.arclayout.ArcLayout;

import java.util.List;

public class PageGuideFragment extends PageFragment {

    /**
     * Index of the tag page shown; read from the arguments in onInnerCreateView, defaulting to 0.
     */
    private int position;

    /**
     * 创建一个新的PageGuideFragment实例
     *
     * @param position fragment位置
     * @return PageGuideFragment实例
     */
    public static PageGuideFragment newInstance(int position) {
        PageGuideFragment fragment = new PageGuideFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View layout = View.inflate(getActivity(), R.layout.fragment_pageguide_item, null);

        ArcLayout arcLayout = (ArcLayout) layout.findViewById(R.id.arc_layout);
        Button centerButton = (Button) layout.findViewById(R.id.bt_guide_center_circle);

        position = getArguments().getInt("position", 0);

        // The page must hold at least one tag, because element 0 is read without a check as the
        // centre tag.
        List<SettingsResult.InterestTag> tagList = InterestTagManager.getInstance().getTagPage(position);

        SettingsResult.InterestTag centerTag = tagList.get(0);

        centerButton.setText(centerTag.name);
        centerButton.setOnClickListener(new TagClickListener(centerTag,0));

        // Child i of the arc shows tag i+1. Once i reaches tagList.size() - 1 the tags are used
        // up, and that child and all after it are hidden; e.g. 4 tags fill children 0 to 2 and
        // hide child 3 onward.
        int count = arcLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            Button button = (Button) arcLayout.getChildAt(i);
            if (i >= tagList.size() - 1) {
                hideButtons(arcLayout, i, count);
                break;
            }
            // Adding 0.5 before the int cast rounds the weight to the nearest whole number; e.g.
            // 2.6 becomes 3 and picks the 56 dp size. Weights 1 to 4 also shift the button, 5 or 6
            // only enlarge it, and any other weight keeps the layout's size and position.
            int weight = (int) (StringUtils.getCharWeight(tagList.get(i+1).name) + 0.5f);
            switch (weight) {
                case 1:
                case 2:
                    button.getLayoutParams().width = (int) (49 * BaseConfig.density);
                    button.getLayoutParams().height = (int) (49 * BaseConfig.density);
                    // The angle grows 40 degrees per child starting at 90. The shift radius is 8.5
                    // dp for small buttons and 5 dp for medium ones.
                    positionButton(button, i * 40 + 90, 17 * BaseConfig.density / 2);
                    break;
                case 3:
                case 4:
                    button.getLayoutParams().width = (int) (56 * BaseConfig.density);
                    button.getLayoutParams().height = (int) (56 * BaseConfig.density);
                    positionButton(button, i * 40 + 90, 10 * BaseConfig.density / 2);
                    break;
                case 5:
                case 6:
                    button.getLayoutParams().width = (int) (66 * BaseConfig.density);
                    button.getLayoutParams().height = (int) (66 * BaseConfig.density);
                    break;
                default:
                    break;
            }
            // Needed so the changed width and height take effect.
            button.requestLayout();

            // The returned tag is the same object, now holding the wrapped name.
            button.setText(wrapTagName(tagList.get(i+1)).name);
            button.setOnClickListener(new TagClickListener(tagList.get(i+1), i+1));
            // Ring buttons start unselected and take their colour from i+1; the centre button is
            // not styled here.
            styleButton(button, i+1, false);
        }
        return layout;
    }

    private void hideButtons(ArcLayout arcLayout, int begin, int count) {
        for (int index = begin; index < count; index++) {
            arcLayout.getChildAt(index).setVisibility(View.GONE);
        }
    }

    /**
     * Zero-duration animators apply the translation at once. The offset is (-r·sin a, r·cos a)
     * with a in degrees: at 90 degrees the button moves r to the left with no vertical shift, and
     * at 130 degrees it moves about 0.77r left and 0.64r up.
     */
    private void positionButton(Button button, int angle, float mRadius) {
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(button,
                "translationX", 0, -(float) (mRadius * Math.sin(angle * 2 * Math.PI / 360)));
        animator0.setDuration(0);
        animator0.setRepeatCount(0);
        animator0.start();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(button,
                "translationY", 0, (float) Math.cos(angle * 2 * Math.PI / 360) * mRadius);
        animator1.setDuration(0);
        animator1.setRepeatCount(0);
        animator1.start();
    }

    /**
     * Only non-empty names with characters outside printable ASCII and no line break yet are
     * wrapped. The name is cut to
     * 8 characters and split over two lines: 8 as 4+4, 7 as 4+3, 5 or 6 after the third, 3 or 4
     * after the second; 1 or 2 stay on one line. The result is written back into tag.name.
     */
    private SettingsResult.InterestTag wrapTagName(SettingsResult.InterestTag tag) {
        // Because the result contains a line break, a later call on the same tag skips it, so a
        // name is wrapped only once.
        if (!TextUtils.isEmpty(tag.name) && !StringUtils.isPrintableAscii(tag.name)
                && tag.name.indexOf('\n') < 0) {
            int wordCount = tag.name.length() > 8 ? 8 : tag.name.length();
            String substring = tag.name.substring(0, wordCount);
            StringBuilder builder = new StringBuilder(8);
            if (wordCount >= 8) {
                builder.append(substring.substring(0, 4));
                builder.append("\n");
                builder.append(substring.substring(4, 8));
            } else if (wordCount >= 7) {
                builder.append(substring.substring(0, 4));
                builder.append("\n");
                builder.append(substring.substring(4));
            } else if (wordCount >= 5) {
                builder.append(substring.substring(0, 3));
                builder.append("\n");
                builder.append(substring.substring(3));
            } else if (wordCount >= 3) {
                builder.append(substring.substring(0, 2));
                builder.append("\n");
                builder.append(substring.substring(2));
            } else {
                // 1, 2
                builder.append(substring);
            }
            tag.name = builder.toString();
        }

        return tag;
    }
    /**
     * The colour cycles by position mod 3: 0 red, 1 orange, 2 blue. Unselected buttons get a
     * stroked oval in that colour with matching text, and selected ones get a solid oval with
     * white text.
     */
    private void styleButton(Button button, int position, boolean isSelected) {
        if (!isSelected) {
            if (position % 3 == 0) {
                button.setBackgroundResource(R.drawable.guide_red_oval_stroke);
                button.setTextColor(getActivity().getResources().getColor(R.color.guide_red));
            } else if (position % 3 == 1) {
                button.setBackgroundResource(R.drawable.guide_orange_oval_stroke);
                button.setTextColor(getActivity().getResources().getColor(R.color.guide_orange));
            } else {
                button.setBackgroundResource(R.drawable.guide_blue_oval_stroke);
                button.setTextColor(getActivity().getResources().getColor(R.color.guide_blue));
            }
        } else {
            if (position % 3 == 0) {
                button.setBackgroundResource(R.drawable.guide_red_oval_solid);
                button.setTextColor(Color.WHITE);
            } else if (position % 3 == 1) {
                button.setBackgroundResource(R.drawable.guide_orange_oval_solid);
                button.setTextColor(Color.WHITE);
            } else {
                button.setBackgroundResource(R.drawable.guide_blue_oval_solid);
                button.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * The index only chooses the colour in styleButton, so the centre tag (index 0) turns red when
     * selected.
     */
    class TagClickListener implements View.OnClickListener {
        private SettingsResult.InterestTag tag;
        private int index;

        public TagClickListener(SettingsResult.InterestTag tag, int index) {
            this.tag = tag;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Only a change to selected logs an InterestTagSelectAction; deselecting just restyles
            // the button.
            tag.isSelected = !tag.isSelected;
            Button button = (Button) v;
            if (tag.isSelected) {
                styleButton(button, index, true);
                InterestTagSelectAction selectAction = new InterestTagSelectAction();
                ActionUtils.saveAction(selectAction);
            } else {
                styleButton(button, index, false);
            }

            // Checks every tag the manager returns, not only this page's, so the start button
            // stays enabled while any tag anywhere is selected; a null list counts as none
            // selected.
            boolean isSelected = false;
            List<SettingsResult.InterestTag>tags = InterestTagManager.getInstance().getTags();
            if(tags != null) {
                for (SettingsResult.InterestTag tag : tags) {
                    isSelected = tag.isSelected ? true : isSelected;
                }
            }
            // The cast requires the fragment to be hosted by PageGuideActivity.
            PageGuideActivity activity = (PageGuideActivity) getActivity();

            if (isSelected) {
                activity.setStartButtonSelected();
            } else {
                activity.setStartButtonUnselected();
            }
        }
    }
}
