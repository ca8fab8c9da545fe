/*
 * Shows a user's profile header: avatar, verified icon, nickname, description and the collection
 * and subscription counts. setUser stores the user and fills the views through refreshViews;
 * clearViews puts the views back to defaults with both counts at "0". Clicks on the count
 * containers read the displayed number back, and they log an action and notify the HeaderListener
 * only when that number is non-zero.
 */
package com.sina.app.weiboheadline.profile.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.FollowClickAction;
import com.sina.app.weiboheadline.log.action.CollectClickAction;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.utils.VerifiedIconUtils;
import com.sina.app.weiboheadline.utils.LogUtil;
import com.sina.app.weiboheadline.utils.EmojiSpanUtils;
import com.sina.app.weiboheadline.utils.TextViewUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.widget.roundimage.RoundedImageView;

public class ProfileHeaderView extends RelativeLayout {
	private String logTag = "ProfileHeaderView";

	private RoundedImageView avatarView;
	private ImageView verifiedIcon;
	private TextView nicknameView;
	private TextView descView;
	private TextView collectNumView;
	private TextView attentionNumView;


	private RelativeLayout collectContainer;
	private RelativeLayout followContainer;

	private HeaderListener listener;

	private User user;

	/**
	 * 构造方法
	 */
	public ProfileHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ProfileHeaderView(Context context) {
		this(context, null);
	}

	public ProfileHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.fragment_profile_header, this);

		avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
		verifiedIcon = (ImageView) findViewById(R.id.iv_tag);
		nicknameView = (TextView) findViewById(R.id.profile_nickname);
		descView = (TextView) findViewById(R.id.profile_desc);
		collectNumView = (TextView) findViewById(R.id.tv_collect_num);
		attentionNumView = (TextView) findViewById(R.id.tv_attention_num);

		TextViewUtils.setNumberFont(collectNumView);
		TextViewUtils.setNumberFont(attentionNumView);

		collectContainer = (RelativeLayout) findViewById(R.id.rl_collect_num);
		collectContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// parseInt relies on the text being a plain integer, as refreshViews and
				// clearViews write it. The listener must be set before a non-zero count can be
				// clicked.
				if(Integer.parseInt(collectNumView.getText().toString())!=0){
					ActionUtils.saveAction(new CollectClickAction().headerClick());
					listener.onCollectClick();
				}
			}
		});

		followContainer = (RelativeLayout) findViewById(R.id.rl_follow_num);
		followContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(attentionNumView.getText().toString())!=0){
					ActionUtils.saveAction(new FollowClickAction().headerClick());
					listener.onFollowClick();
				}
			}
		});
	}

	/**
	 * Does nothing when no user is set. The description uses the first that applies: the user's
	 * description with emoji spans, then the verify label plus the verified reason, then a
	 * placeholder string.
	 */
	public void refreshViews() {
		if (!LogUtil.isNull(user)) {
			nicknameView.setText(user.getUsername());
			if (!TextUtils.isEmpty(user.getDescription())) {
				SpannableString ss = new SpannableString(
						user.getDescription());
				// Emoji spans are applied over the whole description, from 0 to its length.
				EmojiSpanUtils.addEmotions(getContext(),ss, 0, ss.length(),-1);
				descView.setText(ss);
			} else if (!TextUtils.isEmpty(user.getVerified_reason())) {
				descView.setText(getContext().getString(R.string.verify)+user.getVerified_reason());
			} else {
				descView.setText(getContext().getString(R.string.temp_no_introduce));
			}
			// Maps the verified type to a drawable resource id.
			int verify_tag = VerifiedIconUtils.getVerifiedIcon(user
					.getVerified_type());
			// -1 means there is no icon; the icon is then set back to GONE.
			if (-1 != verify_tag) {
				verifiedIcon.setImageResource(verify_tag);
				verifiedIcon.setVisibility(VISIBLE);
			} else {
				verifiedIcon.setVisibility(GONE);
			}
			// Counts are written as decimal text, which the click handlers later parse back.
			collectNumView.setText(String.valueOf(user.getCollection_count()));
			attentionNumView.setText(String.valueOf(user.getSubscribe_count()));

			loadAvatar(user.getAvatar_large());
		}
	}

	private void loadAvatar(String imageUrl) {
		ImageLoaderManager.getInstance().displayImageWithCallback(imageUrl, avatarView, ImageOptions.avatarOptions);
	}

	public void setUser(User user) {
		this.user = user;
		refreshViews();
	}

	/**
	 * Resets only the views; the stored user stays, so a later refreshViews shows it again.
	 */
	public void clearViews() {
		nicknameView.setText("");
		descView.setText("");
		avatarView.setImageResource(R.drawable.fragment_profile_avatar_default);
		verifiedIcon.setVisibility(GONE);
		collectNumView.setText("0");
		attentionNumView.setText("0");
	}

	public interface HeaderListener {
		void onCollectClick();
		void onFollowClick();
	}
	
	public void setFragmentListenr(HeaderListener listener) {
		this.listener = listener;
	}
}
