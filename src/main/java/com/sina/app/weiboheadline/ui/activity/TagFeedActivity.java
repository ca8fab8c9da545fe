/*
 * Shows a feed for one category in a TagFeedFragment, with a title bar and an optional subscribe
 * button. onCreate reads the category id, the title and the launch flags from the intent and
 * builds the fragment arguments. It shows the subscribe button for scheme channel launches, or for
 * push launches that carry both push_to_feed_cate and oid. The back key, the title bar back and a
 * rightward fling all end in onBackPressed. EventBus delivers IntentResultHolder events, which
 * open article pages only for the instance that matches.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.CateSelection;
import com.sina.app.weiboheadline.event.ContentState;
import com.sina.app.weiboheadline.event.IntentResultHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionUicodeOnly;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.fragment.TagFeedFragment;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;

import de.greenrobot.event.EventBus;

public class TagFeedActivity extends BaseActivity {
	public TagFeedFragment feedFragment;
	private GeneralTitleView titleBar;
	private RelativeLayout subscribeLayout;
	private GestureDetector gestureDetector;
	private boolean schemeChannel = false;
	private String cateId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(getApplicationContext(), new TagFeedFlingListener());
		Intent intent = getIntent();
		LogPrinter.logInfo("TagActivity", "URI:" + getIntent().getData());
		cateId = "";
		cateId = intent.getStringExtra("cateId");
		String title = intent.getStringExtra("name");
		String pushToFeedCate = intent.getStringExtra("push_to_feed_cate");
		String oid = intent.getStringExtra("oid");
		schemeChannel = intent.getBooleanExtra("schema_channel", false);
		setContentView(R.layout.activity_tag);
		titleBar = (GeneralTitleView) findViewById(R.id.tag_feed_title_bar);
		titleBar.setOnBackViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		feedFragment = new TagFeedFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cate_tag_id", cateId);
		bundle.putString("from", "schema");

		// The subscribe button is created before the title check below, so an empty title can hide
		// it; when neither condition holds, subscribeLayout stays null and the null check skips
		// the hiding.
		if(schemeChannel){
			bundle.putBoolean("schema_channel", schemeChannel);
			initSubscribeButton();

		}else if(!TextUtils.isEmpty(pushToFeedCate) && !TextUtils.isEmpty(oid)){
			bundle.putString("oid", oid);
			initSubscribeButton();
		}
		if(!TextUtils.isEmpty(title)){
			titleBar.setTitleName(title);
		}else{
			if(subscribeLayout != null)
				subscribeLayout.setVisibility(View.GONE);
		}
		// Arguments must be set before the fragment is added by the transaction below.
		feedFragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction()
				.add(R.id.tag_feed_root, feedFragment).commit();
		EventBus.getDefault().register(this);
	}

	private void initSubscribeButton(){
		subscribeLayout = (RelativeLayout) findViewById(R.id.rlSubscribeChannel);
		subscribeLayout.setVisibility(View.VISIBLE);
		TextView mainDot = (TextView) findViewById(R.id.btSubscribeChannel);
		SpannableString spannableString = CommonUtils2.prependLabelImage(R.drawable.push_ic_like,getResources().getString(R.string.subscribe_channel));
		mainDot.setTextSize(16);
		mainDot.setText(spannableString);
		mainDot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The success toast appears before subscribeCate runs and whatever it returns, and
				// the layout is hidden either way. CateSelection and the uicode log are sent only
				// when the subscribed cate is found; ContentState is sent only when subscribeCate
				// returned true.
				ToastUtils.showNormal(TagFeedActivity.this, getString(R.string.subscribe_success));
				boolean isSubscribeSuccess = CateCacheManager.getInstance().subscribeCate(cateId);
				subscribeLayout.setVisibility(View.GONE);
				Cate cate = CateCacheManager.getInstance().getSubscribedCate(cateId);
				if(cate != null)
					EventBus.getDefault().post(new CateSelection(11,cate));
				if(isSubscribeSuccess){
					EventBus.getDefault().post(new ContentState());
				}
				if(cate != null)
					ActionUtils.saveAction(new ActionUicodeOnly(cate.uicode));
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		if (VideoPlayManager.getInstance().isPlaying()) {
			if (VideoPlayManager.getInstance().handleBackPressed(this)) {
				return;
			}
		}

		// When this is the only activity on top, back opens the main tab and finishes with a slide
		// instead of the default back behaviour.
		if(ActivityUtils.hasSingleActivityOnTop()){
			ActivityUtils.backToMainTab();
			ActivityUtils.finishWithSlideAnimation(this);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy(){
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(IntentResultHolder intentResultHolder){
		LogPrinter.logInfo("TagActivity", "从标签页面跳转到正文页面");
		// Only result code 4 with a hash extra equal to this instance's hashCode is handled, so
		// when several feed pages are alive only the matching one opens the article; a missing
		// extra reads as 0.
		if(intentResultHolder.resultCode == 4
				&& intentResultHolder.getIntent().getIntExtra("hash", 0) == hashCode()){
			startActivity(intentResultHolder.getIntent());
			overridePendingTransition(R.anim.anim_start_in,R.anim.anim_start_out);
		}
	}

	@Override
	public void finish() {
		// Read before super.finish(), so it reflects the task while this activity is still in it;
		// a single-activity task then opens the main tab.
		boolean isSingleTask = ActivityUtils.isSingleActivityTask();
		super.finish();
		if(isSingleTask){
			ActivityUtils.backToMainTab();
		}
		overridePendingTransition(R.anim.activity_translation_in,R.anim.activity_translation_out);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class TagFeedFlingListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A swipe more than 120 dp to the right with a horizontal speed above 200 goes
				// through onBackPressed, so video handling and the main-tab logic still apply.
				if (e2.getX() - e1.getX() > DisplayUtils.dpToPx(120.0F) && Math.abs(velocityX) > 200) {
					TagFeedActivity.this.onBackPressed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
