/*
 * Shows the categories as a ShuffleDesk of movable buttons and saves the chosen order when the
 * screen is left. onCreate reads the current category id from the intent and builds the views.
 * init then copies that id into selectedCateId, loads every Cate from CateManager into selected
 * and unselected button lists, and arranges both. The back key and selectSection both go through
 * commitSelection. It ends editing, then either starts a SaveOrderTask over the desk's buttons or
 * posts a delayed finish.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.manager.CateManager;
import com.sina.app.weiboheadline.util.PageTracker;
import com.sina.app.weiboheadline.util.Utils;
import com.sina.app.weiboheadline.ui.model.Cate;
import com.sina.app.weiboheadline.view.shuffle.MovableButton;
import com.sina.app.weiboheadline.view.shuffle.SectionMovableButton;
import com.sina.app.weiboheadline.view.shuffle.ShuffleDesk;

import java.util.ArrayList;
import java.util.List;

public class CateSelectedActivity extends BaseActivity {

	/**
	 * Created on the activity's thread when the instance is built; it runs the 300 ms delayed
	 * finish.
	 */
	private android.os.Handler handler = new Handler();
	private ViewGroup container;
	ShuffleDesk shuffleDesk;
	String currentCateId;
	String selectedCateId;
	private View titleView;
	private View backButton;
	private boolean initialized = false;
	/**
	 * Holds the latest save so a still-running one can be cancelled before the next starts.
	 */
	SaveOrderTask saveTask ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);
		// Null when the extra is absent; loadCates then marks no button current, because
		// equals(null) is false.
		currentCateId = getIntent().getStringExtra("current_cate_id");
		initViews();
		init();
		if (!initialized) {
			logPageView();
			initialized = true;
		}

	}

	private void initViews() {
		titleView = findViewById(R.id.bar_home);
		backButton = findViewById(R.id.bar_back) ;
		backButton.setOnClickListener(new BackClickListener(this));
		container = (ViewGroup) findViewById(R.id.shuffle_container);
		shuffleDesk = new ShuffleDesk(this);
		shuffleDesk.setOnButtonClickListener(new ButtonClickListener(this));
		container.addView(shuffleDesk, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void selectSection(SectionMovableButton button) {
		// The picked section's id replaces the one passed in, and the order is then saved with
		// fromSelection set.
		selectedCateId = button.getSection().cate_id;
		commitSelection();
	}

	private void logPageView() {
		new PageTracker(this, "CateSelectedActivity",
				2).track();
	}

	public void loadCates() {
		List<Cate> cates = CateManager.getInstance().getCates();
		List<Cate> selectedSections = new ArrayList<Cate>();
		List<Cate> unselectedSections = new ArrayList<Cate>();
		for (Cate cate : cates) {
			// Ids "0" and "14" are forced selected and put at positions 0 and 1 whatever their
			// stored state. Example: for input [0, 5 selected, 14, 7 unselected], selectedSections
			// becomes [0], then [0,5], then [0,14,5], and unselected becomes [7].
			if(TextUtils.equals(cate.cate_id, "0")){
				cate.isSelected = true;
				selectedSections.add(0, cate);
			}else if(TextUtils.equals(cate.cate_id, "14")){
				cate.isSelected = true;
				selectedSections.add(1,cate);
			}else{
				if (cate.isSelected)
					selectedSections.add(cate);
				else
					unselectedSections.add(cate);
			}
		}

		ArrayList<MovableButton> buttonArray = new ArrayList<MovableButton>();
		for (int i = 0; i < selectedSections.size(); i++) {
			Cate section = selectedSections.get(i);
			SectionMovableButton btn = new SectionMovableButton(this);
			// The order is rewritten to the display position, so stored orders become 0..n-1 with
			// no gaps.
			section.order = i;
			// The first two buttons are the pinned ids; SectionMovableButton gives fixed buttons
			// no touch listener.
			if (i < 2) {
				btn.setIsFixed(true);
			} else {
				btn.setIsFixed(false);
			}
			btn.setSection(section);

			// Highlights the button matching the selected id; the comparison would fail on a Cate
			// whose cate_id is null.
			btn.setIsCurrent(section.cate_id.equals(selectedCateId));
			buttonArray.add(btn);
		}

		ArrayList<MovableButton> unselectedButtonArray = new ArrayList<MovableButton>();

		// Unselected cates keep their stored order value; only selected ones are renumbered.
		for (Cate section : unselectedSections) {
			SectionMovableButton btn = new SectionMovableButton(this);
			btn.setSection(section);
			unselectedButtonArray.add(btn);
		}

		shuffleDesk.setSelectedButtons(buttonArray);
		shuffleDesk.setUnselectedButtons(unselectedButtonArray);
	}

	private void resetDesk() {
		shuffleDesk.arrangeSelected();
		shuffleDesk.arrangeUnselected();
	}

	private void saveOrder(boolean fromSelection) {
		// Nothing is saved while the desk's senator list is null or empty.
		if (shuffleDesk.getSenator().getList() == null
				|| shuffleDesk.getSenator().getList().size() <= 0)
			return;
		ArrayList<MovableButton> selectedButtonArray = shuffleDesk.getButtons();
		// Only a RUNNING task is cancelled; a pending or finished one is simply replaced.
		if (saveTask != null
				&& saveTask.getStatus() == AsyncTask.Status.RUNNING) {
			saveTask.cancel(true);
		}
		saveTask = new SaveOrderTask(this,fromSelection);
		saveTask.execute(selectedButtonArray);
	}

	private void init() {
		Utils.onCateListOpen();
		// current
		selectedCateId = currentCateId;
		// load
		loadCates();
		// reset deck
		resetDesk();
	}

	/**
	 * Makes the container visible again and saves if the desk has buttons, otherwise finishes 300
	 * ms later. Any exception is printed and swallowed, so a back press still completes.
	 */
	final void commitSelection() {

		shuffleDesk.endEditing();
		container.setVisibility(View.VISIBLE);
		try {
			if(shuffleDesk.getButtons() != null && shuffleDesk.getButtons().size() > 0 ){
				saveOrder(true);
			} else {
				finishAfterDelay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void finishAfterDelay() {
		handler.postDelayed(new DelayedFinishTask(this), 300);
	}

	@Override
	public void onBackPressed() {
		// The save is started before the default handling finishes the activity.
		commitSelection();
		super.onBackPressed();
	}
}
